/*
 * Declares an empty support-library fragment that adds no layout or behavior.
 */
package ru.torlerel.app.ui.fragments.identification

import android.support.v4.app.Fragment

class Step1Fragment : Fragment()
