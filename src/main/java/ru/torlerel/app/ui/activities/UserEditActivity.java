/*
 * Runs a two-screen profile edit flow inside one container layout. The activity first shows
 * Step1Fragment, which fills its form from locally saved user info and then from a server fetch,
 * saves the form locally on pause and on save, validates every field and submits it. When the
 * server replies with error code 0, the fragment calls the activity's step2, which swaps the form
 * for Step2Fragment on the back stack, so Back returns to the form. Step2Fragment sends the
 * entered code; on success it finishes the activity and invalidates the API auth.
 */
package ru.torlerel.app.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response;
import ru.torlerel.app.helpers.UserInfo;
import ru.torlerel.app.helpers.UserInfoHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;

/**
 * Both fragments cast getActivity() to this class to reach step2, so Step1Fragment must be hosted
 * here.
 */
public class UserEditActivity extends BaseTorlerelActivity {

    /**
     * Needs no extras, because the flow loads its own data from local storage and the server.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserEditActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // This runs on every creation, including recreation, so a fresh Step1Fragment replaces
        // whatever the fragment manager restored. It is not added to the back stack, so Back from
        // the form leaves the activity.
        Fragment fragment = Step1Fragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    /**
     * Only text and hint reach the fragment, where they go into its arguments. Adding to the back
     * stack lets Back pop the confirmation screen and bring the form back, whose onResume refills
     * empty fields.
     */
    public void step2(String code, String text, String hint) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Step2Fragment fragment = Step2Fragment.newInstance(text, hint);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack("confirm");
        ft.commit();
    }

    public static class Step1Fragment extends BaseTorlerelFragment implements View.OnClickListener {

        private EditText mEditTextFirstName;
        private EditText mEditTextMiddleName;
        private EditText mEditTextLastName;
        private EditText mEditTextPassport;
        private EditText mEditTextPhone;
        private EditText mEditTextEmail;
        private EditText mEditTextQuestion;
        private EditText mEditTextAnswer;
        private Button mButtonSelect;
        private Button mButtonSave;

        /**
         * Holds the first successful server fetch. While it is null, each onResume starts another
         * fetch.
         */
        private UserEdit2Step0Response mResponse;

        public static Step1Fragment newInstance() {
            Bundle args = new Bundle();

            Step1Fragment fragment = new Step1Fragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_userinfo_change, container, false);

            mEditTextFirstName = (EditText) v.findViewById(R.id.editText_first_name);
            mEditTextMiddleName = (EditText) v.findViewById(R.id.editText_middle_name);
            mEditTextLastName = (EditText) v.findViewById(R.id.editText_last_name);
            mEditTextPassport = (EditText) v.findViewById(R.id.editText_passport);
            mEditTextPhone = (EditText) v.findViewById(ru.torlerel.app.cupis.R.id.editText_phone);
            mEditTextEmail = (EditText) v.findViewById(ru.torlerel.app.cupis.R.id.editText_email);

            mEditTextQuestion = (EditText) v.findViewById(R.id.editText_question);
            mEditTextAnswer = (EditText) v.findViewById(R.id.editText_answer);

            mButtonSelect = (Button) v.findViewById(R.id.button_select);
            mButtonSelect.setOnClickListener(this);
            mButtonSave = (Button) v.findViewById(R.id.button_save);
            mButtonSave.setOnClickListener(this);

            return v;
        }

        /**
         * Copies the server fields into a UserInfo, leaving passport unset, and applies it with
         * force false so anything the user typed is kept.
         */
        public void updateUI() {
            if (mResponse != null) {
                UserInfo info = new UserInfo();
                info.firstName = mResponse.data.f_name;
                info.middleName = mResponse.data.l_name;
                info.lastName = mResponse.data.family;
                info.phone = mResponse.data.tel_num;
                info.email = mResponse.data.email;
                info.question = mResponse.data.question;
                info.answer = mResponse.data.answer;

                setUserInfo(info, false);
            }
        }

        /**
         * With force true every field is overwritten. With false only empty fields are filled: if
         * first name already reads "Ann", an incoming value for it is ignored, while an empty
         * phone field takes the incoming phone.
         */
        public void setUserInfo(UserInfo info, boolean force) {
            if (force || TextUtils.isEmpty(mEditTextFirstName.getText())) {
                mEditTextFirstName.setText(info.firstName);
            }
            if (force || TextUtils.isEmpty(mEditTextMiddleName.getText())) {
                mEditTextMiddleName.setText(info.middleName);
            }
            if (force || TextUtils.isEmpty(mEditTextLastName.getText())) {
                mEditTextLastName.setText(info.lastName);
            }
            if (force || TextUtils.isEmpty(mEditTextPassport.getText())) {
                mEditTextPassport.setText(info.passport);
            }
            if (force || TextUtils.isEmpty(mEditTextPhone.getText())) {
                mEditTextPhone.setText(info.phone);
            }
            if (force || TextUtils.isEmpty(mEditTextEmail.getText())) {
                mEditTextEmail.setText(info.email);
            }
            if (force || TextUtils.isEmpty(mEditTextQuestion.getText())) {
                mEditTextQuestion.setText(info.question);
            }
            if (force || TextUtils.isEmpty(mEditTextAnswer.getText())) {
                mEditTextAnswer.setText(info.answer);
            }

        }

        /**
         * Takes a snapshot of all eight fields as plain strings; blank fields give empty strings,
         * not null.
         */
        public UserInfo getUserInfo() {
            UserInfo info = new UserInfo();
            info.firstName = mEditTextFirstName.getText().toString();
            info.middleName = mEditTextMiddleName.getText().toString();
            info.lastName = mEditTextLastName.getText().toString();
            info.passport = mEditTextPassport.getText().toString();
            info.phone = mEditTextPhone.getText().toString();
            info.email = mEditTextEmail.getText().toString();
            info.question = mEditTextQuestion.getText().toString();
            info.answer = mEditTextAnswer.getText().toString();

            return info;
        }

        @Override
        public void onResume() {
            // Locally saved values go in first, so server data fetched afterwards only fills
            // fields that are still empty and never overrides local values.
            UserInfo info = UserInfoHelper.getUserInfo(getActivity());
            setUserInfo(info, false);

            if (mResponse == null) {
                GetUserInfoTask mTask = new GetUserInfoTask();
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Saving on pause keeps unsent edits when the user leaves the screen or moves to the
            // confirmation step.
            UserInfoHelper.setUserInfo(getActivity(), getUserInfo());
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_select:
                    // The dialog's index picks from the same array shown to the user. Clearing the
                    // error removes the required-field marker that checkEditText may have set on
                    // the question field.
                    final String[] items = getResources().getStringArray(R.array.questions_array);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.dialog_select_secret_question);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int index) {
                            mEditTextQuestion.setText(items[index]);
                            mEditTextQuestion.setError(null);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case R.id.button_save:
                    // The local save happens before the request, so typed values survive even if
                    // validation cancels the task or the request fails.
                    UserInfoHelper.setUserInfo(getActivity(), getUserInfo());
                    SetUserInfoTask mTask = new SetUserInfoTask();
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    break;
            }
        }

        /**
         * Flags an empty field with a required error and returns false. There is no trimming, so a
         * field holding only spaces counts as filled.
         */
        private boolean checkEditText(EditText editText) {
            boolean result = true;

            if (TextUtils.isEmpty(editText.getText())) {
                editText.setError(getString(R.string.error_field_required));
                result = false;
            }

            return result;
        }

        /**
         * This is an inner class, so it keeps a reference to the fragment and reads and writes its
         * mResponse and views on the UI thread in onPostExecute.
         */
        public class GetUserInfoTask extends AsyncTask<Void, Void, UserEdit2Step0Response> {

            @Override
            protected UserEdit2Step0Response doInBackground(Void... params) {
                UserEdit2Step0Response result = getApi().getCall().userEdit();
                return result;
            }

            @Override
            protected void onPostExecute(UserEdit2Step0Response response) {
                if (response != null) {
                    // A response counts as successful only when it carries an error object with
                    // code 0. A missing error object or a nonzero code leads here, and something
                    // happens only when a description is present: a toast is shown if the fragment
                    // is still attached, and then the UI is refreshed from any stored response.
                    if (response.error == null || (response.error.err_code != 0)) {
                        if (response.error != null && response.error.err_desc != null) {
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, response.error.err_desc, Toast.LENGTH_LONG).show();
                            }
                            updateUI();
                        }
                    } else {
                        // The first successful response is stored, and a later one replaces it
                        // only if the stored one carries a nonzero error. Since updateUI does not
                        // force, server data never overwrites what is already in the fields.
                        if (mResponse == null || (mResponse.error != null && mResponse.error.err_code != 0)) {
                            mResponse = response;
                            updateUI();
                        }
                    }
                }
            }
        }

        public class SetUserInfoTask extends AsyncTask<Void, Void, UserEdit2Step1Response> {

            private String firstName;
            private String middleName;
            private String lastName;
            private String passport;
            private String phone;
            private String email;
            private String question;
            private String answer;

            /**
             * This runs on the UI thread before the background work, so it can read the views.
             * Using &= instead of && evaluates every check, so each empty field gets its error
             * marker in one pass: with first name and phone both empty, both are flagged.
             */
            @Override
            protected void onPreExecute() {
                boolean result = true;

                result &= checkEditText(mEditTextFirstName);
                result &= checkEditText(mEditTextMiddleName);
                result &= checkEditText(mEditTextLastName);
                result &= checkEditText(mEditTextPassport);
                result &= checkEditText(mEditTextPhone);
                result &= checkEditText(mEditTextEmail);
                result &= checkEditText(mEditTextQuestion);
                result &= checkEditText(mEditTextAnswer);

                if (result) {
                    firstName = mEditTextFirstName.getText().toString();
                    middleName = mEditTextMiddleName.getText().toString();
                    lastName = mEditTextLastName.getText().toString();
                    passport = mEditTextPassport.getText().toString();
                    phone = mEditTextPhone.getText().toString();
                    email = mEditTextEmail.getText().toString();
                    question = mEditTextQuestion.getText().toString();
                    answer = mEditTextAnswer.getText().toString();
                } else {
                    // Cancelling here makes doInBackground skip the request via isCancelled, and
                    // AsyncTask then routes the result to onCancelled instead of onPostExecute.
                    cancel(true);
                }
            }

            @Override
            protected UserEdit2Step1Response doInBackground(Void... voids) {
                // The API takes arguments in the order last, middle, first name, email, question,
                // answer, passport, phone, which differs from the field order above. Keep it in
                // sync if either side changes.
                return isCancelled() ? null : getApi().getCall().userEdit(lastName, middleName, firstName, email, question, answer, passport, phone);
            }

            @Override
            protected void onPostExecute(UserEdit2Step1Response response) {
                // A null response or one without an error object is ignored. The getActivity check
                // stops dialogs or casts after the fragment detached while the request ran.
                if (response != null && response.error != null) {
                    if (getActivity() == null) return;
                    // A nonzero code shows the server's description in a dialog. Code 0 advances
                    // to the confirmation step, passing the server's text and entercode as the
                    // prompt and the hint.
                    if (response.error.err_code != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(response.error.err_desc);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        ((UserEditActivity) getActivity()).step2(response.data.code, response.data.text, response.data.entercode);
                    }
                }
                if (isCancelled()) {
                }
            }
        }
    }

    public static class Step2Fragment extends BaseTorlerelFragment implements View.OnClickListener {

        /**
         * Argument keys, so the prompt and hint survive fragment recreation through the arguments
         * bundle.
         */
        private static final String KEY_TEXT = "text";
        private static final String KEY_HINT = "hint";

        private Button mButtonConfirm;
        private TextView mTextViewCodeText;
        private EditText mEditTextCode;

        /**
         * Both values go into arguments rather than fields, so a recreated fragment still finds
         * them.
         */
        public static Step2Fragment newInstance(String text, String hint) {
            Bundle args = new Bundle();
            args.putString(KEY_TEXT, text);
            args.putString(KEY_HINT, hint);

            Step2Fragment fragment = new Step2Fragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_userinfo_confirm, container, false);

            mButtonConfirm = (Button) v.findViewById(R.id.button_confirm);
            mTextViewCodeText = (TextView) v.findViewById(R.id.textView_enter_code_text);
            mEditTextCode = (EditText) v.findViewById(ru.torlerel.app.cupis.R.id.editText_code);

            mButtonConfirm.setOnClickListener(this);
            return v;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Read here rather than in onCreateView because the views are bound by then; a missing
            // key yields a null text or hint.
            mTextViewCodeText.setText(getArguments().getString(KEY_TEXT));
            mEditTextCode.setHint(getArguments().getString(KEY_HINT));

        }

        @Override
        public void onClick(View view) {
            if (view == mButtonConfirm) {
                ConfirmInfoTask mTask = new ConfirmInfoTask();
                // The code string is captured at click time. Unlike Step1, this uses execute, the
                // default serial executor, not the thread pool.
                mTask.execute(mEditTextCode.getText().toString());
            }
        }

        public class ConfirmInfoTask extends AsyncTask<String, Void, UserEdit2Step2Response> {

            @Override
            protected void onPreExecute() {
                // An empty code is flagged on the field and the task is cancelled, so
                // doInBackground skips the network call.
                if (TextUtils.isEmpty(mEditTextCode.getText())) {
                    mEditTextCode.setError(getString(R.string.error_field_required));
                    cancel(true);
                }
            }

            @Override
            protected UserEdit2Step2Response doInBackground(String... strings) {
                // strings[0] is the code passed to execute in onClick.
                return isCancelled() ? null : getApi().getCall().userEdit(strings[0]);
            }

            @Override
            protected void onPostExecute(UserEdit2Step2Response response) {
                if (response != null && response.error != null) {
                    // Failure shows the server's description. The null-context guard returns early
                    // if the fragment detached during the request.
                    if (response.error.err_code != 0) {
                        Context context = getContext();
                        if (context == null) return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.error.err_desc);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        if (response.error.err_code == 403) {
                        }
                    } else {
                        // On success the activity is finished if still attached, and the API auth
                        // is invalidated either way.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        getApi().invalidateAuth();
                    }
                }
                if (isCancelled()) {
                }
            }
        }
    }
}
