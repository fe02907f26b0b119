/*
 * Renders basket items for confirmation as read-only rows: the match name, the event with its
 * current rate or a red not-available note, and a rate-change strip. It holds no view model and
 * registers no click listeners. setResponse flattens a map of items into the row list, and update
 * rebinds the rows after items change in place.
 */
package ru.torlerel.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Basket2Response;

public class ConfirmBasketAdapter extends RecyclerView.Adapter<ConfirmBasketAdapter.BasketStakeViewHolder> {
    private static final String TAG = "SingleBasketAdapter";

    /**
     * Map values in iteration order; never null, since setResponse always swaps in a new list.
     */
    private ArrayList<Basket2Response.BasketItem> mItems = new ArrayList<>();

    public ConfirmBasketAdapter() {
    }
    @Override
    public BasketStakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_confirm_basket_item, parent, false);
        return new BasketStakeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BasketStakeViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Rebinds every row without changing mItems.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * A null map gives an empty list. Rows follow the map's key iteration order, so a stable order
     * needs an ordered map.
     */
    public void setResponse(Map<String, Basket2Response.BasketItem> stakes_list) {
        mItems = new ArrayList<>();
        if(stakes_list != null) {
            for (String k : stakes_list.keySet()) {
                mItems.add(stakes_list.get(k));
            }
        }
        notifyDataSetChanged();
    }

    public class BasketStakeViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private TextView mTextViewMatchName;
        private TextView mTextViewStakeResult;
        private View mLayoutChanged;
        private ImageView mImageViewChangeDirection;
        private TextView mTextViewOldRate;
        private Basket2Response.BasketItem mItem;

        /**
         * Looks up the views once per holder, so bind only sets content.
         */
        public BasketStakeViewHolder(View view) {
            super(view);
            mRootView = view;
            mTextViewMatchName = (TextView) mRootView.findViewById(R.id.textView_matchname);
            mTextViewStakeResult = (TextView) mRootView.findViewById(R.id.textView_stake_result);
            mLayoutChanged = mRootView.findViewById(R.id.linearLayout_stake_changed);
            mImageViewChangeDirection = (ImageView) mRootView.findViewById(R.id.imageView_change_direction);
            mTextViewOldRate = (TextView) mRootView.findViewById(R.id.textView_old_rate);
        }

        /**
         * Both branches set the rate text, so a recycled row never keeps the previous item's note.
         */
        public void bind(Basket2Response.BasketItem item) {
            mItem = item;
            mTextViewMatchName.setText(item.matchname);
            if (!item.deleted) {
                mTextViewStakeResult.setText(String.format("%s: %.2f", item.event_name, item.value));
            }else {
                String string = String.format("%s: <font color='#EE0000'>%s</font>", item.event_name, mTextViewStakeResult.getContext().getString(R.string.stake_not_available));
                mTextViewStakeResult.setText(Html.fromHtml(string));
            }

            redraw(item);
        }

        /**
         * The strip appears when old_value differs from value and the stake is neither deleted nor
         * dependent. The old-rate text and the arrow direction both come from add_value. Example:
         * value 2.10 with add_value 2.00 shows 2.00 and the up arrow. INVISIBLE keeps the strip's
         * space, so the row height never changes.
         */
        private void redraw(Basket2Response.BasketItem item) {
            if (!item.old_value.equals(item.value) && !item.deleted  && (item.dep == null || item.dep.size()<=0)) {
                mLayoutChanged.setVisibility(View.VISIBLE);
                mTextViewOldRate.setText(String.format("%.2f", item.add_value));
                if (item.value.compareTo(item.add_value) > 0) {
                    mImageViewChangeDirection.setImageResource(R.drawable.ic_stake_up);
                } else {
                    mImageViewChangeDirection.setImageResource(R.drawable.ic_stake_down);
                }
            }else {
                mLayoutChanged.setVisibility(View.INVISIBLE);
            }
        }

    }
}
