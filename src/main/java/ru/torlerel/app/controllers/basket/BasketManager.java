package ru.torlerel.app.controllers.basket;

import java.util.HashMap;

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

}
