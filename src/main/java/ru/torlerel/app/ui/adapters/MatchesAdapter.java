/*
 * Shows a list of matches that can be narrowed to today or tomorrow. Each row has a name, an
 * optional freebet label and a favorite star. setResponse keeps the full list in mAllMatches.
 * Whenever the response, sort type or filter type changes, filter rebuilds mMatches from that
 * list, then sort runs and the whole list redraws. Only the no-argument constructor injects
 * FavoriteHelper at once. With the other constructors it stays null until the first star tap
 * injects it, and until then every star is drawn as not a favorite.
 */
package ru.torlerel.app.ui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Matches2Response;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.ui.dialogs.WaitDialog;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;

public class MatchesAdapter extends ClickSupportAdapter<MatchesAdapter.MatchViewHolder> {
    @Inject
    public FavoriteHelper mFavoriteHelper;
    /**
     * Change this through setFilterType. Assigning the field alone does not refilter mMatches.
     */
    public FilterType mFilterType;
    private Context mContext;
    /**
     * The visible rows. mAllMatches below is the unfiltered copy of the last response, and both
     * are null when there is no data.
     */
    private LinkedList<Matches2Response.MatchItem> mMatches;
    private LinkedList<Matches2Response.MatchItem> mAllMatches;
    private SortType mSortType;

    /**
     * Neither injects FavoriteHelper nor sets mContext here. The star tap injects on first use and
     * falls back to the star's own context.
     */
    public MatchesAdapter(SortType sortType) {
        mSortType = sortType;
        mFilterType = FilterType.All;
    }

    public MatchesAdapter() {
        mSortType = SortType.Popular;
        mFilterType = FilterType.All;

        TorlerelApplication.Companion.getComponent().inject(this);
    }

    /**
     * This is the only constructor that sets mContext. The wait dialog uses it, or else the
     * star's own context.
     */
    public MatchesAdapter(Context context) {
        mSortType = SortType.Popular;
        mFilterType = FilterType.All;

        mContext = context;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false);
        return new MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Matches2Response.MatchItem match = mMatches.get(position);
        // Odd positions get the dark background and even positions the light one, giving striped
        // rows.
        holder.bind(match, position % 2 != 0);
    }

    @Override
    public int getItemCount() {
        return mMatches == null ? 0 : mMatches.size();
    }

    public void setResponse(@Nullable Matches2Response response) {
        // A null at any level of the response clears both lists, so the adapter shows no rows.
        if (response == null || response.data == null || response.data.it == null) {
            mAllMatches = null;
            mMatches = null;
        } else {
            mAllMatches = new LinkedList<>(response.data.it);
            // Filtering must run before sorting, because filter replaces mMatches with a fresh
            // copy.
            filter();
            sort();
        }
        notifyDataSetChanged();
    }

    public void setSortType(SortType sortType) {
        mSortType = sortType;
        filter();
        sort();
        notifyDataSetChanged();
    }

    public void setFilterType(FilterType filterType) {
        mFilterType = filterType;
        filter();
        sort();
        notifyDataSetChanged();
    }

    public void filter() {
        // The day bounds are epoch milliseconds that keep the current seconds. For example, at
        // 10:15:30, today is this day at 23:59:30 and tomorrow is the next day at 23:59:30.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);

        long today = cal.getTime().getTime();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        long tomorrow = cal.getTime().getTime();

        // Each call starts again from a copy of mAllMatches, so switching filters never narrows an
        // already filtered list.
        mMatches = mAllMatches == null ? null : new LinkedList<>(mAllMatches);
        if (mMatches == null) {
            return;
        }

        switch (mFilterType) {
            case All:
                break;
            case Today: {

                for (Iterator<Matches2Response.MatchItem> iter = mMatches.iterator(); iter.hasNext(); ) {
                    Matches2Response.MatchItem val = iter.next();

                    // getDate is multiplied by 1000L to compare with the millisecond bounds in
                    // long arithmetic. Today keeps every match up to the end of today, past ones
                    // included.
                    if (val.getDate() * 1000L > today) {
                        iter.remove();
                    }
                }
                break;
            }
            case Tomorrow: {

                for (Iterator<Matches2Response.MatchItem> iter = mMatches.iterator(); iter.hasNext(); ) {
                    Matches2Response.MatchItem val = iter.next();

                    // Keeps matches from the end of today through the end of tomorrow, both ends
                    // inclusive. For example, a match tomorrow at 20:00 stays, while one two days
                    // ahead at 08:00 is removed.
                    if ((val.getDate() * 1000L < today) || (val.getDate() * 1000L > tomorrow)) {
                        iter.remove();
                    }
                }
                break;
            }
        }
    }

    public void sort() {}

    public enum FilterType {
        All,
        Today,
        Tomorrow
    }

    public enum SortType {
        Popular,
        Alphabetical,
        Date
    }

    /**
     * An inner class, so it can reach mFavoriteHelper, mContext and notifyDataSetChanged.
     */
    public class MatchViewHolder extends ClickSupportViewHolder {
        public long match_id;

        public long sport_id;
        private AppCompatTextView textViewMatchName;
        private ImageButton imageButtonStar;
        private Matches2Response.MatchItem mMatch;
        private TextView textViewFreebet;

        public MatchViewHolder(View itemView) {
            super(itemView);

            textViewMatchName = (AppCompatTextView) itemView.findViewById(R.id.textView_matchname);
            imageButtonStar = (ImageButton) itemView.findViewById(R.id.imageButton_star);
            textViewFreebet = (TextView) itemView.findViewById(R.id.textView_freebet_available);
        }

        public void bind(final Matches2Response.MatchItem match, boolean odd) {
            mMatch = match;

            match_id = match.id;
            sport_id = match.sport_id;
            textViewMatchName.setText("" + match.name);

            if (odd) {
                itemView.setBackgroundResource(R.color.item_dark);
            } else {
                itemView.setBackgroundResource(R.color.item_light);
            }

            // The label shows only when the match offers a freebet and has a bonus5_min_koef,
            // which is placed into the freebet_available_text string.
            if (match.freebet && match.bonus5_min_koef != null) {
                textViewFreebet.setVisibility(View.VISIBLE);
                textViewFreebet.setText(textViewFreebet.getContext().getString(R.string.freebet_available_text, match.bonus5_min_koef));
            } else {
                textViewFreebet.setVisibility(View.GONE);
            }

            // When FavoriteHelper has not been injected yet, the outlined star is shown.
            imageButtonStar.setImageResource(mFavoriteHelper != null && mFavoriteHelper.isFavorite(match.id) ? R.drawable.ic_star_black_24dp : R.drawable.ic_star_border_black_24dp);

            imageButtonStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                        private WaitDialog dialog;

                        @Override
                        protected void onPreExecute() {
                            // Injects on the first tap, on the UI thread, so mFavoriteHelper is
                            // set before doInBackground uses it.
                            if (mFavoriteHelper == null) {
                                TorlerelApplication.Companion.getComponent().inject(MatchesAdapter.this);
                            }
                            // Uses the star's own context when the adapter was built without a
                            // context.
                            dialog = new WaitDialog(mContext != null ? mContext : imageButtonStar.getContext());
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // match is the final parameter of this bind, so the task toggles the
                            // match that was bound when the listener was set.
                            return mFavoriteHelper.toggleFavorite(match.id, match.sport_id);
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            // The redraw makes each star re-read isFavorite and show its new
                            // state.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    };
                    // Runs on the thread pool, so several taps can toggle in parallel.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }


    }
}
