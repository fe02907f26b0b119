/*
 * Base activity that asks for a second back press before exiting when the fragment back stack is
 * empty.
 */
package ru.torlerel.app.ui.activities;

import android.widget.Toast;

import ru.torlerel.app.R;

public class ConfirmExitActivity extends BaseTorlerelActivity {

    private static final long TIMEOUT = 5000;
    private static final int MIN_TIME = 500;
    private long lastBackPressed = 0;

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Exits only if the second press comes more than 500 ms and less than 5000 ms after
            // the first. For example, presses at 0 and 2000 ms exit, while presses at 0 and 300 ms
            // re-arm the timer and show the toast again.
            if (time - lastBackPressed < TIMEOUT && time - lastBackPressed > MIN_TIME) {
                super.onBackPressed();
            } else {
                lastBackPressed = time;
                Toast.makeText(this, R.string.message_confirm_exit, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onBackPressed();
        }
    }

}
