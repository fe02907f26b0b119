package ru.torlerel.app.controllers.basket;

import java.util.HashMap;

import ru.torlerel.app.viewmodels.Stake;

/**
 * Holds the last reported basket count and passes every update on to its own listeners.
 */
public class BasketManager extends UpdatableBasket implements UpdatableBasket.IBasketUpdateListener {

    private final static String TAG = BasketManager.class.getSimpleName();

    private int mCount = 0;
    private HashMap<String, Integer> mSumMap = new HashMap<>();
    private HashMap<String, Boolean> mLiveMap = new HashMap<>();



    @Override
    public void onBasketUpdate(Integer count) {
        // A null count is treated as an empty basket (0) before it is stored and broadcast.
        mCount = count != null ? count : 0;
        callUpdateListeners(mCount);
    }

    public BasketManager() {
        mCount = 0;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Called once the server has taken the stake into the basket: the count goes up by one at
     * once, until the next basket update reports the server's own count.
     */
    public void addStake(Stake stake) {
        onBasketUpdate(mCount + 1);
    }

    /**
     * Called once the server has dropped the stake from the basket; the count never goes below 0.
     */
    public void removeStake(Stake stake) {
        onBasketUpdate(Math.max(mCount - 1, 0));
    }

}
