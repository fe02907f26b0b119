/*
 * Runs a stored Retrofit call on a background thread as an AsyncTaskLoader and turns the HTTP
 * result into a Base2Response or null. Each load clones the stored call and executes it
 * synchronously. A 200 with a body is returned. Codes 203, 233 and 401 first invalidate auth
 * through TorlerelApi and reload once. Other failures are read from the error body or mapped to
 * network and parser messages. Errors appear as a Snackbar on an optional, weakly held view, so
 * they are dropped once that view is gone.
 */
package ru.torlerel.app.loaders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Base2Response;

public class ApiLoader extends AsyncTaskLoader<Base2Response> {
    private static final String TAG = ApiLoader.class.getSimpleName();
    private TorlerelApi mApi;
    private Call mRequest;
    /**
     * Held weakly so a pending load does not keep the view alive; once the reference is cleared,
     * showError does nothing.
     */
    private WeakReference<View> mViewRef = new WeakReference<>(null);
    /**
     * Set on the first auth failure and never cleared in this class, so each loader instance
     * retries at most once.
     */
    private Boolean tryAuth = false;

    public ApiLoader(Context context, TorlerelApi api, Call request) {
        super(context);
        mApi = api;
        setView(null);
        setRequest(request);
    }

    public void setView(@Nullable View view) {
        mViewRef = new WeakReference<>(view);
    }

    /**
     * Only the template call is kept; each load clones it, so a new request takes effect on the
     * next load.
     */
    public void setRequest(Call<Base2Response> request) {
        mRequest = request;
    }

    @Override
    public Base2Response loadInBackground() {
        Base2Response response = null;
        try {
            // A Retrofit Call can be executed only once, so cloning lets the same template run
            // again on every forceLoad.
            Call request = mRequest.clone();
            Response<Base2Response> result = request.execute();
            if (result != null) {
                if (result.code() == 200) {
                    if (result.body() != null) {
                        return result.body();
                    }
                } else if (result.code() == 203 || result.code() == 233 || result.code() == 401) {
                    // Retry once with refreshed auth, then report the server's error
                    if (!tryAuth) {
                        // The retry runs as a new load started by forceLoad, while this call still
                        // returns null.
                        mApi.invalidateAuth();
                        tryAuth = true;
                        forceLoad();
                    } else {
                        ResponseBody body = result.errorBody();
                        if (body != null) {
                            String body_string = body.string();
                            if (body_string != null) {
                                Gson gson = new GsonBuilder().create();
                                Base2Response errorResult = gson.fromJson(body_string, Base2Response.class);
                                if (errorResult != null) {
                                    showError(errorResult.error.err_desc);
                                }
                            }
                        }
                    }
                    return null;
                } else {

                    ResponseBody body = result.errorBody();
                    if (body != null) {
                        String body_string = body.string();
                        if (body_string != null) {
                            Gson gson = new GsonBuilder().create();
                            Base2Response errorResult = gson.fromJson(body_string, Base2Response.class);
                            if (errorResult != null) {
                                showError(errorResult.error.err_desc);
                                return null;
                            }
                        }
                    }
                }
            }
            // Reached when the response is null, when a 200 has no body, or when an error body is
            // missing or parses to null.
            showError(R.string.error_network);
        } catch (IOException e) {
            e.printStackTrace();
            showError(R.string.error_network);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showError(R.string.error_parser);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            showError(R.string.error_parser);
        }
        // response is never assigned, so a 200 with a body is the only path that returns non-null.
        return response;
    }

    protected void showError(String string) {
        View view = mViewRef.get();
        if (view != null) {
            try {
                Snackbar.make(view, string, Snackbar.LENGTH_LONG).show();
            } catch (NullPointerException | IllegalArgumentException e) {
                //the view is no longer valid in this placed
            }
        }
    }

    protected void showError(int error_res) {
        View view = mViewRef.get();
        if (view != null) {
            try {
                Snackbar.make(view, error_res, Snackbar.LENGTH_LONG).show();
            } catch (NullPointerException | IllegalArgumentException e) {
                //the view is no longer valid in this placed
            }
        }
    }

    /**
     * Unchecked cast: any other Loader type throws ClassCastException; null comes back only for a
     * null argument.
     */
    @Nullable
    public static ApiLoader fromLoader(Loader loader) {
        Loader<Base2Response> temp = loader;
        return (ApiLoader) temp;
    }
}
