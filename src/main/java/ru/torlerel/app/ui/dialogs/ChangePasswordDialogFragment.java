/*
 * Dialog for changing the password, with old, new and retyped fields; OK starts a background
 * request. onCreate injects mApi, onCreateDialog builds the views, and onStart attaches the OK
 * listener. onClick validates the fields and starts ChangePasswordTask, which calls the API off
 * the main thread and reports the outcome by toast. The dialog is non-cancelable while a request
 * runs and closes itself only on success.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.ChangePassword2Response;

public class ChangePasswordDialogFragment extends AppCompatDialogFragment implements View.OnClickListener
{
    /**
     * Filled by the component in onCreate; doInBackground reads it.
     */
    @Inject
    TorlerelApi mApi;

    private AppCompatEditText mEditTextOldPassword;
    private AppCompatEditText mEditTextNewPassword;
    private AppCompatEditText mEditTextRetypePassword;

    public static ChangePasswordDialogFragment newInstance()
    {
        Bundle args = new Bundle();

        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection has to happen before any request, since the task reads mApi.
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.StakeDialog);
        // A null listener here; the real listener is attached in onStart.
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.setNegativeButton(R.string.dialog_cancel, null);

        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_password, null);

        mEditTextOldPassword = (AppCompatEditText) root.findViewById(R.id.editText_old_password);
        mEditTextNewPassword = (AppCompatEditText) root.findViewById(R.id.editText_new_password);
        mEditTextRetypePassword = (AppCompatEditText) root.findViewById(R.id.editText_retype_password);

        builder.setView(root);
        builder.setCancelable(true);

        return builder.create();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A listener set on the Button itself replaces AlertDialog's default handling, which would
        // close the dialog on every OK, so a failed check keeps the dialog open. The buttons exist
        // only after the dialog is shown, which is why this runs in onStart.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null)
        {
            Button positive = d.getButton(Dialog.BUTTON_POSITIVE);
            positive.setOnClickListener(this);
            positive.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            Button negative = d.getButton(Dialog.BUTTON_NEGATIVE);
            negative.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Reset first so that a failed check leaves the dialog cancelable.
        setCancelable(true);

        // Checks run in order: old password empty, new password empty, then new and retyped
        // differing; only the first failing check is reported, e.g. new "abc" with retype "abd"
        // shows the mismatch toast.
        if(TextUtils.isEmpty(mEditTextOldPassword.getText()))
        {
            mEditTextOldPassword.setError(getString(R.string.error_field_required));
        }
        else
        {
            String old_pass = mEditTextOldPassword.getText().toString();
            String new_pass = mEditTextNewPassword.getText().toString();
            String retype_pass = mEditTextRetypePassword.getText().toString();

            if(TextUtils.isEmpty(new_pass))
            {
                mEditTextNewPassword.setError(getString(R.string.error_field_required));
            }
            else
            {
                if (!new_pass.equals(retype_pass))
                {
                    Toast.makeText(getContext(), R.string.error_passwords_dont_match, Toast.LENGTH_LONG).show();
                }
                else
                {
                    setCancelable(false);

                    ChangePasswordTask task = new ChangePasswordTask();
                    // Both strings travel as one array: params[0][0] is the old password and
                    // params[0][1] the new one.
                    task.execute(new String[][]{{old_pass, new_pass}});
                }
            }
        }
    }

    /**
     * An inner class, so it can reach mApi and the fragment's methods.
     */
    public class ChangePasswordTask extends AsyncTask<String[], Void, ChangePassword2Response>
    {
        private ProgressDialog waitingDialog;

        @Override
        protected void onPreExecute()
        {
            ChangePasswordDialogFragment.this.setCancelable(false);

            waitingDialog = new ProgressDialog(ChangePasswordDialogFragment.this.getContext());
            waitingDialog.setMessage(ChangePasswordDialogFragment.this.getContext().getString(R.string.dialog_wait));
            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog.show();

            super.onPreExecute();
        }

        @Override
        protected ChangePassword2Response doInBackground(String[]... params)
        {
            // Runs off the main thread; a null result is reported as a network error in
            // onPostExecute.
            ChangePassword2Response result = mApi.getCall().changePassword(params[0][0], params[0][1]);
            return result;
        }

        @Override
        protected void onPostExecute(ChangePassword2Response result)
        {
            // If the fragment was removed while the request ran, no toast is shown and nothing
            // below runs.
            if (!ChangePasswordDialogFragment.this.isAdded())
            {
                return;
            }

            // An error object with err_code 0 means success; any other code shows err_desc; a null
            // result or a null error shows the network message.
            if (result != null && result.error != null)
            {
                if(result.error.err_code.intValue() == 0)
                {
                    Toast.makeText(ChangePasswordDialogFragment.this.getContext(), R.string.dialog_password_changed, Toast.LENGTH_SHORT).show();
                    // dismissAllowingStateLoss does not throw if the fragment's state has already
                    // been saved.
                    ChangePasswordDialogFragment.this.dismissAllowingStateLoss();
                }
                else
                {
                    Toast.makeText(ChangePasswordDialogFragment.this.getContext(), result.error.err_desc, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(ChangePasswordDialogFragment.this.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            // While the fragment is attached, the progress dialog closes on every path, and the dialog becomes cancelable again.
            waitingDialog.dismiss();

            ChangePasswordDialogFragment.this.setCancelable(true);
        }
    }
}
