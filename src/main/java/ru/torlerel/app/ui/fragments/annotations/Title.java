/*
 * Marks a class with a string resource id for its title, kept at runtime so reflection can read
 * the value.
 */
package ru.torlerel.app.ui.fragments.annotations;

import android.support.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Title {
    @StringRes int value();
}
