/*
 * Shows the current toto draw. A loader with id 120 fetches the event list and the draw figures,
 * fills the adapter and the info panel, and shows the bet button once the list has items.
 * Swipe-to-refresh and each onResume force that loader to reload. The bet button sends the
 * adapter's current items to be checked in a background task. On success a dialog opens with the
 * circulation number kept from the last load, plus the returned hash and minimum bet; on failure a
 * toast shows the error. The random menu action and the bet button do nothing until the adapter
 * holds items.
 */
package ru.torlerel.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.util.ArrayList;

import ru.torlerel.app.BuildConfig;
import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.api.response.api2.TotoCheck2Response;
import ru.torlerel.app.api.response.api2.TotoShow2Response;
import ru.torlerel.app.helpers.DateHelper;
import ru.torlerel.app.loaders.ApiLoader;
import ru.torlerel.app.ui.adapters.TotoAdapter;
import ru.torlerel.app.ui.adapters.decorators.SliceHeaderDecoration;
import ru.torlerel.app.ui.dialogs.TotoDialogFragment;

/**
 * The activity is its own refresh, click and loader listener, so all three flows meet in the
 * fields below.
 */
public class TotoActivity extends BaseTorlerelActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Base2Response> {

    private static final String TAG = TotoActivity.class.getSimpleName();

    /**
     * No extras are passed, because everything shown is fetched after start.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TotoActivity.class);
        context.startActivity(starter);
    }

    public RecyclerView mRecyclerView;
    private TextView mTextViewTotoNumber;
    private TextView mTextViewTotoUntil;
    private TextView mTextViewTotoPool;
    private TextView mTextViewJackpot;
    private TextView mTextViewPrizeFund;

    private TotoAdapter mAdapter;
    private Button mButtonMakeBet;

    /**
     * Only the latest check task is kept, so that a new click or onDestroy can cancel it.
     */
    private Toto2Task mToto2Task;

    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Draw number from the last successful non-empty load. It stays 0 until then and is passed to
     * the bet dialog.
     */
    private long mCirculation;

    private View mLayoutInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toto);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLayoutInfo = findViewById(R.id.layout_info);
        // Hidden until a load returns a non-empty list, so no empty figures appear.
        mLayoutInfo.setVisibility(View.GONE);

        mTextViewTotoNumber = (TextView) findViewById(R.id.textView_toto_number);
        mTextViewTotoUntil = (TextView) findViewById(R.id.textView_toto_until);
        mTextViewTotoPool = (TextView) findViewById(R.id.textView_toto_pool);
        mTextViewJackpot = (TextView) findViewById(R.id.textView_toto_jackpot);
        mTextViewPrizeFund = (TextView) findViewById(R.id.textView_prize_fund);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TotoAdapter();
        SliceHeaderDecoration decor = new SliceHeaderDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decor);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        mSwipeRefresh.setOnRefreshListener(this);

        mButtonMakeBet = (Button) findViewById(R.id.button_make_bet);
        mButtonMakeBet.setOnClickListener(this);
        // Betting is offered only after data arrives; onLoadFinished makes the button visible.
        mButtonMakeBet.setVisibility(View.GONE);

        // The id 120 must match the checks in update, onCreateLoader, onLoadFinished and
        // onLoaderReset. initLoader must run before the getLoader call below so that a loader
        // exists to receive the view.
        getSupportLoaderManager().initLoader(120, null, this);

        ApiLoader.fromLoader(getSupportLoaderManager().getLoader(120)).setView(mRecyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_main_toto, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_random:
                // This guard keeps a random choice from being asked of a missing or empty list.
                if (mAdapter.getItems() != null && mAdapter.getItems().size() > 0)
                    mAdapter.randomChoice();
                break;
            case android.R.id.home:
                // Up first unwinds the framework fragment back stack and closes the activity only
                // when that stack is empty.
                if (getFragmentManager().getBackStackEntryCount()>0){
                    getFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_make_bet:
                if (mAdapter.getItems() != null && mAdapter.getItems().size() > 0) {
                    // Cancelling the previous task makes its onPostExecute skip, so rapid taps
                    // open at most one dialog, from the latest request.
                    if (mToto2Task != null)
                        mToto2Task.cancel(true);
                    mToto2Task = new Toto2Task();
                    // The thread pool executor lets this run beside other AsyncTasks instead of
                    // queuing behind them on the serial executor.
                    mToto2Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAdapter.getItems());
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(true);
        update();
    }

    // Checks the chosen outcomes and opens the bet dialog on success.
    class Toto2Task extends AsyncTask<ArrayList<TotoShow2Response.TotoListItem>, Void, Base2Response> {

        @Override
        protected Base2Response doInBackground(ArrayList<TotoShow2Response.TotoListItem>... params) {
            // Runs on a worker thread: the adapter's list becomes request parameters, and the call
            // is made synchronously, with its result going to onPostExecute.
            return getApi().getCall().getToto2(getApi().createTotoParameters(params[0]));
        }

        @Override
        protected void onPostExecute(Base2Response base2Response) {
            // Nothing is shown after cancel(true) has been called from a newer click or from
            // onDestroy.
            if (!isCancelled()) {
                if (base2Response != null && base2Response.error.err_code == 0) {
                    // The cast relies on a zero err_code meaning getToto2 returned a
                    // TotoCheck2Response.
                    TotoCheck2Response toto2Response = (TotoCheck2Response) base2Response;
                    // Parameters are rebuilt from the adapter's items as they are now, together
                    // with the circulation saved by the last load.
                    TotoDialogFragment dialog = TotoDialogFragment.newInstance(mCirculation, getApi().createTotoParameters(mAdapter.getItems()), toto2Response.data.hash, toto2Response.data.minbet);
                    // commitAllowingStateLoss lets the dialog be added even if the result arrives
                    // after the activity has saved its state.
                    getSupportFragmentManager().beginTransaction().add(dialog, "TAG").commitAllowingStateLoss();
                } else if (base2Response != null) {
                    Toast.makeText(TotoActivity.this, base2Response.error.err_desc, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TotoActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(R.string.title_toto);
        // Reloads on every resume, so coming back to the screen always refetches the draw.
        update();

        // The analytics content-view event is logged only in non-DEV builds.
        if (!BuildConfig.DEV) {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentId("toto")
                    .putContentName("Toto View")
                    .putContentType("view"));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes any pending onPostExecute skip, so no dialog or toast is attempted
        // after destruction.
        if (mToto2Task != null)
            mToto2Task.cancel(true);
        super.onDestroy();
    }

    protected void update() {
        // This is null if no loader with this id exists, and in that case the spinner is left as
        // it is.
        Loader<Object> update = getSupportLoaderManager().getLoader(120);
        if (update != null) {
            Log.d(TAG, "UPDATE TASK CALL");
            mSwipeRefresh.setRefreshing(true);
            // forceLoad refetches even when the loader already holds data. The result arrives in
            // onLoadFinished, which turns the spinner off.
            update.forceLoad();
        }
    }

    @Override
    public Loader<Base2Response> onCreateLoader(int id, Bundle args) {
        // Any other id gets null.
        return id == 120 ? new ApiLoader(this, getApi(), getApi().getCall().getToto(null)) : null;
    }

    @Override
    public void onLoadFinished(Loader<Base2Response> loader, Base2Response data) {
        if (loader.getId() == 120) {
            TotoShow2Response response = (TotoShow2Response) data;
            if (response != null) {
                if (response.error.err_code == 0) {
                    mAdapter.setResponse(response.data.data);
                    if (response.data.data != null && response.data.data.size() > 0) {
                        // The earliest event timestamp is shown as the deadline. For example,
                        // timestamps 1500, 1200 and 1800 give 1200.
                        long mindate = response.data.data.get(0).timestamp;
                        for (TotoShow2Response.TotoListItem item : response.data.data) {
                            long timestamp = item.timestamp;
                            if (mindate > timestamp) {
                                mindate = timestamp;
                            }
                        }

                        mLayoutInfo.setVisibility(View.VISIBLE);

                        mButtonMakeBet.setVisibility(View.VISIBLE);

                        mCirculation = response.data.toto_num;
                        // Concatenating with an empty string turns the long into text;
                        // setText(long) would be read as a resource id.
                        mTextViewTotoNumber.setText("" + mCirculation);
                        mTextViewTotoUntil.setText(DateHelper.timestampToString(mindate));
                        // Two decimals in the default locale, so 1234.5 becomes 1234.50, with the
                        // separator depending on the locale.
                        mTextViewTotoPool.setText(String.format("%.2f", response.data.toto_pool));
                        mTextViewJackpot.setText(response.data.toto_jack + "");
                        mTextViewPrizeFund.setText(response.data.toto_fund + "");

                    }
                } else {
                    // An API error hides the panel and the button but keeps the adapter's previous
                    // list.
                    mLayoutInfo.setVisibility(View.GONE);
                    mButtonMakeBet.setVisibility(View.GONE);
                }
            } else {
                // A null response clears the list as well as hiding the panel and the button.
                mAdapter.setResponse(null);
                mLayoutInfo.setVisibility(View.GONE);
                mButtonMakeBet.setVisibility(View.GONE);
            }
            // This runs for every outcome of this loader, so the spinner is always stopped.
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Base2Response> loader) {
        if (loader.getId() == 120) {
            // Views tied to the loader's data are cleared before that data is released.
            mAdapter.setResponse(null);
            mLayoutInfo.setVisibility(View.GONE);
        }
    }
}
