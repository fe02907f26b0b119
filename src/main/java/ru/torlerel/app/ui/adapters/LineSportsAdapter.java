/*
 * Lists sports as striped rows showing each sport's uppercase name, its count and an icon.
 * setResponse copies the response's sport list, sorts it with OrderComparator and redraws. A null
 * response or null data clears the list, so getItemCount returns 0. Click handling comes from
 * ClickSupportAdapter, whose onBindViewHolder runs before each row is bound. The live flag is
 * fixed at construction and passed to every row bind.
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

public class LineSportsAdapter extends ClickSupportAdapter {
    private final boolean mIsLive;
    private ArrayList<Sports2Response.SportItem> mSports;

    public LineSportsAdapter(boolean live) {
        mIsLive = live;
    }

    @Override
    public SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport, parent, false);
        return new SportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClickSupportViewHolder holder, int position) {
        // Calls the base bind first so ClickSupportAdapter can attach its click handling to the
        // holder.
        super.onBindViewHolder(holder, position);

        Sports2Response.SportItem sport = mSports.get(position);
        ((SportViewHolder) holder).bind(sport, position % 2 != 0, mIsLive);
    }

    @Override
    public int getItemCount() {
        return mSports == null ? 0 : mSports.size();
    }

    public void setResponse(@Nullable Sports2Response response) {
        if (response == null || response.data == null) {
            mSports = null;
        } else {
            // Sorting a new ArrayList reorders this adapter's copy, not the list inside the
            // response.
            mSports = new ArrayList<>(response.data);
            Collections.sort(mSports, new OrderComparator());
        }
        notifyDataSetChanged();
    }

    public static class SportViewHolder extends ClickSupportViewHolder {
        public long sport_id;
        public String sport_name;

        private AppCompatTextView textViewSportName;
        private AppCompatImageView imageViewSportIcon;
        public long order;


        public SportViewHolder(View itemView) {
            super(itemView);

            textViewSportName = (AppCompatTextView) itemView.findViewById(ru.torlerel.app.cupis.R.id.textView_sportname);
            imageViewSportIcon = (AppCompatImageView) itemView.findViewById(ru.torlerel.app.cupis.R.id.imageView_sporticon);
        }

        public void bind(Sports2Response.SportItem sport, boolean odd, boolean live) {
            sport_id = sport.id;
            order = sport.order.intValue();
            sport_name = sport.name.toUpperCase();

            // For example, a sport named Tennis with count 12 is shown as "TENNIS (12)".
            textViewSportName.setText(sport.name.toUpperCase() + String.format(" (%d)", sport.count));

            // The icon resource is looked up from the sport id through ImageHelper.
            imageViewSportIcon.setImageResource(ImageHelper.getIcon(sport_id));

            if (odd) {
                itemView.setBackgroundResource(R.color.item_dark);
            } else {
                itemView.setBackgroundResource(R.color.item_light);
            }
        }
    }
}
