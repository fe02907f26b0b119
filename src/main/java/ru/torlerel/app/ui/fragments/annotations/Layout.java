/*
 * Marks a class with a layout resource id; RUNTIME retention keeps the value readable through
 * reflection while the app runs.
 */
package ru.torlerel.app.ui.fragments.annotations;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    @LayoutRes int value();
}
