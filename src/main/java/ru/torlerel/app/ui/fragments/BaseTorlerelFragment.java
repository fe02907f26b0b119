/*
 * Base fragment that injects its API field through the application component in onCreate and reads
 * an optional title and layout from its class's Title and Layout annotations. onCreateView
 * inflates the stored layout, and onResume pushes the stored title to the hosting activity. Error
 * and result messages are shown as Toasts posted through a Handler, so they appear after the
 * calling method returns, not inside it. errorObserver turns ApiError values from LiveData into
 * the same kind of Toast.
 */
package ru.torlerel.app.ui.fragments;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.ui.fragments.annotations.Layout;
import ru.torlerel.app.ui.fragments.annotations.Title;
import ru.torlerel.app.viewmodels.livedata.ApiError;

public class BaseTorlerelFragment extends Fragment {

    @Inject
    TorlerelApi mApi;

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, and the posted
     * Toasts run on that thread.
     */
    private Handler mErrorHandler = new Handler();

    private String mTitle = null;

    /**
     * Boxed so that null can mean no Layout annotation; onCreateView then falls back to the
     * default Fragment view.
     */
    private @LayoutRes
    Integer mLayout = null;


    /**
     * Null values are ignored. In each branch a string resource is shown in preference to the
     * message text, and nothing is shown when both are null.
     */
    protected Observer<ApiError> errorObserver = new Observer<ApiError>() {
        @Override
        public void onChanged(@Nullable ApiError it) {
            if (it == null)
                return;
            if (it.getCode() != null && it.getCode() == -1) {
                if (it.getResource() != null)
                    Toast.makeText(BaseTorlerelFragment.this.getActivity(), it.getResource(), Toast.LENGTH_LONG).show();
                else if (it.getMessage() != null)
                    Toast.makeText(BaseTorlerelFragment.this.getActivity(), it.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                if (it.getResource() != null)
                    Toast.makeText(BaseTorlerelFragment.this.getActivity(), it.getResource(), Toast.LENGTH_LONG).show();
                else if (it.getMessage() != null)
                    Toast.makeText(BaseTorlerelFragment.this.getActivity(), it.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mApi is filled here, so getApi() returns null before onCreate has run.
        TorlerelApplication.Companion.getComponent().inject(this);

        if (getClass().isAnnotationPresent(Title.class)) {
            Title title = getClass().getAnnotation(Title.class);

            // An empty string from the resource is stored as null, so onResume then sets no title.
            mTitle = getString(title.value());

            if (TextUtils.isEmpty(mTitle)) {

                mTitle = null;
            }
        }

        if (getClass().isAnnotationPresent(Layout.class)) {
            Layout layout = getClass().getAnnotation(Layout.class);

            mLayout = layout.value();
        } else {
            mLayout = null;
        }
    }

    @Override
    public void onResume() {
        // The title is pushed on every resume, but only when an activity exists and a title is
        // set. A title given through setupTitle therefore comes back after the fragment is left
        // and resumed.
        FragmentActivity activity = getActivity();

        if (activity != null) {

            if (mTitle != null) {
                setTitle(mTitle);
            }
        }
        super.onResume();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return (mLayout != null) ? inflater.inflate(mLayout, container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void setupTitle(String title) {
        mTitle = title;
        setTitle(mTitle);
    }

    protected void setupTitle(@StringRes int titleID) {
        this.mTitle = getString(titleID);

        setTitle(mTitle);
    }

    /**
     * getActivity() is used without a null check, so setupTitle must only be called while the
     * fragment is attached.
     */
    private void setTitle(String title) {
        getActivity().setTitle(title);
    }


    private void setTitle(@StringRes int titleID) {
        getActivity().setTitle(titleID);

    }


    public TorlerelApi getApi() {
        return mApi;
    }

    public void showError(final Base2Response response) {
        showError(response, false);
    }

    /**
     * Returns at once when the response has an error with err_code 0. Otherwise the Toast shows
     * err_desc when present, or else the generic network message, or the stake-specific message
     * when isStake is true. A null response or a null error also gets a network message.
     */
    public void showError(final Base2Response response, final boolean isStake) {
        if (response != null && response.error != null && response.error.err_code == 0) {
            return;
        }
        mErrorHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response != null && response.error != null && response.error.err_desc != null) {
                    Toast.makeText(BaseTorlerelFragment.this.getContext(), response.error.err_desc, Toast.LENGTH_LONG).show();
                } else if (!isStake) {
                    Toast.makeText(BaseTorlerelFragment.this.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BaseTorlerelFragment.this.getContext(), R.string.error_network_stake, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void showResult(final String result) {
        mErrorHandler.post(new Runnable() {
            @Override
            public void run() {
                // The context is checked when the Runnable runs, because the fragment may have
                // been detached after the post.
                if (BaseTorlerelFragment.this.getContext() == null) return;
                Toast.makeText(BaseTorlerelFragment.this.getContext(), result, Toast.LENGTH_LONG).show();

            }
        });
    }

    public void showResult(@StringRes final int resource) {
        if (!isAdded()) return;
        mErrorHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseTorlerelFragment.this.getContext(), resource, Toast.LENGTH_LONG).show();

            }
        });
    }
}
