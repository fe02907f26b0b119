/*
 * Shows results for one sport in a RecyclerView backed by the loader with id 60. The sport id
 * reaches the fragment through the arguments Bundle built by newInstance and is read back in
 * setArguments. onCreate registers the loader, onCreateView creates the adapter and attaches the
 * loader to the list, onResume forces a fresh load on every resume, and onLoadFinished hands the
 * response to ResultsAdapter.
 */
package ru.torlerel.app.ui.fragments.results;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.BaseResponse;
import ru.torlerel.app.api.response.ResultsResponse;
import ru.torlerel.app.loaders.ApiLoader;
import ru.torlerel.app.ui.adapters.ResultsAdapter;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport;

public class ResultsFragment extends BaseTorlerelFragment implements
        LoaderManager.LoaderCallbacks<BaseResponse>,
        IClickSupport.IAdapterClickListener{

    private RecyclerView mRecyclerView;
    private ResultsAdapter mAdapter;

    public static final String KEY_SPORT_ID = "sport_id";

    private long mSportId;
    @Override
    public void setArguments(Bundle args) {
        // The id is copied only when the key is present; otherwise mSportId keeps its default of
        // 0.
        if (args.containsKey(KEY_SPORT_ID))
            mSportId = args.getLong(KEY_SPORT_ID);
        super.setArguments(args);
    }

    public ResultsFragment() {

    }
    /**
     * Building the fragment through this method is what puts the sport id into its arguments.
     */
    public static ResultsFragment newInstance(long sport_id){
        Bundle args = new Bundle();
        args.putLong(KEY_SPORT_ID, sport_id);
        ResultsFragment fragment = new ResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycler, null);

        mRecyclerView = (RecyclerView) root.findViewById(ru.torlerel.app.cupis.R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new ResultsAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Relies on the loader already existing: onCreate calls initLoader with id 60 before
        // onCreateView runs.
        ApiLoader.fromLoader(getLoaderManager().getLoader(60)).setView(mRecyclerView);

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(60, null, this);
    }

    @Override
    public void onResume() {
        // Forcing a load on every resume means coming back from another screen always refetches
        // the results.
        getLoaderManager().getLoader(60).forceLoad();
        super.onResume();
    }

    @Override
    public void onClick(ClickSupportViewHolder holder, int position) {

    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        // Only the loader with id 60 updates the adapter, and its data is cast to ResultsResponse.
        if (loader.getId() == 60){
            mAdapter.setResponse((ResultsResponse) data);
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        if (loader.getId() == 60) {
            // Handing null to the adapter drops the response it held once the loader's data is no
            // longer valid.
            mAdapter.setResponse(null);
        }
    }
}
