/*
 * Lists toto matches grouped under championship headers and lets the user pick odds for each
 * match. setResponse rebuilds the rows through createItems. createItems first carries selections
 * over from old rows with the same match id, then wraps each match in a TotoItem whose header id
 * is the hash of its championship name, and mNamesMap maps that id back to the name. Headers come
 * through getHeaderId, onCreateHeaderViewHolder and onBindHeaderViewHolder. Match rows are bound
 * by TotoItemViewHolder, whose clicks toggle entries in the match's selectedOdds and redraw the
 * list. getItems and randomChoice read and change the same selections.
 */
package ru.torlerel.app.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.TotoShow2Response;
import ru.torlerel.app.helpers.DateHelper;
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter;

public class TotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderDecoratorAdapter<RecyclerView.ViewHolder>
{
    public static final String TAG = TotoAdapter.class.getSimpleName();

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MATCH = 2;

    /**
     * Rows in display order, each holding a match and its header id; it starts empty so getItems
     * and randomChoice work before any response.
     */
    private ArrayList<TotoItem> mItems = new ArrayList<>();
    /**
     * Maps header id to championship name and is filled in createItems; it is null until the first
     * setResponse, so header binding needs a response first.
     */
    private HashMap<Long, String> mNamesMap;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        // A view type other than the two constants yields a null holder.
        switch (viewType)
        {
            case TYPE_HEADER:
            {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toto_header, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
            }
            case TYPE_MATCH:
            {
                View matchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toto_item, parent, false);
                holder = new TotoAdapter.TotoItemViewHolder(matchView);
                break;
            }
        }

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        // Header views go through the same inflation path as the header case above.
        return onCreateViewHolder(parent, TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        TotoItem item = mItems.get(position);
        // Records which holder shows this row; getViewHolder returns it later.
        item.setViewHolder(holder);
        ((TotoItemViewHolder)holder).bind(item.mTotoItem);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, long id)
    {
        ((HeaderViewHolder)holder).bind(mNamesMap.get(id));
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every list row is a match; headers are supplied through the HeaderDecoratorAdapter
        // methods instead.
        return TYPE_MATCH;
    }

    @Override
    public int getItemCount()
    {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getHeaderId(int position)
    {
        // Rows of the same championship share this id, so they fall under one header.
        return mItems.get(position).mHeaderId;
    }

    public void setResponse(@Nullable ArrayList<TotoShow2Response.TotoListItem> response)
    {
        createItems(response);
        notifyDataSetChanged();
    }

    /**
     * Returns the matches with their current selectedOdds, in row order, in a fresh list.
     */
    public ArrayList<TotoShow2Response.TotoListItem> getItems()
    {
        ArrayList<TotoShow2Response.TotoListItem> items = new ArrayList<>();
        for(TotoItem item : mItems)
        {
            items.add(item.mTotoItem);
        }
        return items;
    }

    private void createItems(ArrayList<TotoShow2Response.TotoListItem> matches)
    {
        // Selections are carried over before the rows are replaced: a new match with the same id
        // as an old one takes the old match's selectedOdds, so choices survive a refresh.
        if(mItems != null && matches != null)
        {
            for (TotoShow2Response.TotoListItem item : matches)
            {
                for(TotoItem i : mItems)
                {
                    if(item.id.equals(i.mTotoItem.id))
                    {
                        // The list object itself is shared with the new match, not copied.
                        item.selectedOdds = i.mTotoItem.selectedOdds;
                    }
                }
            }
        }

        mItems = new ArrayList<>();
        mNamesMap = new HashMap<>();

        if (matches != null)
        {
            for (TotoShow2Response.TotoListItem item : matches)
            {
                // The header id is the championship name's hashCode widened to long, the same key
                // used in mNamesMap, so two matches from one championship get one id and one map
                // entry.
                mItems.add(new TotoItem(item, item.champName.hashCode()));
                mNamesMap.put((long) item.champName.hashCode(), item.champName);
            }

        }
    }

    /**
     * Replaces each match's selection with exactly one randomly chosen odd and drops earlier
     * picks; nextInt throws when a match has no odds.
     */
    public void randomChoice()
    {
        Random random = new Random();

        for(TotoItem item : mItems)
        {
            int choice = random.nextInt(item.mTotoItem.odds.size());
            item.mTotoItem.selectedOdds = new ArrayList<>();
            item.mTotoItem.selectedOdds.add(item.mTotoItem.odds.get(choice));
        }

        notifyDataSetChanged();
    }

    /**
     * Pairs a match with its header id and the last holder bound to it.
     */
    public static class TotoItem
    {
        private RecyclerView.ViewHolder mViewHolder;
        public TotoShow2Response.TotoListItem mTotoItem;
        /**
         * Set from the constructor's primitive long, so it is never null when getHeaderId unboxes
         * it.
         */
        private Long mHeaderId;

        public TotoItem(TotoShow2Response.TotoListItem item, long header_id)
        {
            mTotoItem = item;
            mHeaderId = header_id;
        }

        public void setViewHolder(RecyclerView.ViewHolder holder)
        {
            mViewHolder = holder;
        }

        public RecyclerView.ViewHolder getViewHolder()
        {
            return mViewHolder;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView sportName;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);

            sportName = (TextView) itemView.findViewById(R.id.textView_header);
        }

        public void bind(String sport_name)
        {
            sportName.setText(sport_name);
        }
    }

    /**
     * An inner class, so onClick can call the adapter's notifyDataSetChanged.
     */
    public class TotoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TotoShow2Response.TotoListItem mTotoItem;
        private final TextView mTextViewMatchName;
        private final TextView mTextViewMatchDate;

        /**
         * The three lists are parallel: index i holds slot i's name text, value text and clickable
         * layout.
         */
        private ArrayList<TextView> mTextViewsStakeName;
        private ArrayList<TextView> mTextViewsStakeValue;
        private ArrayList<View> mLayoutViews;

        public TotoItemViewHolder(View itemView)
        {
            super(itemView);

            // The row itself also listens, but onClick finds no slot index for it and does
            // nothing.
            itemView.setOnClickListener(this);

            mTextViewMatchName = (TextView) itemView.findViewById(R.id.textView_match_name);
            mTextViewMatchDate = (TextView) itemView.findViewById(R.id.textView_match_date);

            mLayoutViews = new ArrayList<>();
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_1));
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_2));
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_3));

            for (View v : mLayoutViews)
            {
                v.setOnClickListener(this);
            }

            mTextViewsStakeName = new ArrayList<>();
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_1));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_2));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_3));

            mTextViewsStakeValue = new ArrayList<>();
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_1));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_2));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_3));
        }

        public void bind(TotoShow2Response.TotoListItem match)
        {
            mTotoItem = match;
            mTextViewMatchName.setText(match.matchName);
            mTextViewMatchDate.setText(DateHelper.timestampToString(match.timestamp.longValue()));

            // Only the first odds.size() slots are filled. With more than three odds, get(i)
            // throws. With fewer, the remaining slots are cleared after the loop.
            for(int i = 0; i < match.odds.size(); i++)
            {
                TotoShow2Response.TotoOdd stake = match.odds.get(i);
                // For evname "1", percent 45.0 and odd 2.5 the slot shows "1 45.0%" and "2.50";
                // String.format uses the default locale, so the decimal separator can differ.
                String name = stake.evname + String.format(" %.1f%%", stake.percent);
                mTextViewsStakeName.get(i).setText(name);
                mTextViewsStakeValue.get(i).setText(String.format("%.2f", stake.odd));

                // contains compares with TotoOdd.equals; a selected odd's slot gets the
                // button_fall background.
                if(mTotoItem.selectedOdds != null && mTotoItem.selectedOdds.contains(stake))
                {
                    mLayoutViews.get(i).setBackgroundResource(R.drawable.button_fall);
                }
                else
                {
                    mLayoutViews.get(i).setBackgroundResource(R.drawable.button_disabled);
                }

                mLayoutViews.get(i).setOnClickListener(this);
            }

            // Clearing unused slots keeps a recycled row from showing a previous match's odds.
            for(int i = match.odds.size(); i < mLayoutViews.size(); i++)
            {
                mTextViewsStakeName.get(i).setText("");
                mTextViewsStakeValue.get(i).setText("");
                mLayoutViews.get(i).setBackgroundResource(R.drawable.button_disabled);
            }
        }

        @Override
        public void onClick(View v)
        {
            int index = -1;

            // Maps the clicked view to its slot; any view outside the three slots leaves index at
            // -1.
            for(int i = 0; i < 3; i++)
            {
                if(mLayoutViews.get(i) == v)
                {
                    index = i;
                }
            }

            // Clicks on an empty slot, whose index is not below odds.size(), are ignored.
            if(index != -1 && index < mTotoItem.odds.size())
            {
                TotoShow2Response.TotoOdd odd = mTotoItem.odds.get(index);
                // No selection has been made yet for this match
                if (mTotoItem.selectedOdds == null)
                {
                    mTotoItem.selectedOdds = new ArrayList<>();
                }
                // Toggles the odd: clicking an already chosen odd removes it and clicking another
                // adds it, so one match can have several odds selected.
                if (mTotoItem.selectedOdds.contains(odd))
                {
                    mTotoItem.selectedOdds.remove(odd);
                }
                else
                {
                    mTotoItem.selectedOdds.add(odd);
                }

                // Redraws all rows so the slot backgrounds show the new selection.
                notifyDataSetChanged();
            }
        }
    }
}
