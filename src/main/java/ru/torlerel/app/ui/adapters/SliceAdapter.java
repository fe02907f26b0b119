/*
 * Shows matches grouped under sport headers, with three stake slots per match, each value colored
 * by its stake's getChange result. setResponse calls createItems, which groups matches by sid,
 * sorts the groups by sid and builds one SliceItem per match. It then copies each stake's previous
 * value into old_v and triggers a full rebind. Headers are drawn through the
 * HeaderDecoratorAdapter methods using getHeaderId and the sid-to-name map, while every list row
 * is a MatchViewHolder. Taps on a row, its video button, its stake slots or its star go to
 * SliceAdapterListener. The adapter registers with the api for video updates and posts a full
 * rebind when one arrives.
 */
package ru.torlerel.app.ui.adapters;

import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Slice2Response;
import ru.torlerel.app.api.response.api2.common.SliceMatch;
import ru.torlerel.app.api.response.api2.common.Stake2;
import ru.torlerel.app.api.video.IVideoApi;
import ru.torlerel.app.helpers.DateHelper;
import ru.torlerel.app.helpers.ImageHelper;
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter;

public class SliceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IVideoApi.IVideoUpdateListener, HeaderDecoratorAdapter<RecyclerView.ViewHolder> {

    /**
     * Used only for header views made through onCreateHeaderViewHolder. getItemViewType returns
     * TYPE_MATCH for every list row.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MATCH = 2;

    /**
     * Данные
     */
    private ArrayList<SliceItem> mItems = new ArrayList<>();
    /**
     * Имена видов спорта по Id
     */
    private HashMap<Long, String> mNamesMap;

    private final SliceAdapterListener mListener;

    private final TorlerelApi mApi;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so posted
     * rebinds run on that thread.
     */
    private final Handler mHandler;

    /**
     * Copied onto each tapped stake, so the listener can tell which kind of list the tap came
     * from.
     */
    private boolean mLive = false;

    /**
     * live must not be null, because it is unboxed into mLive.
     */
    public SliceAdapter(TorlerelApi api, SliceAdapterListener fragment, Boolean live) {
        super();
        mListener = fragment;
        mApi = api;
        // Registers for video updates so rows can show or hide the video button when availability
        // changes.
        mApi.addOnVideoUpdateListener(this);
        mHandler = new Handler();
        mLive = live;
    }

    @Override
    public void onVideoUpdate() {
        // The rebind is posted to the handler instead of running in the callback, so it runs on
        // the handler's thread whichever thread delivers the update.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than TYPE_HEADER and TYPE_MATCH.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slice_header, parent, false);
                holder = new SliceAdapter.HeaderViewHolder(headerView);
                break;
            case TYPE_MATCH:
                View matchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slice_match, parent, false);
                holder = new MatchViewHolder(matchView);
                break;
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Header decoration reuses the TYPE_HEADER branch, so headers use the same layout and
        // holder class.
        return onCreateViewHolder(parent, TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SliceItem item = mItems.get(position);
        // Stores the holder on the item, so getViewHolder returns the row this match was last
        // bound to.
        item.setViewHolder(holder);
        ((MatchViewHolder) holder).bind(item.mMatch);
    }

    /**
     * The header name is looked up in mNamesMap by the same sid that serves as the header id.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, long id) {
        ((HeaderViewHolder) holder).bind(id, mNamesMap.get(id));
    }

    @Override
    public int getItemViewType(int position) {
        // Every list row is a match row; headers are not list positions.
        return TYPE_MATCH;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the sid of the match's group. Sorting in createItems keeps equal sids
        // next to each other, so each group gets one header.
        return mItems.get(position).mHeaderId;
    }

    /**
     * Passing null clears the rows and leaves mNamesMap as it was.
     */
    public void setResponse(@Nullable ArrayList<Slice2Response.Champ> response) {
        createItems(response);
        notifyDataSetChanged();
    }

    /**
     * Order matters here. Old stakes are collected from the current mItems before mItems is
     * replaced, then matched by stake id against the new stakes.
     */
    private void createItems(ArrayList<Slice2Response.Champ> champs) {
        // Keyed by stake id; if two old stakes share an id, the one seen later wins.
        HashMap<Long, Stake2> oldStakes = new HashMap<>();
        for (SliceItem item : mItems) {
            if (item.mMatch.it != null) {
                for (Stake2 stake : item.mMatch.it) {
                    oldStakes.put(stake.id, stake);
                }
            }
        }
        mItems = new ArrayList<>();
        if (champs != null) {
            mNamesMap = new HashMap<>();
            // Groups matches by sid. Several champs with the same sid share one list, which keeps
            // champ order and then match order.
            HashMap<Long, ArrayList<SliceMatch>> map = new HashMap<>();
            for (Slice2Response.Champ champ : champs) {
                ArrayList<SliceMatch> array = map.get(champ.sid);
                if (array == null) {
                    array = new ArrayList<>();
                    map.put(champ.sid, array);

                }
                // Copies the champ's sn, sid and cn onto each match, so rows and click callbacks
                // can read them without the champ.
                for (SliceMatch match : champ.it) {
                    match.sn = champ.sn;
                    match.sid = champ.sid;
                    match.cn = champ.cn;
                    array.add(match);
                }
                // Keeps one name per sid; a later champ with the same sid overwrites the earlier
                // name.
                mNamesMap.put(champ.sid, champ.sn);
            }
            ArrayList<Long> keys = new ArrayList<>(map.keySet());
            // HashMap order is undefined, so the sids are sorted ascending; sids 7, 2 and 5 give
            // groups in the order 2, 5, 7.
            Collections.sort(keys);
            for (long header_position : keys) {
                ArrayList<SliceMatch> array = map.get(header_position);
                for (SliceMatch match : array) {
                    mItems.add(new SliceItem(match, header_position));
                }
            }
            // Each new stake takes as old_v the v of the previous stake with the same id, or null
            // if there was none; an old v of 1.85 for id 42 becomes old_v 1.85 on the new id-42
            // stake.
            for (SliceItem item : mItems) {
                if (item.mMatch != null) {
                    if (item.mMatch.it != null) {
                        for (Stake2 stake : item.mMatch.it) {
                            if (oldStakes.containsKey(stake.id)) {
                                stake.old_v = oldStakes.get(stake.id).v;
                            } else {
                                stake.old_v = null;
                            }
                        }
                    }
                }
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView sportIcon;
        private final TextView sportName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // These ids are looked up in the cupis R class.
            sportIcon = (ImageView) itemView.findViewById(ru.torlerel.app.cupis.R.id.imageView_sporticon);
            sportName = (TextView) itemView.findViewById(ru.torlerel.app.cupis.R.id.textView_sportname);
        }

        public void bind(Long sport_id, String sport_name) {
            // ImageHelper picks the icon from the sport id.
            sportIcon.setImageResource(ImageHelper.getIcon(sport_id));
            sportName.setText(sport_name);
        }
    }

    /**
     * Callbacks for row and video taps, stake-slot taps and star taps.
     */
    public interface SliceAdapterListener {
        void onMatchClick(Long sportId, long matchId, boolean live);

        void onStakeClick(Long sportId, String sportMatchName, String sportName, String champName, Stake2 stake);

        void onStarClick(long matchId, Long sportId);
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTextViewMatchName;
        private final TextView mTextViewMatchDate;
        private final TextView mTextViewChampName;
        private final TextView mTextViewEventInfo;
        private final ImageButton mImageButtonVideo;
        private final TextView mOrdinarOnly;
        private final ImageView mImageViewLock;
        private final LinearLayout mLayoutStakesView;
        /**
         * Parallel lists for the three slots: containers, name views and value views, all indexed
         * 0 to 2 in the same order.
         */
        private ArrayList<View> mLayoutViews;
        private ArrayList<TextView> mTextViewsStakeName;
        private ArrayList<TextView> mTextViewsStakeValue;
        private ImageButton imageButtonStar;
        private TextView mTextViewMatchComment;

        /**
         * The match set by the latest bind, read by onClick.
         */
        private SliceMatch mMatch;

        public MatchViewHolder(View itemView) {
            super(itemView);
            // The whole row, the video button and the three stake slots all share this holder's
            // onClick, which tells them apart by comparing views.
            itemView.setOnClickListener(this);

            mImageViewLock = (ImageView) itemView.findViewById(R.id.imageView_lock);
            mTextViewMatchName = (TextView) itemView.findViewById(R.id.textView_match_name);
            mTextViewMatchDate = (TextView) itemView.findViewById(R.id.textView_match_date);
            mTextViewChampName = (TextView) itemView.findViewById(R.id.textView_champ_name);
            mTextViewEventInfo = (TextView) itemView.findViewById(R.id.textView_match_eventinfo);
            mImageButtonVideo = (ImageButton) itemView.findViewById(R.id.imageButton_video);
            mImageButtonVideo.setOnClickListener(this);

            mOrdinarOnly = (TextView) itemView.findViewById(R.id.ordinar_only);

            mLayoutStakesView = (LinearLayout) itemView.findViewById(R.id.layout_stakes);
            mLayoutViews = new ArrayList<>();
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_1));
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_2));
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_3));
            for (View v : mLayoutViews) {
                v.setOnClickListener(this);
            }

            imageButtonStar = (ImageButton) itemView.findViewById(R.id.imageButton_star);

            mTextViewsStakeName = new ArrayList<>();
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_1));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_2));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_3));
            mTextViewsStakeValue = new ArrayList<>();
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_1));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_2));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_3));

            mTextViewMatchComment = (TextView)itemView.findViewById(ru.torlerel.app.cupis.R.id.match_comment);
        }

        /**
         * Every view is reset on each call because holders are reused for other matches.
         */
        public void bind(final SliceMatch match) {
            mMatch = match;
            mTextViewMatchName.setText(match.n);
            mTextViewChampName.setText(match.cn);
            mTextViewEventInfo.setText(match.sc);
            mTextViewMatchComment.setText(match.mc);
            // ms of 1 or 3 shows the lock icon; null or any other value hides it. ms is compared
            // only after the null check, because unboxing null would throw.
            if (mMatch.ms != null && (mMatch.ms == 1 || mMatch.ms == 3)) {
                mImageViewLock.setVisibility(View.VISIBLE);
            } else {
                mImageViewLock.setVisibility(View.GONE);
            }
            mTextViewMatchDate.setText(DateHelper.timestampToString(match.t));
            // Asks the api on every bind, so the rebind that onVideoUpdate posts refreshes this
            // visibility.
            if (mApi.isVideoAvaliable(match.id)) {
                mImageButtonVideo.setVisibility(View.VISIBLE);
            } else {
                mImageButtonVideo.setVisibility(View.GONE);
            }
            // The ordinar_only label shows only when specVal is exactly 1.
            if (match.specVal == 1) {
                mOrdinarOnly.setVisibility(View.VISIBLE);
            } else {
                mOrdinarOnly.setVisibility(View.GONE);
            }
            // Stakes are shown only when the list exists, is not empty and ms is neither 1 nor 3.
            if (match.it != null && !match.it.isEmpty() && (mMatch.ms == null || (mMatch.ms != 1 && mMatch.ms != 3))) {
                mLayoutStakesView.setVisibility(View.VISIBLE);
                // Always fills three slots. With fewer stakes, the extra slots repeat the last
                // one, so two stakes show as 0, 1, 1. The check above ensures at least one stake.
                for (int i = 0; i < 3; i++) {
                    int j = i;
                    if (match.it.size() - 1 < i) {
                        j = match.it.size() - 1;
                    }
                    Stake2 stake = match.it.get(j);
                    int res = 0;
                    // NONE uses the theme's textColorPrimary, while RISE and FALL use the rise and
                    // fall color resources. Any other result leaves res at 0.
                    switch (stake.getChange()) {
                        case NONE:
                            TypedValue typedValue = new TypedValue();
                            mLayoutStakesView.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                            TypedArray arr =
                                    mLayoutStakesView.getContext().obtainStyledAttributes(
                                            typedValue.data, new int[]{android.R.attr.textColorPrimary});
                            // Falls back to -1 if the resolved style has no such color.
                            res = arr.getColor(0, -1);
                            // The TypedArray is recycled right after the color is read and must
                            // not be used again.
                            arr.recycle();
                            break;
                        case RISE:
                            res = mLayoutStakesView.getContext().getResources().getColor(R.color.rise);
                            break;
                        case FALL:
                            res = mLayoutStakesView.getContext().getResources().getColor(R.color.fall);
                            break;
                    }
                    // The name is sh, then i with a space on each side, then p in parentheses with
                    // one decimal; sh "X", i "2" and p 1.5 give "X 2 (1.5)" in a locale that uses
                    // a dot.
                    String name = stake.sh;
                    try {
                        if (stake.i != null) {
                            name = name + String.format(" %s ", stake.i);
                        }
                        if (stake.p != null) {
                            name = name + String.format("(%.1f)", stake.p);
                        }
                    } catch (Exception e) {
                        // On a formatting failure the stack trace is printed and the name built so
                        // far is still shown.
                        e.printStackTrace();
                    }
                    mTextViewsStakeName.get(i).setText(name);
                    // Written with two decimals in the default locale; the slot index i, not the
                    // clamped j, picks the view.
                    mTextViewsStakeValue.get(i).setText(String.format("%.2f", stake.v));
                    mTextViewsStakeValue.get(i).setTextColor(res);
                    if (mMatch.ms != null && (mMatch.ms == 1 || mMatch.ms == 3)) {
                        mLayoutViews.get(i).setBackgroundResource(R.drawable.button_disabled);
                        mLayoutViews.get(i).setOnClickListener(null);
                    } else {
                        // The listener is attached again on every bind, so a slot is clickable
                        // whenever this branch runs.
                        mLayoutViews.get(i).setOnClickListener(this);
                    }
                }
            } else {
                mLayoutStakesView.setVisibility(View.GONE);
            }
            // The star icon is reset to the border drawable on every bind.
            imageButtonStar.setImageResource(R.drawable.ic_star_border_black_24dp);
            // A new listener captures this bind's match, so a star tap reports that match's id and
            // sid.
            imageButtonStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onStarClick(match.id, match.sid);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A tap on the row or on the video button opens the match, always with live passed as
            // false.
            if (v == itemView || v == mImageButtonVideo) {
                {
                    mListener.onMatchClick(mMatch.sid, mMatch.id, false);
                }
            } else {
                // Finds which of the three slots was tapped. A view that matches none of them
                // falls back to slot 0.
                int index = 0;
                for (int i = 0; i < 3; i++) {
                    if (mLayoutViews.get(i) == v) {
                        index = i;
                    }
                }
                // Clamps the index the same way bind does, so a repeated slot maps to the last
                // stake; slot 2 with two stakes gives index 1.
                if (index > mMatch.it.size() - 1) {
                    index = mMatch.it.size() - 1;
                }
                Stake2 stake = mMatch.it.get(index);
                // The tapped stake object itself is changed: max is reset to zero and live is
                // copied from the adapter before the stake goes to the listener.
                stake.max = BigDecimal.ZERO;
                stake.live = mLive;
                mListener.onStakeClick(mMatch.sid, mMatch.n, mMatch.sn, mMatch.cn, stake);
            }
        }
    }

    /**
     * Pairs a match with the sid of its header group and the holder it was last bound to.
     */
    public static class SliceItem {
        public SliceMatch mMatch;
        private Long mHeaderId;
        /**
         * Set on each bind and not cleared afterwards, so it refers to the last holder that
         * displayed this item.
         */
        private RecyclerView.ViewHolder mViewHolder;

        public SliceItem(SliceMatch match, long header_id) {
            mMatch = match;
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
