/*
 * Dialog-style screen for restoring authorization. It offers two choices: renew auth for the
 * existing account, or log in as someone else. While it is visible, AuthHelper is told to ask for
 * auth; onResume starts this and onPause stops it. The renew button is hidden when TorlerelApi has
 * no account. Renewal runs on a plain background thread behind a spinner dialog, then marks auth
 * as set and closes the screen.
 */
package ru.torlerel.app.ui.activities;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

public class AskAuthActivity extends AppCompatActivity implements View.OnClickListener {

    @Inject
    AuthHelper authHelper;
    @Inject
    TorlerelApi api;


    public static void start(Context context) {

        Intent starter = new Intent(context, AskAuthActivity.class);
        // NEW_TASK allows starting it from a non-activity context such as a service or the
        // application.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onResume, which uses authHelper and api.
        TorlerelApplication.Companion.getComponent().inject(this);

        // Touching outside the dialog window does not close it, so the user has to choose a
        // button.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.activity_dialog_auth);

        findViewById(R.id.button_auth_enter).setOnClickListener(this);
        findViewById(R.id.button_auth_another).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_auth_another:
                LoginActivity.Companion.startLogin(this);
                // Finishing removes this screen from the back stack once the login screen opens.
                finish();
                break;
            case R.id.button_auth_enter:
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.dialog_wait));
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();

                // Invalidates auth, marks it set in AuthHelper, then dismisses the spinner and
                // finishes, all from this worker thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        api.realInvalidateAuth();
                        authHelper.setAuth(true);
                        dialog.dismiss();
                        AskAuthActivity.this.finish();
                    }
                };
                thread.start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Paired with stopAskAuth in onPause, so asking is active only while this screen is
        // resumed.
        authHelper.startAskAuth();

        // Checked on every resume; the renew button can be hidden here but is never made visible
        // again.
        Account account = api.getAccount();
        if (account == null) {
            findViewById(R.id.button_auth_enter).setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        authHelper.stopAskAuth();
        super.onPause();
    }


}
