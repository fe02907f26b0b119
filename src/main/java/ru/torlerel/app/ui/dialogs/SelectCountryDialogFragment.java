/*
 * Asks the user to pick a country from a spinner and stores the choice in the default shared
 * preferences under "countryPref". The spinner shows the labels from
 * R.array.listSettingsCountries. onClick maps the selected position into the parallel array
 * listSettingsCountriesValues and saves that value instead of the label. The builder is marked not
 * cancelable, and onStart routes the OK button to onClick.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import ru.torlerel.app.R;

public class SelectCountryDialogFragment extends DialogFragment
        implements View.OnClickListener {

    // UI
    private Spinner mSpinnerCounrty;
    private ArrayAdapter<CharSequence> mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.dialog_ok, null);
        // Create the layout for this fragment
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_country, null);
        mSpinnerCounrty = (Spinner) root.findViewById(R.id.spinner_country);
        mAdapter = ArrayAdapter.createFromResource(getContext(), R.array.listSettingsCountries, android.R.layout.simple_spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCounrty.setAdapter(mAdapter);
        builder.setView(root);
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        // Replacing the button's listener sends the press to onClick, which saves the choice
        // before dismissing.
        Button positive = d.getButton(Dialog.BUTTON_POSITIVE);
        positive.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The one position indexes both arrays, so they must list their entries in the same order.
        int position = mSpinnerCounrty.getSelectedItemPosition();
        String[] array = getResources().getStringArray(R.array.listSettingsCountriesValues);
        // When the values array is shorter than the selected position allows, for example position
        // 4 with only four values, nothing is saved but the dialog still closes.
        if(array.length > position) {
            String value = array[position];
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // commit writes synchronously, so the value is stored before dismiss runs.
            prefs.edit().putString("countryPref", value).commit();
        }
        dismiss();
    }
}
