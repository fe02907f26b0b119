/*
 * Shows the user's favorite matches in a RecyclerView, grouped under one header per sport name.
 * setResponse passes the list to createItems, which buckets the FavoriteItem records by
 * sport_name, sorts the sport names and builds a flat list of FavItem rows. Each row is tagged
 * with the index of its header in mHeaderItems, and getHeaderId and onBindHeaderViewHolder use
 * that index to find the sport name. The star on each row toggles the favorite through
 * FavoriteHelper on a background thread behind a wait dialog, then redraws the whole list.
 * Video-update callbacks from the API are reposted to the thread that built the adapter and
 * trigger the same redraw.
 */
package ru.torlerel.app.ui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.video.IVideoApi;
import ru.torlerel.app.database.FavoriteItem;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.ui.activities.StakesActivity;
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter;
import ru.torlerel.app.ui.dialogs.WaitDialog;

public class FavoritesAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderDecoratorAdapter<RecyclerView.ViewHolder>,
                   IVideoApi.IVideoUpdateListener {
    /**
     * Header holders are created only through onCreateHeaderViewHolder. getItemViewType always
     * returns TYPE_MATCH, so every ordinary row is a match row.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MATCH = 2;
    /**
     * Both injected fields stay null until the component call in the constructor fills them.
     */
    @Inject
    TorlerelApi mApi;
    @Inject
    FavoriteHelper mFavoriteHelper;
    /**
     * Rows in display order. Each row carries the index of its sport header in mHeaderItems.
     */
    private ArrayList<FavItem> mItems;
    /**
     * Holds one entry per sport, in sorted sport-name order. Each entry is the first favorite of
     * that sport and is read only for its sport_name.
     */
    private ArrayList<FavoriteItem> mHeaderItems = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private final Context mContext;
    /**
     * Bound to the looper of the thread that constructs the adapter. It is used to move
     * video-update callbacks onto that thread.
     */
    private final Handler mHandler;

    public FavoritesAdapter(Context context) {
        // Injection must come first, because mApi is null until now and the next lines call into
        // it.
        TorlerelApplication.Companion.getComponent().inject(this);
        mItems = new ArrayList<>();

        mContext = context;
        // Registers for video updates so that onVideoUpdate can redraw the list.
        mApi.addOnVideoUpdateListener(this);
        // A Handler made without a looper takes the current thread's looper, so the constructor
        // must run on a thread that has one, normally the UI thread.
        mHandler = new Handler();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public void onVideoUpdate() {
        // The callback may arrive on any thread. Posting it runs notifyDataSetChanged on the
        // handler's thread, and RecyclerView needs that to be the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // A view type other than the two constants falls through and returns a null holder.
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_slice_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case TYPE_MATCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false);
                holder = new MatchViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Headers reuse the TYPE_HEADER branch, so they get the item_slice_header layout and a
        // HeaderViewHolder.
        return onCreateViewHolder(parent, TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Records which holder currently shows this row before the match is bound into it.
        FavItem item = mItems.get(position);
        item.setViewHolder(holder);

        ((MatchViewHolder) holder).bind(item.mMatch);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, long headerId) {
        ((HeaderViewHolder) holder).bind(headerId, mHeaderItems.get((int) headerId).sport_name);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_MATCH;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows of one sport share a header id. That shared id is what lets the header
        // decorator draw a single header per group.
        return mItems.get(position).mHeaderId;
    }

    /**
     * A null list leaves the adapter empty, with zero rows and no headers.
     */
    public void setResponse(@Nullable List<FavoriteItem> response) {
        createItems(response);
        notifyDataSetChanged();
    }

    /**
     * Both lists are replaced by new ones rather than cleared. The old rows and headers are
     * dropped even when matches is null.
     */
    private void createItems(List<FavoriteItem> matches) {
        mItems = new ArrayList<>();
        mHeaderItems = new ArrayList<>();

        if (matches == null) {
            notifyDataSetChanged();
        } else {
            // group by sport name, one header per sport
            HashMap<String, ArrayList<FavoriteItem>> slices = new HashMap<>();
            for (FavoriteItem item : matches) {
                if (!slices.containsKey(item.sport_name)) {
                    slices.put(item.sport_name, new ArrayList<FavoriteItem>());
                }
                slices.get(item.sport_name).add(item);
            }
            ArrayList<String> header_keys = new ArrayList<>(slices.keySet());

            // Uses natural String order, which is case-sensitive, so uppercase names sort before
            // lowercase ones.
            Collections.sort(header_keys);

            // The counter gives each sorted sport its header id. For example, input Tennis,
            // Football, Tennis gives Football=0 and Tennis=1, with rows Football(0), Tennis(1),
            // Tennis(1).
            long i = 0;
            for (String key : header_keys) {
                long header_position = i++;

                ArrayList<FavoriteItem> array = slices.get(key);
                // The list is never empty, because a list is only created just before an item is
                // added to it.
                mHeaderItems.add(array.get(0));
                for (FavoriteItem item : array) {
                    mItems.add(new FavItem(item, header_position));
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * An inner class, so it can reach mFavoriteHelper, mContext and the adapter's
     * notifyDataSetChanged.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public long match_id;
        public String sport_name;

        private AppCompatTextView textViewMatchName;
        private ImageButton imageButtonStar;
        private FavoriteItem mItem;

        public MatchViewHolder(View itemView) {
            super(itemView);

            // A tap on the row itself opens the stakes screen for the match bound last.
            itemView.setOnClickListener(this);

            textViewMatchName = (AppCompatTextView) itemView.findViewById(R.id.textView_matchname);
            imageButtonStar = (ImageButton) itemView.findViewById(R.id.imageButton_star);
        }

        public void bind(final FavoriteItem item) {
            mItem = item;

            match_id = item.match_id;
            sport_name = item.sport_name;
            textViewMatchName.setText("" + item.match_name);

            // A filled star means the match is currently a favorite, and an outlined star means it
            // is not.
            boolean b = mFavoriteHelper.isFavorite(mItem.match_id);

            if (b) {
                imageButtonStar.setImageResource(R.drawable.ic_star_black_24dp);
            } else {
                imageButtonStar.setImageResource(R.drawable.ic_star_border_black_24dp);
            }

            // Every bind sets a new listener, replacing the one from the previous bind of this
            // holder.
            imageButtonStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task is made for each tap. onPreExecute and onPostExecute run on the
                    // UI thread, and doInBackground runs on a pool thread.
                    AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                        private WaitDialog dialog;

                        @Override
                        protected void onPreExecute() {
                            // The dialog uses the context passed to the adapter's constructor.
                            dialog = new WaitDialog(mContext);
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // item is the match this listener was bound with, so the tapped match
                            // is toggled even if the holder is rebound before the task runs.
                            return mFavoriteHelper.toggleFavorite(item.match_id, item.sport_id);
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            // Rebinding every row makes each star re-read isFavorite, so the
                            // tapped star shows its new state.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    };
                    // THREAD_POOL_EXECUTOR lets several taps run in parallel, instead of queueing
                    // them on AsyncTask's default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        @Override
        public void onClick(View v) {
            long match_id = mItem.match_id;
            String sport_name = mItem.sport_name;
            // A match counts as live only when its type equals FavoriteItem.TYPE_LIVE.
            boolean live = mItem.type == FavoriteItem.TYPE_LIVE;

            StakesActivity.Companion.startActivity(mContext, live, mItem.sport_id, mItem.match_id);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView sportName;
        private final ImageView sportIcon;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            sportIcon = (ImageView) itemView.findViewById(ru.torlerel.app.cupis.R.id.imageView_sporticon);
            sportName = (TextView) itemView.findViewById(ru.torlerel.app.cupis.R.id.textView_sportname);
        }

        public void bind(Long header_id, String sport_name) {
            // The sport icon is always hidden in this list's headers.
            sportIcon.setVisibility(View.GONE);
            sportName.setText(sport_name);
        }
    }

    /**
     * Pairs a favorite match with the index of its sport header. It also remembers the holder that
     * last bound the row.
     */
    public static class FavItem {
        /**
         * A boxed Long that is unboxed when getHeaderId returns it.
         */
        private Long mHeaderId;
        public FavoriteItem mMatch;
        private RecyclerView.ViewHolder mViewHolder;

        public FavItem(FavoriteItem match, long header_id) {
            this.mMatch = match;
            mHeaderId = header_id;
        }

        public void setViewHolder(RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return mViewHolder;
        }
    }
}
