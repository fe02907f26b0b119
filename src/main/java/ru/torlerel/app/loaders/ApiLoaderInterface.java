package ru.torlerel.app.loaders;

import android.support.annotation.Nullable;

import retrofit2.Call;

/**
 * What a screen driven by ApiLoader supplies: the request for each loader id and the handling of
 * its result (null when the load failed or the loader was reset).
 */
public interface ApiLoaderInterface<T> {

    /**
     * A null request means no loader is created for that id.
     */
    @Nullable
    Call<?> createRequest(int loaderid);

    void onResponse(@Nullable T response, int loaderid);
}
