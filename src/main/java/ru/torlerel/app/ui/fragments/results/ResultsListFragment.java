/*
 * Lists sports in a RecyclerView backed by the loader with id 50 and opens a ResultsFragment for
 * the sport the user taps. onCreate registers the loader, onCreateView builds the adapter, makes
 * this fragment its click listener and attaches the loader to the list, and onResume forces a
 * reload. A tap reads the sport id from the row's view holder and swaps the per-sport fragment
 * into the container, adding the change to the back stack.
 */
package ru.torlerel.app.ui.fragments.results;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.BaseResponse;
import ru.torlerel.app.loaders.ApiLoader;
import ru.torlerel.app.ui.adapters.SportsAdapter;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport;

public class ResultsListFragment extends BaseTorlerelFragment implements
        LoaderManager.LoaderCallbacks<BaseResponse>,
        IClickSupport.IAdapterClickListener{

    private static final String TAG = "ResultsListFragment";

    private RecyclerView mRecyclerView;
    private SportsAdapter mAdapter;

    public ResultsListFragment() {
        // Required empty public constructor
    }

    public static ResultsListFragment newInstance() {
        ResultsListFragment fragment = new ResultsListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycler, null);

        mRecyclerView = (RecyclerView)root.findViewById(ru.torlerel.app.cupis.R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new SportsAdapter(false);
        // Registers this fragment so row taps on the adapter are reported to onClick.
        mAdapter.setAdapterClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Safe to look up here because onCreate has already run initLoader for id 50.
        ApiLoader.fromLoader(getLoaderManager().getLoader(50))
                .setView(mRecyclerView);

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(50, null, this);
    }

    @Override
    public void onResume() {
        // Reloads on each resume, including when the user returns from a ResultsFragment via Back.
        getLoaderManager().getLoader(50).forceLoad();
        super.onResume();
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {

        if (loader.getId() == 50) {

        }
    }

    @Override
    public void onClick(ClickSupportViewHolder holder, int position) {
        // The cast assumes every holder SportsAdapter produces is a SportViewHolder carrying the
        // sport id.
        long id = ((SportsAdapter.SportViewHolder)holder).sport_id;
        Fragment fragment = ResultsFragment.newInstance(id);
        // replace removes whatever occupies R.id.container; addToBackStack lets Back return to
        // this list.
        getFragmentManager().beginTransaction().replace(R.id.container,fragment)
                .addToBackStack("").commit();
        Log.d(TAG,""+id);
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        // On reset the adapter receives null so it no longer holds the old response.
        if (loader.getId() == 50)
            mAdapter.setResponse(null);
    }
}
