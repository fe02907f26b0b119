/*
 * Base class for line fragments that reads an is_live flag from the arguments bundle when
 * arguments are set.
 */
package ru.torlerel.app.ui.fragments.line;

import android.os.Bundle;

import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;

public abstract class BaseLineFragment extends BaseTorlerelFragment {

    protected static final String KEY_LIVE = "is_live";

    /**
     * Stays false unless the bundle holds the KEY_LIVE entry.
     */
    protected Boolean isLive = false;

    @Override
    public void setArguments(Bundle args) {
        // args must not be null, because containsKey is called on it before super sees it.
        if (args.containsKey(KEY_LIVE))
            isLive = args.getBoolean(KEY_LIVE);
        super.setArguments(args);
    }
}
