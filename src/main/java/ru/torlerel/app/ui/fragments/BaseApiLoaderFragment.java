/*
 * Base fragment that runs one ApiLoader for each id in its class's LoaderID annotation and passes
 * each loaded Base2Response, with its loader id, to onResponse. onCreate reads the ids through
 * init and starts a loader for each one. onCreateLoader builds each loader from the request that
 * createRequest supplies for that id, and onActivityCreated gives every loader the view from
 * getLoaderView. Two maps keyed by loader id hold the state: mSyncedState turns true when a load
 * finishes and false when update or restart forces a new load, and mRequestState is set to false
 * on finish, reset and restart.
 */
package ru.torlerel.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.loaders.ApiLoader;
import ru.torlerel.app.loaders.ApiLoaderInterface;
import ru.torlerel.app.loaders.annotations.LoaderID;

public abstract class BaseApiLoaderFragment extends BaseTorlerelFragment implements LoaderManager.LoaderCallbacks<Base2Response>, ApiLoaderInterface<Base2Response> {

    private final static String TAG = "BaseApiLoaderFragment";

    /**
     * The ids keep the order of the annotation's array. A duplicate id is added to this list twice
     * but is only one key in each map.
     */
    protected List<Integer> mLoaderId;
    protected HashMap<Integer, Boolean /*Synced or not*/> mSyncedState;
    protected ConcurrentHashMap<Integer, Boolean /*Started loading or not*/> mRequestState;



    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

    }

    /**
     * This must run before anything that reads the three collections, and a subclass without the
     * LoaderID annotation fails here. Calling it again replaces all three collections with new
     * ones in which every id is unsynced.
     */
    public void init() {
        if (!getClass().isAnnotationPresent(LoaderID.class)) {
            throw new RuntimeException("NO LOADER ID PRESENTED");
        }

        LoaderID loaderID = getClass().getAnnotation(LoaderID.class);
        int[] ids = loaderID.value();

        mSyncedState = new HashMap<>();
        mRequestState = new ConcurrentHashMap<>();
        mLoaderId = new ArrayList<>();

        for (int id : ids) {
            mLoaderId.add(id);
            mSyncedState.put(id, false);
            mRequestState.put(id, false);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        for (Integer id : mLoaderId) {
            getLoaderManager().initLoader(id, null, this);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loaders made in onCreate get the view now, to show their errors on.
        setLoaderView();
    }

    /**
     * Does nothing while the fragment is not added, and skips ids that have no loader yet. Unlike
     * restart, it keeps each loader's existing request and leaves mRequestState unchanged.
     */
    protected void update() {
        if (isAdded()) {
            for (Integer id : mLoaderId) {
                Loader<Object> loader = getLoaderManager().getLoader(id);
                if (loader != null) {
                    mSyncedState.put(id, false);
                    forceLoad(loader);
                }
            }
        }
    }

    /**
     * restartLoader drops the old loader and goes back through onCreateLoader, so createRequest
     * supplies a fresh request before forceLoad starts it.
     */
    protected void restart() {
        if (!isAdded()) return;
        for (Integer id : mLoaderId) {
            getLoaderManager().restartLoader(id, null, this);
            Loader loader = getLoaderManager().getLoader(id);
            if (loader != null) {
                Log.d(TAG, "UPDATE TASK CALL");
                mSyncedState.put(id, false);
                mRequestState.put(loader.getId(), false);
                forceLoad(loader);
            }
        }

    }

    private void forceLoad(Loader loader) {
        loader.forceLoad();
    }

    @Nullable
    protected ApiLoader getLoader(int loaderId) {

        return ApiLoader.fromLoader(getLoaderManager().<Object>getLoader(loaderId));

    }

    protected void setLoaderView() {
        setLoaderView(getLoaderView());
    }

    protected void setLoaderView(View view) {
        for (Integer id : mLoaderId) {
            ApiLoader loader = getLoader(id);
            if (loader != null) {
                loader.setView(view);
            }
        }
    }

    @Nullable
    protected abstract View getLoaderView();


    /**
     * Returns null when createRequest gives null for an id; no loader then exists for that id, and
     * update, restart and setLoaderView skip it.
     */
    @Override
    public Loader<Base2Response> onCreateLoader(int id, Bundle args) {

        Call request = createRequest(id);
        ApiLoader loader = null;
        if (request != null) {
            loader = new ApiLoader(getContext(), getApi(), request);
            // Loaders made in onCreate come before the view, which the subclasses look the loader view up in.
            loader.setView(getView() != null ? getLoaderView() : null);
        }

        return loader;
    }


    @Override
    public void onLoadFinished(Loader<Base2Response> loader, Base2Response data) {

        // The loader is marked synced and no longer loading before onResponse runs, so onResponse
        // already sees the updated state.
        mSyncedState.put(loader.getId(), true);
        mRequestState.put(loader.getId(), false);
        onResponse(data, loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Base2Response> loader) {
        // onResponse is called with null here, so subclasses must handle a null response.
        onResponse(null, loader.getId());
        mRequestState.put(loader.getId(), false);
    }




}
