/*
 * Renders one bet from History2Response as a list row. bind copies the item into the views, picks
 * a colour scheme and a result caption from its cashout and result fields, and shapes the header
 * by btype. The act16, cashout and expand buttons read the item stored by the last bind, so bind
 * must run before any of them can act. The nested event list is a RecyclerView fed by
 * HistorySubItemAdapter; expand shows or hides it by animating its height and keeps the item's
 * expanded flag in step, so a recycled row redraws in the same state. createViewHolder inflates
 * the row layout and passes in the listener interfaces and formatting settings.
 */
package ru.torlerel.app.ui.adapters.viewholders

import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import java.math.BigDecimal

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.ui.adapters.HistorySubItemAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.utils.config.Act16Config
import ru.torlerel.dividerview.DividerView

/**
 * ViewHolder for a single history row. sign is appended after every money amount. decimals is the
 * rounding scale, used only for the projected payout of result 0. The listener interfaces receive
 * the user's actions.
 */
class HistoryItemViewHolder(itemView: View,
                            val act16: HistoryAdapter.IAct16Action,
                            val cashout: HistoryAdapter.ICashoutAction,
                            val matchResult: HistoryAdapter.IMatchResultAction,
                            val sign: String,
                            val decimals: Int,
                            val act16Config: Act16Config,
                            val matchInfo: HistoryAdapter.IMatchInfo) : ClickSupportViewHolder(itemView) {

    private val frameLayoutBackgroundLeft = itemView.findViewById<FrameLayout>(R.id.frameLayoutBackgroundLeft)
    private val frameLayoutBackgroundRight = itemView.findViewById<FrameLayout>(R.id.frameLayoutBackgroundRight)

    private val dividerViewDashedVertical = itemView.findViewById<DividerView>(R.id.dividerViewDashedVertical)
    private val dividerViewDashedHorizontal = itemView.findViewById<DividerView>(R.id.dividerViewDashedHorizontal)

    private val dividerViewShadeTop = itemView.findViewById<DividerView>(R.id.dividerViewShadeTop)
    private val dividerViewShadeBottom = itemView.findViewById<DividerView>(R.id.dividerViewShadeBottom)

    private val layoutName = itemView.findViewById<FrameLayout>(R.id.frameLayoutMainColor)
    private val layoutSum = itemView.findViewById<FrameLayout>(R.id.frameLayoutDarkColor)

    private val imageButtonCashout = itemView.findViewById<ImageButton>(R.id.imageButton_cashout)

    private val mTextViewFullName = itemView.findViewById<TextView>(R.id.textView_stake_full_name)
    private val mTextViewOddName = itemView.findViewById<TextView>(R.id.textView_stake_odd_name)
    private val mTextViewNumber = itemView.findViewById<TextView>(R.id.textView_number)
    private val mTextViewDate = itemView.findViewById<TextView>(R.id.textView_date)

    private val textViewSum = itemView.findViewById<TextView>(R.id.textView_sum)
    private val textViewCoef = itemView.findViewById<TextView>(R.id.textViewCoef)

    private val textViewWinText = itemView.findViewById<TextView>(R.id.textView_sum_win_text)
    private val textViewWinSum = itemView.findViewById<TextView>(R.id.textView_sum_win)

    private val groupAct16 = itemView.findViewById<Group>(R.id.groupAct16)

    private val mButtonAct16Join = itemView.findViewById<Button>(R.id.button_act16_join)
    private val mButtonAct16Add = itemView.findViewById<Button>(R.id.button_act16_add)

    private val buttonExpand = itemView.findViewById<ImageButton>(R.id.imageButton_expand)

    private val groupExpand = itemView.findViewById<Group>(R.id.groupExpand)
    private val frameLayoutItems = itemView.findViewById<FrameLayout>(R.id.frameLayoutItems)
    private val recyclerViewItems = itemView.findViewById<RecyclerView>(R.id.recyclerView_items)

    /**
     * One sub-adapter per holder; bind replaces its items with the current bet's events, so the
     * nested list mirrors the last bound item.
     */
    private val adapter = HistorySubItemAdapter(matchResult, matchInfo)

    /**
     * Set only by bind and null before the first bind, which is why each click listener checks it
     * before use.
     */
    var item: History2Response.HistoryBetItem? = null
        private set

    /**
     * Listeners are attached once here and read item at click time, so they act on whatever bet
     * the recycled holder currently shows, not on the bet bound when the holder was created.
     */
    init {
        mButtonAct16Add.setOnClickListener {
            if (item != null) {
                act16.onAct16Add(item!!.cid)
            }
        }

        mButtonAct16Join.setOnClickListener {
            if (item != null) {
                act16.onAct16Join(item!!.cid)
            }
        }

        imageButtonCashout.setOnClickListener {
            if (item != null) {
                // Passes the bet id and cashout amount straight from the item; the button's
                // visibility, set at the end of bind, is what limits when this can be tapped.
                cashout.onCashout(item!!.true_bet_id, item!!.cashout_amount)
            }
        }


        buttonExpand.setOnClickListener {
            expand()
        }

        // The nested list gets its vertical linear layout and its adapter once; later binds only
        // swap the data.
        recyclerViewItems.layoutManager = LinearLayoutManager(recyclerViewItems.context)
        recyclerViewItems.adapter = adapter
    }

    /**
     * Selects the background and shade colours applied by setColor.
     */
    enum class ColorProperty {
        NEGATIVE, POSITIVE, NEUTRAL
    }

    /**
     * Only NEUTRAL sets the dashed vertical divider; POSITIVE and NEGATIVE change just the sum
     * background and the two shade dividers.
     */
    fun setColor(color: ColorProperty) {
        when (color) {
            HistoryItemViewHolder.ColorProperty.NEGATIVE -> {
                layoutSum.setBackgroundResource(R.color.history_negative_dark)
                dividerViewShadeTop.setColorResource(R.color.history_negative_shadow)
                dividerViewShadeBottom.setColorResource(R.color.history_negative_shadow)
            }
            HistoryItemViewHolder.ColorProperty.POSITIVE -> {
                layoutSum.setBackgroundResource(R.color.history_positive_dark)
                dividerViewShadeTop.setColorResource(R.color.history_positive_shadow)
                dividerViewShadeBottom.setColorResource(R.color.history_positive_shadow)
            }
            HistoryItemViewHolder.ColorProperty.NEUTRAL -> {
                layoutSum.setBackgroundResource(R.color.history_neutral_dark)
                dividerViewDashedVertical.setColorResource(R.color.history_neutral_divider)
                dividerViewShadeTop.setColorResource(R.color.history_neutral_shadow)
                dividerViewShadeBottom.setColorResource(R.color.history_neutral_shadow)
            }

        }
    }

    /**
     * Toggles the nested event list: it reads item.expanded to choose the direction and flips the
     * flag, so bind can restore the same state when the row is reused. A bound item is required.
     */
    fun expand() {
        val ranim = AnimationUtils.loadAnimation(buttonExpand.context, R.anim.rotate)
        // When collapsing, the height shrinks first and the group is hidden only in the finish
        // callback, so the list stays visible while it animates.
        if (item!!.expanded) {
            collapse(recyclerViewItems) {
                groupExpand.visibility = View.GONE
            }
            // The arrow icon is swapped when the rotate animation starts, so the button shows the
            // new arrow while it turns.
            ranim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    buttonExpand.setImageResource(R.drawable.ic_expand_more_black_36dp)
                }

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {}
            })
            buttonExpand.startAnimation(ranim)

            item!!.expanded = false
        } else {
            // When expanding, the group is made visible first so the growing list can be seen from
            // the first frame, and the flag is set before the animation starts.
            groupExpand.visibility = View.VISIBLE
            item!!.expanded = true
            expand(recyclerViewItems)
            ranim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    buttonExpand.setImageResource(R.drawable.ic_expand_less_black_36dp)
                }

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {}
            })
            buttonExpand.startAnimation(ranim)
        }
    }

    /**
     * Grows view from zero to its natural height over 200 ms, then calls block. Measuring with the
     * exact width of itemView and an unspecified height gives the height the content wants. For
     * example, five sub rows of 48 px measure 240 px, and at interpolatedTime 0.5 the height is
     * set to 120.
     */
    fun expand(view: View, block: (() -> Unit)? = null) {
        // Starting at height 0 keeps the first frame from showing the full list before it grows.
        view.layoutParams.height = 0
        view.measure(View.MeasureSpec.makeMeasureSpec(itemView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = view.measuredHeight
        // The full measured height is the distance to grow.
        val distanceToExpand = targetHeight

        val a = object: Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                view.layoutParams.height = (0 + distanceToExpand * interpolatedTime).toInt()
                view.requestLayout()
            }
            // Declares that the animation changes the view's bounds, so the parent lays it out
            // again on each frame.
            override fun willChangeBounds(): Boolean = true
        }
        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The height returns to WRAP_CONTENT at the end, so later changes to the sub list
                // resize the view instead of keeping the measured pixel height.
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                block?.invoke()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        a.duration = 200L
        view.startAnimation(a)
    }

    /**
     * Shrinks view from its current on-screen height to zero over 200 ms, then calls block. With a
     * height of 240 px, distanceToExpand is -240; at interpolatedTime 0.25 the height is 240 - 60
     * = 180, and at 1.0 it is 0.
     */
    fun collapse(view: View, block: (() -> Unit)? = null) {
        val initHeight = 0
        // Despite its name, targetHeight is the starting height here; the animation runs from it
        // down to initHeight.
        val targetHeight = view.height
        val distanceToExpand = initHeight - view.height

        val a = object: Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                view.layoutParams.height = (targetHeight + distanceToExpand * interpolatedTime).toInt()
                view.requestLayout()
            }
            override fun willChangeBounds(): Boolean = true
        }
        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The height stays at 0 afterwards. The next expand grows it from 0, and bind sets
                // WRAP_CONTENT again whenever an expanded item is bound.
                block?.invoke()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        a.duration = 200L
        view.startAnimation(a)
    }

    /**
     * Fills the row from item. Most visibilities are set explicitly on each path because the
     * holder is recycled, and a value left by a previous bet would otherwise show.
     */
    fun bind(item: History2Response.HistoryBetItem) {
        this.item = item

        adapter.setItems(item.events)

        // Restores the nested list's open state from the item. The open case also resets the
        // height to WRAP_CONTENT in case an earlier collapse left it at zero.
        if (item.expanded) {
            groupExpand.visibility = View.VISIBLE
            recyclerViewItems.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            buttonExpand.setImageResource(R.drawable.ic_expand_less_black_36dp)
        } else {
            groupExpand.visibility = View.GONE
            buttonExpand.setImageResource(R.drawable.ic_expand_more_black_36dp)
        }

        // Both win views start visible, and the branches below may hide them.
        textViewWinText.visibility = View.VISIBLE
        textViewWinSum.visibility = View.VISIBLE
        // A non-null calc_cashout_sum takes precedence over result: the row is coloured positive
        // and shows pay_sum with the cashout caption, whatever result holds.
        if (item.calc_cashout_sum != null) {
            setColor(HistoryItemViewHolder.ColorProperty.POSITIVE)
            textViewWinSum.visibility = View.VISIBLE
            textViewWinText.visibility = View.VISIBLE
            textViewWinText.setText(R.string.history_text_cashout)
            textViewWinSum.text = "${item.pay_sum} ${sign}"
        } else {
            // A result code outside 0 to 6 matches no branch, so neither colour nor caption is set
            // here.
            when (item.result) {
                0 -> {
                    setColor(HistoryItemViewHolder.ColorProperty.NEUTRAL)
                    textViewWinSum.visibility = View.VISIBLE
                    textViewWinText.visibility = View.VISIBLE
                    textViewWinText.setText(R.string.history_text_notcalc)
                    // Projected payout is final_odd parsed as a double times total_bet, rounded
                    // half-even to decimals places. For example, "2.5", 100 and decimals 2 give
                    // 250.00. If final_odd does not parse, the raw odd string is shown with the
                    // sign instead.
                    val finalOdd = item.final_odd.toDoubleOrNull()
                    if (finalOdd != null) {
                        val finalSum = BigDecimal(finalOdd * item.total_bet.toDouble())
                                .setScale(decimals, BigDecimal.ROUND_HALF_EVEN)
                                .toString()
                        textViewWinSum.text = "$finalSum $sign"
                    } else {
                        textViewWinSum.text = "${item.final_odd} ${sign}"
                    }
                }
                //paid out
                1, 3, 4, 5, 6 -> {
                    setColor(HistoryItemViewHolder.ColorProperty.POSITIVE)
                    textViewWinSum.visibility = View.VISIBLE
                    textViewWinText.visibility = View.VISIBLE
                    textViewWinSum.text = item.pay_sum.toString() + " " + sign
                    // Code 6 uses the same cashout caption as the calc_cashout_sum branch above.
                    when (item.result) {
                        1 -> {
                            textViewWinText.setText(R.string.history_bet_win_text)
                        }
                        3 -> {
                            textViewWinText.setText(R.string.history_text_return)
                        }
                        4 -> {
                            textViewWinText.setText(R.string.history_text_won_and_return)
                        }
                        5 -> {
                            textViewWinText.setText(R.string.history_text_lost_and_return)
                        }
                        6 -> {
                            textViewWinText.setText(R.string.history_text_cashout)
                        }
                    }
                }
                //loss
                2-> {
                    // No payout is shown; INVISIBLE hides both win views but keeps their space in
                    // the layout.
                    setColor(HistoryItemViewHolder.ColorProperty.NEGATIVE)
                    textViewWinSum.visibility = View.INVISIBLE
                    textViewWinText.visibility = View.INVISIBLE
                }
            }


        }

        // Cleared first so that only btype 1 rows with an event get a row click, and other rows
        // keep no listener from an earlier bind.
        itemView.setOnClickListener(null)

        mTextViewNumber.text = String.format("# %d", item.bet_id)

        // The first event's time is appended only for btype 1 with at least one event.
        if (item.btype != 1 || item.events.isEmpty()) {
            mTextViewDate.text = "(${item.type_name})"
        } else {
            mTextViewDate.text = "(${item.type_name}) - ${DateHelper.timestampToString(item.events.first().mdttm)}"
        }


        // btype 1 shows the first event's champname and, in bold via HTML, its matchname, and
        // hides the expand button because there is nothing to expand.
        if (item.btype == 1) {
            textViewCoef.visibility = View.VISIBLE
            if (item.events.isNotEmpty() && item.events[0] != null) {
                mTextViewFullName.text = Html.fromHtml(item.events[0].champname + ". <b>" + item.events[0].matchname + "</b>")
                mTextViewOddName.text = Html.fromHtml(item.events[0].eventname)
                buttonExpand.visibility = View.INVISIBLE
                mTextViewOddName.visibility = View.VISIBLE
                // Routes a tap to onMatchResult when result is nonzero and to onMatchInfo
                // otherwise, passing begun == 1 as a Boolean and sport_id widened to Long. The
                // lambda captures the bind parameter, not the item field.
                itemView.setOnClickListener {
                    if (item.result != 0) {
                        matchResult.onMatchResult(item.events[0].begun == 1, item.events[0].sport_id.toLong(), item.events[0].matchid)
                    } else {
                        matchInfo.onMatchInfo(item.events[0].begun == 1, item.events[0].sport_id.toLong(), item.events[0].matchid)
                    }
                }
            } else {
                mTextViewFullName.text = item.type_name
                buttonExpand.visibility = View.INVISIBLE
                mTextViewOddName.visibility = View.GONE
            }
        } else if (item.btype == 2){
            mTextViewFullName.text = item.type_name
            buttonExpand.visibility = View.VISIBLE
            mTextViewOddName.visibility = View.GONE
            textViewCoef.visibility = View.VISIBLE
        } else {
            // Any other btype hides the coefficient and shows type_name followed by
            // sys_size/sys_count, for example "name 2/3".
            textViewCoef.visibility = View.INVISIBLE
            mTextViewFullName.text = item.type_name + " " + item.sys_size + "/" + item.sys_count
            buttonExpand.visibility = View.VISIBLE
            mTextViewOddName.visibility = View.GONE

            // This overrides the visibility chosen above: the win views show only for results
            // other than 0 and 2. For this btype, the projected sum of result 0 is therefore
            // hidden, even when calc_cashout_sum is set.
            if (item.result != 0 && item.result != 2) {
                textViewWinText.visibility = View.VISIBLE
                textViewWinSum.visibility = View.VISIBLE
            } else {
                textViewWinText.visibility = View.INVISIBLE
                textViewWinSum.visibility = View.INVISIBLE
            }
        }
        


        // Stake and coefficient are written for every btype, even when textViewCoef is hidden.
        textViewSum.text = item.total_bet.toString() + " " + sign
        textViewCoef.text = item.final_odd


        // All act16 views are reset to GONE first. Each button reappears only when the config is
        // active and its flag equals 1, and the group shows if either button does.
        groupAct16.visibility = View.GONE
        mButtonAct16Join.visibility = View.GONE
        mButtonAct16Add.visibility = View.GONE
        if (act16Config.getActive()) {
            if ((item.act16.canjoin != null) && item.act16.canjoin == 1) {
                groupAct16.visibility = View.VISIBLE
                mButtonAct16Join.visibility = View.VISIBLE
            }
            if ((item.act16.canadd != null) && item.act16.canadd == 1) {
                groupAct16.visibility = View.VISIBLE
                mButtonAct16Add.visibility = View.VISIBLE
            }
        }

        // The cashout button is visible only when cashout_allowed is true and cashout_result is
        // the string "0"; a null cashout_allowed leaves it hidden.
        imageButtonCashout.visibility = View.INVISIBLE
        if (item.cashout_allowed != null) {
            if (item.cashout_allowed && item.cashout_result != null && item.cashout_result == "0") {
                imageButtonCashout.visibility = View.VISIBLE
            }
        }

    }

    companion object {
        /**
         * Inflates item_history_list with attachToRoot false, because RecyclerView attaches rows
         * itself, and passes every setting to the constructor unchanged.
         */
        fun createViewHolder(parent: ViewGroup,
                             act16: HistoryAdapter.IAct16Action,
                             cashout: HistoryAdapter.ICashoutAction,
                             matchResult: HistoryAdapter.IMatchResultAction,
                             sign: String,
                             decimals: Int,
                             act16Config: Act16Config,
                             matchInfo: HistoryAdapter.IMatchInfo): HistoryItemViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_history_list, parent, false)

            return HistoryItemViewHolder(itemView, act16, cashout, matchResult, sign, decimals, act16Config, matchInfo)
        }
    }
}
