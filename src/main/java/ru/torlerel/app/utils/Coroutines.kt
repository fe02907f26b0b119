/*
 * Coroutine bridges for lifecycle waits and AccountManager callbacks.
 */
package ru.torlerel.app.utils

import android.accounts.AccountManagerCallback
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * If the lifecycle is already RESUMED, block runs at once. Otherwise the coroutine suspends on a
 * one-slot channel. The ON_RESUME observer launches a send into it in this scope and removes
 * itself, so it fires only once.
 */
suspend fun CoroutineScope.runOnResume(lifecycle: Lifecycle, block: () -> Unit) {

    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        return block()
    }

    val resume = Channel<Boolean>(1)
    val lifecycleObserver = object: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun onResume() {
            launch { resume.send(true) }
            lifecycle.removeObserver(this)
        }
    }
    lifecycle.addObserver(lifecycleObserver)
    if (resume.receive()) {
        return block()
    }
}

/**
 * Suspends until AccountManager calls back, then resumes with the future's result, or with null
 * when the future is null.
 */
suspend inline fun<T> awaitCallback(crossinline block: (AccountManagerCallback<T>) -> Unit): T? = suspendCancellableCoroutine {
    block(AccountManagerCallback { future ->
        it.resume(future?.result)
    })
}
