/*
 * Lists championships from a Champs2Response in a RecyclerView with alternating light and dark
 * rows. setResponse copies the response's list and sorts it by the current SortType, and
 * setSortType re-sorts the held list in place; both then redraw all rows. Row clicks come through
 * ClickSupportAdapter, and each holder exposes the bound championship id as champ_id.
 */
package ru.torlerel.app.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.LinkedList;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Champs2Response;
import ru.torlerel.app.helpers.AlphabetComparator;
import ru.torlerel.app.helpers.OrderComparator;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;

public class ChampsAdapter extends ClickSupportAdapter {

    /**
     * Null until a response with champs arrives, and again after a null one; getItemCount counts
     * null as zero rows.
     */
    private LinkedList<Champs2Response.ChampsItem> mChamps;
    private SortType mSortType;


    /**
     * this() first sets Popular, then the given type replaces it.
     */
    public ChampsAdapter(SortType sortType) {
        this();
        mSortType = sortType;
    }

    public ChampsAdapter() {
        this.mSortType = SortType.Popular;
    }

    @Override
    public ChampViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_champ, parent, false);
        return new ChampViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClickSupportViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Odd positions get the dark background, so rows alternate, with position 0 light.
        Champs2Response.ChampsItem champ = mChamps.get(position);
        ((ChampViewHolder) holder).bind(champ, (position % 2) != 0 ? true : false);
    }

    @Override
    public int getItemCount() {
        return mChamps == null ? 0 : mChamps.size();
    }

    /**
     * Copies the champs so that sorting never reorders the response's own list.
     */
    public void setResponse(@Nullable Champs2Response response) {
        if (response != null && response.champs != null) {
            mChamps = new LinkedList<>(response.champs);
            sort();
        } else {
            mChamps = null;
        }
        notifyDataSetChanged();
    }



    public enum SortType {
        Order,
        Popular,
        Alphabetical
    }

    public void setSortType(SortType type) {
        mSortType = type;
        sort();
        notifyDataSetChanged();
    }

    /**
     * Alphabetical uses AlphabetComparator, while Order and Popular both use OrderComparator, so
     * switching between those two leaves the order unchanged.
     */
    public void sort() {
        if (mChamps == null) return;
        if (mSortType == SortType.Alphabetical) Collections.sort(mChamps, new AlphabetComparator());
        else Collections.sort(mChamps, new OrderComparator());
    }

    public static class ChampViewHolder extends ClickSupportViewHolder {
        private AppCompatTextView textViewChampName;
        public long champ_id;

        public ChampViewHolder(final View itemView) {
            super(itemView);
            textViewChampName = (AppCompatTextView) itemView.findViewById(R.id.textView_champname);
        }

        public void bind(Champs2Response.ChampsItem champ, boolean dark) {
            champ_id=champ.id;
            textViewChampName.setText(champ.name);
            if(dark){
                itemView.setBackgroundResource(R.color.item_dark);
            }else{
                itemView.setBackgroundResource(R.color.item_light);
            }
        }
    }
}
