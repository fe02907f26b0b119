/*
 * Holds an asking flag and a one-shot latch; stopAsk and setResult count the latch down, and ask
 * always returns false.
 */
package ru.torlerel.app.helpers.askHelper

import android.content.Context

import java.util.concurrent.CountDownLatch

open class SimpleAskHelper(val appContext: Context) {

    private var mIsAsking = false
    /**
     * The latch starts at one, so the first countDown opens it and later calls change nothing.
     */
    private var mLatch = CountDownLatch(1)

    fun ask(): Boolean {
        return false
    }

    fun startAsk() {
        synchronized(mIsAsking) {
            this.mIsAsking = true
        }
    }

    fun stopAsk() {
        synchronized(mIsAsking) {
            this.mIsAsking = false
        }
        mLatch.countDown()
    }

    fun isAsking(): Boolean {
        synchronized(mIsAsking) {
            return this.mIsAsking
        }
    }

    fun setResult(result: Boolean) {
        mLatch.countDown()
    }

}
