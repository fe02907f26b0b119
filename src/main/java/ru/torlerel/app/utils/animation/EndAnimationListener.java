/*
 * One-method callback run when an animation ends; lambdas fit, and the animator may be null.
 */
package ru.torlerel.app.utils.animation;

import android.animation.Animator;
import android.support.annotation.Nullable;

public interface EndAnimationListener{
    void onAnimationEnd(@Nullable Animator animation);
}
