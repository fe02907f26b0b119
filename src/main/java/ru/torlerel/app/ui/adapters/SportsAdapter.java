/*
 * Shows a list of sports in a RecyclerView. Each row holds an upper-cased name with a count, an
 * icon chosen by sport id, and a background that alternates between dark and light. setResponse
 * copies and sorts the response data, then refreshes the list. onBindViewHolder passes each item,
 * its row parity and the live flag to SportViewHolder.bind. The list stays empty until setResponse
 * receives non-null data.
 */
package ru.torlerel.app.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Sports2Response;
import ru.torlerel.app.helpers.ImageHelper;
import ru.torlerel.app.helpers.OrderComparator;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;

public class SportsAdapter extends ClickSupportAdapter
{
    /**
     * Sorted copy of the last response's data, or null when there is none; null makes getItemCount
     * return 0.
     */
    private ArrayList<Sports2Response.SportItem> mSports;
    /**
     * Fixed at construction and passed to every bind call.
     */
    private final boolean mIsLive;

    public SportsAdapter(boolean is_live)
    {
        mIsLive = is_live;
    }

    @Override
    public SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport, parent, false);
        return new SportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClickSupportViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        Sports2Response.SportItem sport = mSports.get(position);
        ((SportViewHolder)holder).bind(sport, position % 2 != 0, mIsLive);
    }

    @Override
    public int getItemCount()
    {
        return mSports == null ? 0 : mSports.size();
    }

    public void setResponse(@Nullable Sports2Response response)
    {
        if (response != null && response.data != null)
        {
            // Copying keeps the sort from reordering the response's own list.
            mSports = new ArrayList<>(response.data);
            Collections.sort(mSports, new OrderComparator());
        }
        else
        {
            mSports = null;
        }

        notifyDataSetChanged();
    }

    public static class SportViewHolder extends ClickSupportViewHolder
    {
        private AppCompatTextView textViewSportName;
        private AppCompatImageView imageViewSportIcon;

        /**
         * Public copies of the bound sport's id, upper-cased name and order, overwritten on each
         * bind.
         */
        public long sport_id;
        public String sport_name;
        public long order;

        public SportViewHolder(View itemView)
        {
            super(itemView);

            textViewSportName = (AppCompatTextView) itemView.findViewById(R.id.textView_sportname);
            imageViewSportIcon = (AppCompatImageView) itemView.findViewById(R.id.imageView_sporticon);
        }

        public void bind(Sports2Response.SportItem sport, boolean dark, boolean is_live)
        {
            sport_id = sport.id;
            order = sport.order.intValue();
            sport_name = sport.name.toUpperCase();
            // For name "Tennis" and count 7 the text is "TENNIS (7)".
            textViewSportName.setText(sport.name.toUpperCase() + String.format(" (%d)", sport.count));
            imageViewSportIcon.setImageResource(ImageHelper.getIcon(sport_id));

            // Both branches set a background, so a recycled row never keeps the colour of its
            // earlier position.
            if (dark)
            {
                itemView.setBackgroundResource(R.color.item_dark);
            }
            else
            {
                itemView.setBackgroundResource(R.color.item_light);
            }
        }
    }
}
