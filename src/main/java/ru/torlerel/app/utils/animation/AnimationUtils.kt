/*
 * Extension that installs a listener forwarding only the end event to an EndAnimationListener
 * while ignoring start, repeat and cancel. It returns the same animator so calls can be chained,
 * and it replaces any listener set earlier.
 */
package ru.torlerel.app.utils.animation

import android.animation.Animator
import android.view.ViewPropertyAnimator

fun ViewPropertyAnimator.setEndListener(listener: EndAnimationListener): ViewPropertyAnimator = setListener(object : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {
        listener.onAnimationEnd(animation)
    }

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationStart(animation: Animator?) {}
})
