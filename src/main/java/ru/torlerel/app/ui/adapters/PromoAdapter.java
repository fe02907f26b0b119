/*
 * Shows a list of promo entries, each drawn as a numbered card with one inflated row per nested
 * match entry, plus a coefficient line and a max-bet line. setResponse copies the given list into
 * the adapter and triggers a full rebind. onCreateViewHolder hands the same listener and api to
 * every holder it creates. Each holder remembers the entry it last bound, so a tap on that card's
 * bet button reports that entry's id through IPromoSelectListener.
 */
package ru.torlerel.app.ui.adapters;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Spec2Response;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

    /**
     * Starts empty and is replaced as a whole by setResponse. getItems hands out this same list,
     * so changes made through it are not followed by notifyDataSetChanged.
     */
    private ArrayList<Spec2Response.SpecItems> mItems = new ArrayList<>();
    private final PromoAdapter.IPromoSelectListener mListener;
    public final TorlerelApi mApi;

    public PromoAdapter(IPromoSelectListener listener, TorlerelApi api) {
        super();
        mApi = api;
        mListener = listener;
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored because every row uses the same item_spec_list layout.
        return PromoViewHolder.newInstance(LayoutInflater.from(parent.getContext()), parent, mListener, mApi);
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        Spec2Response.SpecItems item = mItems.get(position);
        // The position is passed so the card title can show the row's 1-based index.
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public ArrayList<Spec2Response.SpecItems> getItems() {
        return mItems;
    }

    /**
     * A null argument clears the list. Otherwise the items are copied into a new list, so later
     * adds or removes on the caller's list do not change what is shown until the next call.
     */
    public void setResponse(@Nullable ArrayList<Spec2Response.SpecItems> items) {
        if (items == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>(items);
        }
        // Rebinds everything because the old and new lists are never compared.
        notifyDataSetChanged();
    }

    public interface IPromoSelectListener {
        /**
         * Called with the id of the entry whose bet button was tapped.
         */
        void onPromoSelect(long promoId);
    }

    public static class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTextViewTitle;
        private final LinearLayout mLinearLyaoutContainer;
        private final TextView mTextViewCoeff;
        private final TextView mTextViewMaxBet;
        private final Button mButtonMakeBet;

        private final PromoAdapter.IPromoSelectListener mListener;

        /**
         * Set in bind and read in onClick, so a tap reports the entry currently shown by this
         * recycled holder.
         */
        private Spec2Response.SpecItems mItem;

        private final TorlerelApi mApi;

        public static PromoViewHolder newInstance(LayoutInflater inflater, ViewGroup parent,
                                                  PromoAdapter.IPromoSelectListener listener, TorlerelApi api) {
            View itemView = inflater.inflate(R.layout.item_spec_list, parent, false);
            return new PromoViewHolder(itemView, listener, api);
        }

        public PromoViewHolder(View itemView, PromoAdapter.IPromoSelectListener listener, TorlerelApi api) {
            super(itemView);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.textView_spec_title);
            mLinearLyaoutContainer = (LinearLayout) itemView.findViewById(R.id.linearLayout_spec_container);
            mTextViewMaxBet = (TextView) itemView.findViewById(R.id.textView_spec_maxbet);
            mTextViewCoeff = (TextView) itemView.findViewById(R.id.textView_spec_coeff);
            mButtonMakeBet = (Button) itemView.findViewById(R.id.button_spec_make_bet);
            mApi = api;
            mListener = listener;
        }

        /**
         * Rebuilds the whole card on each call: title, nested rows, coefficient text and max-bet
         * text.
         */
        public void bind(Spec2Response.SpecItems item, int position) {
            mItem = item;

            Resources res = itemView.getContext().getResources();
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

            // The title is the 1-based position rather than a field of the entry; position 0 shows
            // "1".
            mTextViewTitle.setText("" + (position + 1));
            // Holders are recycled, so rows added for an earlier entry must be removed before this
            // entry's rows are added.
            mLinearLyaoutContainer.removeAllViews();

            if (item.it != null) {
                for (Spec2Response.SpecMatchesItems i : item.it) {
                    // Inflated with the container as parent but not attached, so the container's
                    // layout params apply and addView attaches the row exactly once.
                    View view = inflater.inflate(R.layout.item_spec_list_item, mLinearLyaoutContainer, false);
                    ((TextView) view.findViewById(R.id.textView_spec_title)).setText(i.n);
                    ((TextView) view.findViewById(R.id.textView_spec_match)).setText(i.cn);
                    ((TextView) view.findViewById(R.id.textView_spec_event)).setText(i.e);
                    ((TextView) view.findViewById(R.id.textView_spec_match_coeff)).setText(String.format("%.2f", i.k));
                    mLinearLyaoutContainer.addView(view);
                }
            }

            // The spec_coeff string is formatted with s and c as its two arguments, in that order.
            mTextViewCoeff.setText(res.getString(R.string.spec_coeff, item.s, item.c));

            // m is narrowed to an int before formatting, so a fractional value is truncated toward
            // zero.
            mTextViewMaxBet.setText(res.getString(R.string.spec_max_bet, (int) item.m));

            // The listener is set again on every bind, but it is always this same holder object.
            mButtonMakeBet.setOnClickListener(this);
        }

        public Spec2Response.SpecItems getItem() {
            return mItem;
        }

        @Override
        public void onClick(View view) {
            // Reports the id of the entry set by the latest bind. The listener is only attached
            // inside bind, so mItem has been set by the time a click arrives.
            mListener.onPromoSelect(mItem.id);
        }
    }
}
