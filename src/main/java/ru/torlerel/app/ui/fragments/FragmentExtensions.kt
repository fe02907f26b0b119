package ru.torlerel.app.ui.fragments

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's root view; support-fragment 28 has no requireView(). Throws while there is no view
 * (before onCreateView or after onDestroyView).
 */
fun Fragment.requireView(): View = view
        ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
