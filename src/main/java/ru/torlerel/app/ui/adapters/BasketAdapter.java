/*
 * Shows each basket stake as a RecyclerView row by flattening a map of basket items from the
 * server response into a list, which bind then draws into recycled rows. setResponse and
 * setBetType replace adapter state and redraw every row. The inner holder reads the adapter's
 * model, fragment and bet type, so it needs to stay a non-static inner class. Each row marks
 * deleted and dependent stakes, shows the stake sum only for single bets and flags a changed rate
 * with an up or down arrow. Taps go back to BasketViewModel to delete the stake, open the stake
 * dialog or place a bet with a bonus id.
 */
package ru.torlerel.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import ru.torlerel.app.BuildConfig;
import ru.torlerel.app.R;
import ru.torlerel.app.api.data.BetType;
import ru.torlerel.app.api.response.api2.Basket2Response;
import ru.torlerel.app.controllers.account.data.Bonus;
import ru.torlerel.app.helpers.ImageHelper;
import ru.torlerel.app.ui.dialogs.AddStakeDialogFragment;
import ru.torlerel.app.ui.fragments.basket.BasketFragment;
import ru.torlerel.app.viewmodels.BasketViewModel;
import ru.torlerel.app.viewmodels.Stake;

public class BasketAdapter extends RecyclerView.Adapter<BasketAdapter.BasketStakeViewHolder> {
    public static final int CODE_DELETE = 5101;
    public static final int CODE_CONFIRM = 5102;
    public static final String EXTRA_ITEM_LIVE ="item_live";
    public static final String EXTRA_ITEM_ID ="item_id";
    public static final String EXTRA_ITEM_VALUE ="item_value";

    private static final String TAG = "SingleBasketAdapter";
    private final BasketViewModel model;
    private final BasketFragment fragment;
    /**
     * Rows in the map's key iteration order; setResponse swaps in a new list rather than editing
     * this one.
     */
    private ArrayList<Basket2Response.BasketItem> mItems = new ArrayList<>();
    /**
     * Starts as Express; only Single makes bind show the per-stake amount.
     */
    private BetType mBetType;

    public BasketAdapter(BasketViewModel model, BasketFragment fragment) {
        this.model = model;
        this.fragment = fragment;
        mBetType = BetType.Express;
    }
    @Override
    public BasketStakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_basket_item, parent, false);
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
     * Rebinds every row without touching mItems, so changes made in place to item fields become
     * visible.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Copies the map's values into a fresh list in the map's iteration order, and the keys serve
     * only for lookup. A null map leaves the basket with zero rows.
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

    /**
     * The stake amount's visibility in every row depends on the bet type, so all rows are rebound.
     */
    public void setBetType(BetType type) {
        mBetType = type;
        notifyDataSetChanged();
    }

    public interface IStakeClickListener {
        void onClick(Stake stake);
    }

    /**
     * Caches the row's views once and acts as the one click listener for the row, the delete icon
     * and both bonus buttons, routing taps by the view that was clicked. mItem holds the item from
     * the last bind, so clicks act on what the row shows now.
     */
    public class BasketStakeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View mRootView;
        private ImageView mImageViewSportIcon;
        private TextView mTextViewMatchName;
        private TextView mTextViewChampFullName;
        private TextView mTextViewStartTime;
        private ImageView mImageViewDelete;
        private TextView mTextViewStakeResult;
        private View mLayoutChanged;
        private ImageView mImageViewChangeDirection;
        private TextView mTextViewOldRate;
        private Basket2Response.BasketItem mItem;
        private LinearLayout mLayoutBasketItem;
        private TextView mTextViewStakeAmount;
        private TextView mOrdinarOnly;
        private LinearLayout mLayoutBonus;
        private Button mButtonMakeBetBonusPromo;
        private Button mButtonMakeBetBonusWelcome;

        public BasketStakeViewHolder(View view) {
            super(view);
            mRootView = view;
            mImageViewSportIcon = (ImageView) mRootView.findViewById(ru.torlerel.app.cupis.R.id.imageView_sporticon);
            mTextViewChampFullName = (TextView) mRootView.findViewById(R.id.textView_champ_full_name);
            mImageViewDelete = (ImageView) mRootView.findViewById(R.id.imageView_delete);
            mTextViewMatchName = (TextView) mRootView.findViewById(R.id.textView_matchname);
            mTextViewStartTime = (TextView) mRootView.findViewById(ru.torlerel.app.cupis.R.id.textView_time_start);
            mTextViewStakeResult = (TextView) mRootView.findViewById(R.id.textView_stake_result);
            mLayoutChanged = mRootView.findViewById(R.id.linearLayout_stake_changed);
            mImageViewChangeDirection = (ImageView) mRootView.findViewById(R.id.imageView_change_direction);
            mTextViewOldRate = (TextView) mRootView.findViewById(R.id.textView_old_rate);
            mTextViewStakeAmount = (TextView) mRootView.findViewById(R.id.textView_stake_amount);
            mLayoutBasketItem = (LinearLayout) mRootView.findViewById(R.id.layout_basketitem);
            mLayoutBonus = (LinearLayout) mRootView.findViewById(R.id.layout_stake_bonus);
            mButtonMakeBetBonusPromo = (Button) mRootView.findViewById(R.id.button_make_bet_bonus_promo);
            mButtonMakeBetBonusPromo.setOnClickListener(this);
            mButtonMakeBetBonusWelcome = (Button) mRootView.findViewById(R.id.button_make_bet_bonus_welcome);
            mButtonMakeBetBonusWelcome.setOnClickListener(this);

            mImageViewDelete.setOnClickListener(this);

            mRootView.setOnClickListener(this);
            mOrdinarOnly = (TextView) mRootView.findViewById(R.id.ordinar_only);
        }

        /**
         * Both branches of each check set the view state because holders are recycled: a row that
         * showed a deleted or dependent stake must be reset when it is reused for a normal one.
         */
        public void bind(Basket2Response.BasketItem item) {
            mItem = item;
            ArrayList<Bonus> bonuses = new ArrayList<>();
            Boolean have_bonus = false;
            if(bonuses != null && bonuses.size() > 0){
                have_bonus = true;
            }

            // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned between
            // rows with and without a sport id.
            if(item.spid != null) {
                mImageViewSportIcon.setVisibility(View.VISIBLE);
                mImageViewSportIcon.setImageResource(ImageHelper.getIcon(item.spid));
            }else{
                mImageViewSportIcon.setVisibility(View.INVISIBLE);
            }
            mTextViewChampFullName.setText(item.matchname+". "+item.champname);
            mTextViewMatchName.setText(item.matchname);
            if (!item.deleted) {
                mTextViewStakeResult.setText(String.format("%s: %.2f", item.event_name, item.value));
                mLayoutBasketItem.setBackground(null);
            }else {
                // A deleted stake shows a red not-available note, rendered through Html.fromHtml,
                // in place of its rate. It also gets the lined background and drops any bonus
                // offer.
                String string = String.format("%s: <font color='#EE0000'>%s</font>", item.event_name, mTextViewStakeResult.getContext().getString(R.string.stake_not_available));
                mTextViewStakeResult.setText(Html.fromHtml(string));
                mLayoutBasketItem.setBackgroundResource(R.drawable.line_background);
                have_bonus = false;
            }

            // Runs after the deleted check, so for a stake with dependencies and specValOrdinar 0
            // the orange dependent note overwrites either text set above. Otherwise specValOrdinar
            // 1 reveals the ordinar-only label and any other value hides it.
            if(item.dep != null && item.dep.size()>0 && item.specValOrdinar == 0){
                mLayoutBasketItem.setBackgroundResource(R.drawable.line_background);
                String string = String.format("%s: <font color='#ff4d00'>%s</font>", item.event_name, mTextViewStakeResult.getContext().getString(R.string.stake_dependent));
                mTextViewStakeResult.setText(Html.fromHtml(string));
                mOrdinarOnly.setVisibility(View.GONE);
            }else if(item.specValOrdinar == 1){
                mOrdinarOnly.setVisibility(View.VISIBLE);
            }else{
                mOrdinarOnly.setVisibility(View.GONE);
            }

            // In CUPIS builds the bonus row stays hidden whatever the bonuses are.
            if(have_bonus && !BuildConfig.CUPIS) {
                mLayoutBonus.setVisibility(View.VISIBLE);
                mButtonMakeBetBonusWelcome.setVisibility(View.GONE);
                mButtonMakeBetBonusPromo.setVisibility(View.GONE);
                for (Bonus bonus : bonuses) {
                    switch (bonus.getId()){
                        case 50:
                            mButtonMakeBetBonusWelcome.setVisibility(View.VISIBLE);
                            mButtonMakeBetBonusWelcome.setText(fragment.getString(R.string.button_welcome_bonus_text) + " " + bonus.getSum());
                            break;
                        case 51:
                            mButtonMakeBetBonusPromo.setVisibility(View.VISIBLE);
                            mButtonMakeBetBonusPromo.setText(fragment.getString(R.string.button_promo_bonus_text) + " " + bonus.getSum());
                            break;
                    }
                }
            }else{
                mLayoutBonus.setVisibility(View.GONE);
            }

            // Only single bets show a per-stake amount. A null sum gives an empty field, because
            // concatenating null would print the word null.
            if (mBetType == BetType.Single) {
                mTextViewStakeAmount.setVisibility(View.VISIBLE);
                Integer sum=item.sum;
                if (sum!=null) {
                    mTextViewStakeAmount.setText(""+sum);
                }else{
                    mTextViewStakeAmount.setText("");
                }
            } else {
                mTextViewStakeAmount.setVisibility(View.INVISIBLE);
            }

            redraw(item);
        }

        /**
         * Shows the rate-change strip when the rate at adding (add_value) differs from the current
         * value and the stake is neither deleted nor dependent. Example: add_value 1.80 and value
         * 1.95 give old-rate text 1.80 and the up arrow, while a fall to 1.70 gives the down
         * arrow. Equal rates take the INVISIBLE branch, which keeps the row height.
         */
        private void redraw(Basket2Response.BasketItem item) {
            if (!item.add_value.equals(item.value) && !item.deleted  && (item.dep == null || item.dep.size()<=0)) {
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

        /**
         * Dispatches on the identity of the clicked view. The delete icon removes the stake by its
         * market data and added rate. The two bonus buttons place a single ordinar bet of the
         * row's sum with the promo or welcome bonus id. A tap anywhere else on the row opens the
         * stake dialog for this item.
         */
        @Override
        public void onClick(View v) {
            if(v == mImageViewDelete) {
                model.delete(mItem.market_data,mItem.add_value, true);
            } else if(v == mButtonMakeBetBonusPromo){
                ArrayList<Bonus> bonuses = new ArrayList<>();
                Stake stake = new Stake(mItem.spid, mItem.isLive(), mItem.matchname, mItem.new_max_bet, mItem.event_name, mItem.value, mItem.bb, mItem.market_data,bonuses,true);
                model.doStake(AddStakeDialogFragment.Companion.getCODE_SINGLE_ORDINAR(), stake, mItem.sum.toString(), Bonus.Companion.getPROMO_ID());
            } else if(v == mButtonMakeBetBonusWelcome){
                ArrayList<Bonus> bonuses = new ArrayList<>();
                Stake stake = new Stake(mItem.spid, mItem.isLive(), mItem.matchname, mItem.new_max_bet, mItem.event_name, mItem.value, mItem.bb, mItem.market_data,bonuses,true);
                model.doStake(AddStakeDialogFragment.Companion.getCODE_SINGLE_ORDINAR(), stake, mItem.sum.toString(), Bonus.Companion.getWELCOME_ID());
            } else {
                model.stakeDialog(new Stake(mItem.spid, mItem.isLive(), mItem.matchname, mItem.new_max_bet, mItem.event_name, mItem.value, mItem.bb, mItem.market_data,new ArrayList<>(),true));
            }
        }
    }
}
