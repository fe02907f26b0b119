/*
 * Screen for depositing or withdrawing, chosen by an int type extra. The static entry points first
 * check the account manager's restriction info. Users without a non-empty cps value go to
 * identification instead; the others get this activity with TYPE_DEPOSIT or TYPE_WITHDRAW.
 * onCreate resolves the type and, on first creation only, adds CupisDepositMethodFragment built
 * with it. onResume then sets the title from the type.
 */
package ru.torlerel.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import ru.torlerel.app.R;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity;
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment;

public class DepositActivity extends BaseTorlerelActivity {

    public static final String KEY_TYPE = "type";
    public static final int TYPE_DEPOSIT = 1;
    public static final int TYPE_WITHDRAW = 2;

    /**
     * Stays 0 if neither saved state nor the intent supplies a type; updateUI then shows the
     * withdraw title, because only TYPE_DEPOSIT is tested.
     */
    private int mType;

    public static void startDeposit(Context context, TorlerelAccountManager torlerelAccountManager){
        if (!isUserIdentificated(torlerelAccountManager)) {
            IdentificationActivity.Companion.start(context);
        } else {
            start(context, TYPE_DEPOSIT);
        }
    }

    public static void startWithdraw(Context context, TorlerelAccountManager torlerelAccountManager){
        if (!isUserIdentificated(torlerelAccountManager)) {
            IdentificationActivity.Companion.start(context);
        } else {
            start(context, TYPE_WITHDRAW);
        }
    }

    private static Boolean isUserIdentificated(TorlerelAccountManager torlerelAccountManager) {
        // Identified means the restriction info value is non-null and its cps value is non-null
        // and non-empty.
        return torlerelAccountManager.getRestrictionInfo().getValue() != null &&
                torlerelAccountManager.getRestrictionInfo().getValue().getCps() != null &&
                !torlerelAccountManager.getRestrictionInfo().getValue().getCps().isEmpty();
    }

    private static void start(Context context, int type) {
        Intent starter = new Intent(context, DepositActivity.class);
        starter.putExtra(KEY_TYPE, type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_withdraw);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Saved state is read first, but the intent extra below overwrites it whenever present, so
        // on re-creation the intent's type wins.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TYPE)) {
            mType = savedInstanceState.getInt(KEY_TYPE);
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(KEY_TYPE)) {
            // Since containsKey already passed, the TYPE_DEPOSIT default applies only when the
            // stored value is not an int.
            mType = intent.getIntExtra(KEY_TYPE, TYPE_DEPOSIT);
        }

        // On re-creation the fragment manager restores the existing fragment, so it is replaced
        // only on first creation.
        if (savedInstanceState == null) {
            CupisDepositMethodFragment depositMethodFragment = CupisDepositMethodFragment.Companion.newInstance(mType);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, depositMethodFragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after onCreate has settled mType.
        updateUI();
    }

    private void updateUI() {
        if (mType == TYPE_DEPOSIT) {
            setTitle(R.string.title_deposit);
        } else {
            setTitle(R.string.title_withdraw);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes, returning to whatever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
