/*
 * Extensions that return Lazy delegates resolving a ViewModel of reified type T, scoped to a
 * fragment or its host activity, optionally through a factory. Nothing is looked up until the Lazy
 * is first read.
 */
package ru.torlerel.app.utils.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

private inline fun <reified T : ViewModel> Fragment.getViewModel(): Lazy<T> = lazy {
    ViewModelProviders.of(this).get(T::class.java)
}

/**
 * The activity scope lets all fragments of one activity share an instance; activity!! throws if
 * first read while detached.
 */
private inline fun <reified T : ViewModel> Fragment.getActivityViewModel(): Lazy<T> = lazy {
    ViewModelProviders.of(activity!!).get(T::class.java)
}

private inline fun <reified T : ViewModel> FragmentActivity.getActivityViewModel(): Lazy<T> = lazy {
    ViewModelProviders.of(this).get(T::class.java)
}

/**
 * block runs only on first read, so the factory may use state set up after construction.
 */
private inline fun <reified T : ViewModel> Fragment.getViewModel(crossinline block: () -> ViewModelProvider.Factory): Lazy<T> = lazy {
    ViewModelProviders.of(this, block()).get(T::class.java)
}

private inline fun <reified T : ViewModel> Fragment.getActivityViewModel(crossinline block: () -> ViewModelProvider.Factory): Lazy<T> = lazy {
    ViewModelProviders.of(activity!!, block()).get(T::class.java)
}

private inline fun <reified T : ViewModel> FragmentActivity.getActivityViewModel(crossinline block: () -> ViewModelProvider.Factory): Lazy<T> = lazy {
    ViewModelProviders.of(this, block()).get(T::class.java)
}
