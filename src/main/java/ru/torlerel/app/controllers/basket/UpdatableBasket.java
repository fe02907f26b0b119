/*
 * Keeps basket listeners behind weak references and pushes an update count to each of them. The
 * list is locked both when a listener registers and when listeners are notified, and any entry
 * whose listener has been collected is dropped during notification.
 */
package ru.torlerel.app.controllers.basket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class UpdatableBasket {
    public interface IBasketUpdateListener {
        void onBasketUpdate(Integer updateCount);
    }

    /**
     * Because the references are weak, registering a listener does not keep it alive; the caller
     * must hold its own strong reference.
     */
    private ArrayList<WeakReference<IBasketUpdateListener>> mListeners = new ArrayList<>();

    protected UpdatableBasket() {

    }

    /**
     * Callbacks run inside the lock in registration order. A cleared reference is removed through
     * the iterator, so the loop can go on past it.
     */
    public void callUpdateListeners(int updateCount) {
        synchronized (mListeners) {
            Iterator<WeakReference<IBasketUpdateListener>> iter = mListeners.iterator();
            while (iter.hasNext()) {
                IBasketUpdateListener listener = iter.next().get();
                if (listener == null) {
                    iter.remove();
                } else {
                    listener.onBasketUpdate(updateCount);
                }
            }
        }
    }

    public void addUpdateListener(IBasketUpdateListener listener) {
        synchronized (mListeners) {
            boolean found = false;
            for (WeakReference<IBasketUpdateListener> ref : mListeners) {
                // Compares by identity, so an object that is already registered is not added a
                // second time.
                if (ref.get() == listener) {
                    found = true;
                }
            }

            if (!found) {
                mListeners.add(new WeakReference<>(listener));
            }
        }
    }
}
