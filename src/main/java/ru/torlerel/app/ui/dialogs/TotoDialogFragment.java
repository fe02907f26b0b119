/*
 * Lets the user stake a sum on a toto circulation. The sum is typed into a text field or stepped
 * up and down with two arrow buttons, and the positive button sends the parameters, hash and sum
 * to the API through MakeStakeTask. newInstance packs circulation, parameter map, hash and minimum
 * bet into arguments, which onCreate unpacks after injection. onCreateDialog builds the views,
 * ties the text watcher and the arrows to mSum and observes the account balance, and onStart
 * rebinds the positive button so a bad amount keeps the dialog open. mSum is the shared state: the
 * watcher, the arrow handler and the stake click all re-parse the field into it, and the
 * background task reads it when sending.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.account.data.BalanceInfo;
import ru.torlerel.app.ui.activities.DepositActivity;

public class TotoDialogFragment extends DialogFragment
        implements View.OnClickListener {

    @Inject
    protected TorlerelApi api;

    @Inject
    protected TorlerelAccountManager mAccountManager;

    /**
     * These argument keys are shared by newInstance, which writes them, and onCreate, which reads
     * them.
     */
    private static final String KEY_PARAMETERS = "parameters";
    private static final String KEY_HASH = "hash";
    private static final String KEY_MINBET = "minbet";
    private static final String KEY_CIRCULATION = "circulation";

    /**
     * Read from the arguments in onCreate; MakeStakeTask passes this map and mHash to the API
     * unchanged.
     */
    private HashMap<String, Long> mParameters;
    private String mHash;
    private long mCirculation;
    private int mMinBet;
    /**
     * The gate for updateUI. onCreateDialog sets it true before the first call, and nothing else
     * in this class changes it.
     */
    private boolean mValid;

    /**
     * The stake amount currently parsed from the field. It starts at 100, and the first
     * updateUI(true) writes it into the field.
     */
    private int mSum = 100;

    /**
     * Step for every arrows' pressing. Starts equal to {@link ru.torlerel.app.ui.dialogs.TotoDialogFragment#mSum}
     */
    private int mStep = 100;

    // UI
    private TextView mTextViewHeader;
    private ImageButton mButtonTake;
    private ImageButton mButtonAdd;
    private EditText mEditTextSum;
    private TextView mTextViewBalance;
    private TextView mTextViewMaxBet;

    public static TotoDialogFragment newInstance(
            Long circulation,
            HashMap<String, Long> totoParameters,
            String hash,
            Integer minbet){
        Bundle args = new Bundle();
        args.putSerializable(KEY_PARAMETERS, totoParameters);
        args.putString(KEY_HASH, hash);
        // putInt and putLong unbox their arguments, so minbet and circulation must not be null.
        args.putInt(KEY_MINBET, minbet);
        args.putLong(KEY_CIRCULATION, circulation);
        TotoDialogFragment fragment = new TotoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorlerelApplication.Companion.getComponent().inject(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The map comes back as whatever newInstance stored under this key, cast without a check.
        mParameters = (HashMap<String, Long>) getArguments().getSerializable(KEY_PARAMETERS);
        mHash = getArguments().getString(KEY_HASH);
        mMinBet = getArguments().getInt(KEY_MINBET);
        mCirculation = getArguments().getLong(KEY_CIRCULATION);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // We need the OnClickListener not to close the dialog if validation fails
        builder.setPositiveButton(R.string.dialog_make_bet, null);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        // Create the layout for this fragment
        View root = getActivity().getLayoutInflater().inflate(ru.torlerel.app.R.layout.dialog_toto, null);
        mTextViewHeader = (TextView) root.findViewById(ru.torlerel.app.cupis.R.id.textView_header);
        mButtonTake = (ImageButton) root.findViewById(R.id.imageButton_take);
        mButtonAdd = (ImageButton) root.findViewById(R.id.imageButton_add);
        mEditTextSum = (EditText) root.findViewById(R.id.editText_sum);
        mTextViewBalance = (TextView) root.findViewById(R.id.textView_balance);
        mTextViewMaxBet = (TextView) root.findViewById(R.id.textView_max_bet);

        mEditTextSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "0" is cleared at once. The afterTextChanged that follows then finds the
                // field empty, shows the error and sets mSum to 0.
                if(s.toString().equals("0")) {
                    mEditTextSum.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-digit text raises the error and sets mSum to 0. Digits too long for
                // an int, such as "3000000000", fail parseInt and get the same treatment. updateUI
                // is called with false because rewriting the text here would re-enter this
                // watcher.
                if(!TextUtils.isDigitsOnly(mEditTextSum.getText()) || TextUtils.isEmpty(mEditTextSum.getText())) {
                    mEditTextSum.setError(mEditTextSum.getContext().getString(R.string.error_amount_not_valid));
                    mSum = 0;
                } else {
                    try {
                        mSum = Integer.parseInt(mEditTextSum.getText().toString());
                    } catch(NumberFormatException e) {
                        mEditTextSum.setError(getString(R.string.error_amount_not_valid));
                        mSum = 0;
                    }
                }
                updateUI(false);
            }
        });
        mButtonAdd.setOnClickListener(this);
        mButtonTake.setOnClickListener(this);

        // mValid must be true before updateUI runs, or nothing is drawn. updateUI(true) writes the
        // starting 100 into the field, which fires the watcher above.
        mValid = true;
        updateUI(true);

        // The observer is bound to the fragment's lifecycle. The text is the sum rounded half-even
        // to the given decimals, then the currency: a sum of 12.345 with 2 decimals shows "12.34".
        mAccountManager.getBalanceInfo().observe(this, new Observer<BalanceInfo>() {
            @Override
            public void onChanged(@Nullable BalanceInfo balanceInfo) {
                if(balanceInfo != null) {
                    BigDecimal sum = balanceInfo.getSum();
                    // A missing sum is shown as zero at the given scale.
                    if(sum==null) sum= BigDecimal.ZERO;
                    int decimals = balanceInfo.getDecimals();
                    String currency = balanceInfo.getCurrency();
                    mTextViewBalance.setText(String.format("%s %s", sum.setScale(decimals, BigDecimal.ROUND_HALF_EVEN).toString(), currency));
                }
            }
        });

        builder.setView(root);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        if(d!=null) {
            Button makeStakeButton = d.getButton(Dialog.BUTTON_POSITIVE);
            // Replacing the listener that AlertDialog installs stops the press from closing the
            // dialog; the dialog closes only when the server returns code 0.
            makeStakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isDigitsOnly(mEditTextSum.getText()) || TextUtils.isEmpty(mEditTextSum.getText())) {
                        mEditTextSum.setError(mEditTextSum.getContext().getString(R.string.error_amount_not_valid));
                        mSum = 0;
                    } else {
                        try {
                            mSum = Integer.parseInt(mEditTextSum.getText().toString());
                            // Everything is ok, so we needn't to validate anything else
                            MakeStakeTask task = new MakeStakeTask();
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Pair<HashMap<String, Long>, String>(mParameters, mHash));
                        } catch (NumberFormatException e) {
                            mEditTextSum.setError(getString(R.string.error_amount_not_valid));
                            mSum = 0;
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @UiThread
    private void updateUI(boolean changeSum) {
        // The header and the minimum-bet line are redrawn on every call. A minimum of 0 or less
        // hides the line with INVISIBLE, so it still keeps its space in the layout.
        if(mValid) {

            mTextViewHeader.setText(getContext().getString(R.string.toto_circulation, mCirculation));
            if(mMinBet > 0) {
                mTextViewMaxBet.setText(getContext().getString(R.string.toto_min_bet, mMinBet));
                mTextViewMaxBet.setVisibility(View.VISIBLE);
            } else {
                mTextViewMaxBet.setVisibility(View.INVISIBLE);
            }
            if(changeSum) {
                // Only the first draw and the arrow presses rewrite the field; the text watcher
                // passes false to avoid looping back into itself.
                mEditTextSum.setText(String.format("%d", mSum));
            }


        }
    }

    @Override
    public void onClick(View v) {

        // The field is re-parsed before stepping. Invalid text sets mSum to 0 and stepping still
        // happens, so Add then gives 100. Digits too long for an int return without any step.
        if (!TextUtils.isDigitsOnly(mEditTextSum.getText()) || TextUtils.isEmpty(mEditTextSum.getText())) {
            mEditTextSum.setError(mEditTextSum.getContext().getString(R.string.error_amount_not_valid));
            mSum = 0;
        } else {
            try {
                mSum = Integer.parseInt(mEditTextSum.getText().toString());
            } catch (NumberFormatException e) {
                mEditTextSum.setError(getString(R.string.error_amount_not_valid));
                return;
            }

        }

        if(v == mButtonTake) {

            // For example, 150 minus the step of 100 gives 50, while 50 minus 100 would be
            // negative and is clamped to 0.
            mSum = mSum - mStep;
            if(mSum < 0) mSum = 0;
            updateUI(true);

        } else if(v == mButtonAdd) {

            mSum = mSum + mStep;
            updateUI(true);

        }
    }

    private String removeLeadingZeros(String string) {
        return string.replaceFirst("^0+(?!$)", "");
    }

    /**
     * Uses the fragment's api, mSum, mAccountManager and context. The sum is read from mSum when
     * the background step runs, not when the task is created.
     */
    protected class MakeStakeTask extends AsyncTask<Pair<HashMap<String, Long>, String>, Void, Base2Response> {

        private ProgressDialog waitingDialog;

        @Override
        protected void onPreExecute() {
            // Create a Progress Dialog while waiting for results
            waitingDialog = new ProgressDialog(getContext());
            waitingDialog.setMessage(getContext().getString(R.string.dialog_wait));
            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show dialog
            waitingDialog.show();
            super.onPreExecute();
        }

        @SafeVarargs
        @Override
        protected final Base2Response doInBackground(Pair<HashMap<String, Long>, String>... params) {
            // params[0] is the single pair built in onStart: first is the parameter map and second
            // is the hash.
            return api.getCall().getToto3(params[0].first, params[0].second, mSum);
        }

        @Override
        protected void onPostExecute(Base2Response result) {
            // Once the fragment is detached, getContext would be null, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            if(result != null) {
                // Code 0 confirms the stake, closes the fragment and asks the account manager to
                // update its state. Code 403 opens a dialog titled with err_desc that offers a
                // deposit. Any other code shows err_desc in a toast.
                if(result.error.err_code.intValue() == 0) {
                    Toast.makeText(getContext(), R.string.stake_accepted, Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();
                    mAccountManager.updateAccountState();
                } else if(result.error.err_code.intValue() == 403) {
                    android.support.v7.app.AlertDialog.Builder builder =
                            new android.support.v7.app.AlertDialog.Builder(getContext());
                    builder.setTitle(result.error.err_desc)
                            .setPositiveButton(R.string.dialog_add_funds,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The deposit screen is started with the fragment's
                                            // context at the moment of the click.
                                            DepositActivity.startDeposit(getContext(), mAccountManager);
                                        }
                                    })
                            .setNegativeButton(R.string.dialog_ok, null)
                            .setCancelable(true);
                    builder.create().show();
                } else {
                    Toast.makeText(getContext(), result.error.err_desc, Toast.LENGTH_SHORT).show();
                }
            }
            // While the fragment is attached, the progress dialog closes for every result, including
            // null, which shows no message.
            waitingDialog.dismiss();
            setCancelable(true);
        }
    }
}
