/*
 * Shows a password-recovery dialog with one phone-or-email field and sends the entered value to
 * the API on a background task. onCreate pulls mApi from the application component, and
 * onCreateDialog builds the layout, masking the field as a phone number when BuildConfig.CUPIS is
 * set. onStart rebinds the positive button to onClick so that an empty field does not close the
 * dialog. onClick starts a RecoverPasswordTask, which shows a spinner, picks the kind "email" or
 * "phone" and reports the outcome by toast. onDestroyView cancels a running task and closes its
 * spinner.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import javax.inject.Inject;

import ru.torlerel.app.BuildConfig;
import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class RestorePasswordDialogFragment extends DialogFragment
        implements View.OnClickListener {

    @Inject
    TorlerelApi mApi;

    // UI
    private EditText mEditTextPhoneOrEmail;

    /**
     * The current request; onClick sets it and onDestroyView clears it.
     */
    private RecoverPasswordTask mTask;

    public static RestorePasswordDialogFragment newInstance(){
        Bundle args = new Bundle();
        RestorePasswordDialogFragment fragment = new RestorePasswordDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before any click can start a task that reads mApi.
        TorlerelApplication.Companion.getComponent().inject(this);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);
        // The listeners are null here; onStart replaces the positive one so the dialog stays open
        // when validation fails.
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        // Create the layout for this fragment
        View root = getActivity().getLayoutInflater().inflate(ru.torlerel.app.R.layout.dialog_recover_password, null);
        mEditTextPhoneOrEmail = (EditText) root.findViewById(R.id.editText_phone_or_email);
        // With the flag set, each underscore in the template becomes a digit slot, and the
        // terminated mask stops input after the last slot.
        if (BuildConfig.CUPIS) {
            UnderscoreDigitSlotsParser parser = new UnderscoreDigitSlotsParser();
            Slot[] mPhoneNumberSlots = parser.parseSlots("+7 (___) ___-__-__");
            MaskImpl mask = MaskImpl.createTerminated(mPhoneNumberSlots);
            MaskFormatWatcher formatWatcher = new MaskFormatWatcher(mask);
            formatWatcher.installOn(mEditTextPhoneOrEmail);
        }
        builder.setView(root);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        // getDialog returns null when the fragment is not shown as a dialog. The buttons are
        // fetched here rather than in onCreateDialog because the AlertDialog creates them only
        // once it is set up.
        if(d != null) {
            Button positive = d.getButton(Dialog.BUTTON_POSITIVE);
            positive.setOnClickListener(this);
            positive.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            Button negative = d.getButton(Dialog.BUTTON_NEGATIVE);
            negative.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onDestroyView() {
        // After cancel, AsyncTask delivers to onCancelled instead of onPostExecute, so the spinner
        // is closed here.
        if (mTask != null) {
            mTask.cancel(false);
            mTask.waitingDialog.dismiss();
            mTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // This is reset first so that an empty field leaves the dialog cancellable; only a started
        // request turns cancelling off.
        setCancelable(true);
        if (TextUtils.isEmpty(mEditTextPhoneOrEmail.getText())) {
            mEditTextPhoneOrEmail.setError(getString(R.string.error_field_required));
        } else {
            setCancelable(false); // Dialog is cancellable only if request is not in progress
            mTask = new RecoverPasswordTask();
            // The text is read on the UI thread and passed as the task's only parameter, so the
            // background step never touches the view.
            mTask.execute(mEditTextPhoneOrEmail.getText().toString());
        }
    }

    /**
     * An inner task that uses the enclosing fragment's mApi, context and cancelable flag.
     */
    public class RecoverPasswordTask extends AsyncTask<String, Void, PasswordRecovery2Response> {

        private ProgressDialog waitingDialog;

        @Override
        protected void onPreExecute() {
            setCancelable(false);
            // Create a Progress Dialog while waiting for results
            waitingDialog = new ProgressDialog(getContext());
            waitingDialog.setMessage(getContext().getString(R.string.dialog_wait));
            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show dialog
            waitingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected PasswordRecovery2Response doInBackground(String... params) {
            // Skips the network call if the task was cancelled before the background step began.
            if(isCancelled()) return null;
            // The kind depends only on whether an "@" is present: "a@b" sends "email", and text
            // without "@" sends "phone".
            String kind="phone";
            if(params[0].contains("@")) {
                kind="email";
            }
            return mApi.getCall().recoverPassword(kind, params[0]);
        }

        @Override
        protected void onPostExecute(PasswordRecovery2Response result) {
            if(!isCancelled()) {
                // A result carrying error code 0 counts as success, and any other code shows the
                // server's err_desc. A null result, or one without an error block, is reported as
                // a network error. In every branch the spinner is then closed and cancelling is
                // turned back on.
                if (result != null && result.error != null) {
                    if (result.error.err_code.intValue() == 0) {
                        Toast.makeText(getContext(), R.string.dialog_password_sent, Toast.LENGTH_SHORT).show();
                        // dismissAllowingStateLoss avoids the exception that dismiss throws when
                        // the result arrives after the activity has saved its state.
                        dismissAllowingStateLoss();
                    } else {
                        Toast.makeText(getContext(), result.error.err_desc, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                }
                waitingDialog.dismiss();
                setCancelable(true);
            }
        }
    }

}
