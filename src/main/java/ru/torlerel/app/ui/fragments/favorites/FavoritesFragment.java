/*
 * Shows the stored favorites in a list. onCreate has the application component inject the helper,
 * and onCreateView builds a RecyclerView with a linear layout, a FavoritesAdapter and a header
 * decoration over that same adapter. Each onResume starts a fresh UpdateTask on a thread pool; it
 * loads the favorites map through FavoriteHelper and hands its values to the adapter on the main
 * thread. onPause cancels the task so no result arrives after the fragment is paused.
 */
package ru.torlerel.app.ui.fragments.favorites;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.database.FavoriteItem;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.ui.adapters.FavoritesAdapter;
import ru.torlerel.app.ui.adapters.decorators.SliceHeaderDecoration;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;
import ru.torlerel.app.ui.fragments.annotations.Title;

@Title(R.string.title_favorites)
public class FavoritesFragment extends BaseTorlerelFragment {

    /**
     * The injector assigns this field directly. It stays null until onCreate runs the injection,
     * and the background task depends on it.
     */
    @Inject
    public FavoriteHelper mFavoriteHelper;
    public RecyclerView mRecyclerView;
    private FavoritesAdapter mAdapter;
    /**
     * Holds the most recently started task so that onPause can cancel it.
     */
    private UpdateTask mTask;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public static FavoritesFragment newInstance() {
        Bundle args = new Bundle();
        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume starts the task, which reads mFavoriteHelper; the fragment
        // lifecycle calls onCreate first.
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycler, container, false);

        // The views are looked up through the cupis R class, not the app's own R. Refresh by swipe
        // is turned off, so the list reloads only in onResume.
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) root.findViewById(ru.torlerel.app.cupis.R.id.pullToRefresh);
        swipeRefresh.setEnabled(false);

        mRecyclerView = (RecyclerView) root.findViewById(ru.torlerel.app.cupis.R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new FavoritesAdapter(getContext());

        SliceHeaderDecoration decor = new SliceHeaderDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decor);

        mRecyclerView.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        (mTask = new UpdateTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
        // onPostExecute, so the adapter is not touched after the pause.
        if (mTask != null && !mTask.isCancelled())
            mTask.cancel(true);
        super.onPause();
    }

    class UpdateTask extends AsyncTask<Boolean, Void, HashMap<Long, FavoriteItem>> {
        @Override
        protected HashMap<Long, FavoriteItem> doInBackground(Boolean... params) {

            HashMap<Long, FavoriteItem> items = mFavoriteHelper.getFavorites(true);

            return items;
        }

        @Override
        protected void onPostExecute(HashMap<Long, FavoriteItem> favoriteItems) {
            // HashMap iteration order is not defined, so the list order does not follow the Long
            // keys.
            ArrayList<FavoriteItem> items = new ArrayList<>(favoriteItems.values());
            mAdapter.setResponse(items);
        }
    }
}
