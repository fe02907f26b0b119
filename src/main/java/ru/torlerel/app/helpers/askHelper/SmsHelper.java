/*
 * Runs the same blocking handshake for re-authentication and SMS, but each flow also carries a
 * boolean outcome back to the waiting thread. askAuth or askSms resets the outcome to true,
 * broadcasts its action and blocks on a latch. A receiver calls the matching startAsk method
 * within a second to keep the caller waiting. It then calls setAuth or setSms to deliver a result,
 * or stopAsk to release the caller with the current outcome.
 */
package ru.torlerel.app.helpers.askHelper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.torlerel.app.ui.activities.BaseTorlerelActivity;

public class SmsHelper {

    private final Context mAppContext;

    private Boolean mIsAskingAuth = false;
    private CountDownLatch mAuthLatch = new CountDownLatch(1);
    private final Object mAuthLock = new Object();
    /**
     * Volatile, so the waiter sees the value setAuth wrote on another thread once the latch opens;
     * it defaults to true.
     */
    private volatile boolean mAuthResult = true;

    private Boolean mIsAskingSms = false;
    private CountDownLatch mSmsLatch = new CountDownLatch(1);
    private final Object mSmsLock = new Object();
    private volatile boolean mSmsResult = true;

    public SmsHelper(final Context application_context) {
        mIsAskingAuth = false;
        mIsAskingSms = false;

        mAppContext = application_context;
    }

    public boolean askAuth() {

        synchronized (mAuthLock) {
            if (mIsAskingAuth) return false;
            mAuthLatch.countDown();
            Log.d("count down", "" + mAuthLatch.getCount());
            mAuthLatch = new CountDownLatch(1);
            // Resetting here means a request released only by stopAskAuth reports true, not a
            // result left over from an earlier request.
            mAuthResult = true;
        }
        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_REAUTH()));

        try {
            // Example: setAuth(false) arriving within the first second makes this return false. A
            // receiver that calls startAskAuth and later stopAskAuth, with no setAuth, yields true
            // after the indefinite wait.
            if (mAuthLatch.await(1000, TimeUnit.MILLISECONDS)) return mAuthResult;
            if (mIsAskingAuth) {
                mAuthLatch.await();
            } else return false;
        } catch (InterruptedException e) {
            // An interrupted wait restores the interrupt flag and returns false.
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return false;
        }
        return mAuthResult;
    }

    public void startAskAuth() {
        synchronized (mAuthLock) {
            mIsAskingAuth = true;
        }
    }

    public void stopAskAuth() {
        synchronized (mAuthLock) {
            mIsAskingAuth = false;
        }
        mAuthLatch.countDown();
    }

    public boolean isAskingAuth() {
        synchronized (mAuthLock) {
            return mIsAskingAuth;
        }
    }

    public void setAuth(final boolean result) {
        // The result is stored before the countdown, so the released thread reads the new value.
        mAuthResult = result;
        mAuthLatch.countDown();
    }

    public void askSmsAsync() {
        if (!mIsAskingSms) {
            LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_SMS()));
        }
    }

    public boolean askSms() {
        synchronized (mSmsLock) {
            // If an SMS prompt is already in progress, this returns false without broadcasting or
            // waiting.
            if (mIsAskingSms) return false;
            mSmsLatch.countDown();
            Log.d("count down", "" + mSmsLatch.getCount());
            mSmsLatch = new CountDownLatch(1);
            mSmsResult = true;
        }
        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_SMS()));

        try {
            if (mSmsLatch.await(1000, TimeUnit.MILLISECONDS)) return mSmsResult;
            if (mIsAskingSms) {
                mSmsLatch.await();
            } else return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return false;
        }

        return mSmsResult;
    }

    public void startAskSms() {
        synchronized (mSmsLock) {
            mIsAskingSms = true;
        }
    }

    public void stopAskSms() {
        synchronized (mSmsLock) {
            mIsAskingSms = false;
        }
        mSmsLatch.countDown();
    }

    public boolean isAskingSms() {
        synchronized (mSmsLock) {
            return mIsAskingSms;
        }
    }

    public void setSms(boolean result) {
        // Same order as setAuth: store the outcome first, then release the waiter.
        mSmsResult = result;
        mSmsLatch.countDown();
    }
}
