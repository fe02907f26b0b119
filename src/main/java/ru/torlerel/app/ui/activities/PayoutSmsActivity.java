/*
 * Asks the user for an SMS code that confirms a payout, whose id and uid come from the launching
 * Intent. onCreate injects api and helper from the application component, wires the OK and Cancel
 * buttons and reads both extras. OK sends the code through api.getCall().cpsPayoutSms on an
 * AsyncTask pool thread, and onPostExecute, on the main thread, turns the reply into RESULT_OK and
 * finish, or into a toast while the screen stays open. Cancel and Back both set RESULT_CANCELED
 * before the screen closes.
 */
package ru.torlerel.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.helpers.WaitAsyncTask;

public class PayoutSmsActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String KEY_ID = "id";
    private static final String KEY_UID = "uid";

    @Inject
    TorlerelApi api;

    @Inject
    AuthHelper helper;

    private EditText mEditTextCode;
    private String mId;
    private String mUid;

    /**
     * Builds the Intent without launching it. onCreate reads the two extras back into mId and
     * mUid, and a null id or uid is passed unchanged to the payout call.
     */
    public static Intent start(Context context, String id, String uid) {
        Intent starter = new Intent(context, PayoutSmsActivity.class);
        starter.putExtra(KEY_ID, id);
        starter.putExtra(KEY_UID,uid);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return starter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen before any click, because SmsCheckTask reads api from the
        // enclosing activity.
        TorlerelApplication.Companion.getComponent().inject(this);

        setTitle("");
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dialog_payout_sms);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        mEditTextCode = (EditText)findViewById(ru.torlerel.app.cupis.R.id.editText_code);
        Intent intent = getIntent();
        mId = intent.getStringExtra(KEY_ID);
        mUid = intent.getStringExtra(KEY_UID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ok:
                // An empty field does nothing: no task starts and no message appears. Each tap
                // with text starts a new task, and on the pool executor several can run at once.
                if(!TextUtils.isEmpty(mEditTextCode.getText())){
                    String code = mEditTextCode.getText().toString();
                    SmsCheckTask task = new SmsCheckTask(this);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, code);
                }
                break;
            case R.id.button_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    private class SmsCheckTask extends WaitAsyncTask<String, Void, CpsPayoutSmsResponse>{

        public SmsCheckTask(Context context) {
            super(context);
        }

        @Override
        protected CpsPayoutSmsResponse doInBackground(String... params) {

            String code = params[0];

            return api.getCall().cpsPayoutSms(mId, mUid, code);

        }

        @Override
        protected void onPostExecute(CpsPayoutSmsResponse response) {
            super.onPostExecute(response);

            if(response != null) {
                // Worked cases: err_code 0 sets RESULT_OK and closes the screen; 83 or 400 show
                // the invalid-code message and leave the field for another try; any other value,
                // or a null err_code, shows the parser error. The null checks come first because
                // err_code is unboxed for the == comparisons.
                if (response.err_code != null && response.err_code == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else if (response.err_code != null && (response.err_code == 83 || response.err_code == 400)) {
                    Toast.makeText(PayoutSmsActivity.this, R.string.error_code_not_valid, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(PayoutSmsActivity.this, R.string.error_parser, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                // A null response is reported as a network error.
                Toast.makeText(PayoutSmsActivity.this, R.string.error_network, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
