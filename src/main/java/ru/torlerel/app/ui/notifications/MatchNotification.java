/*
 * Notification that, when tapped, opens StakesActivity in live mode for the match whose id came
 * with the push, using the extra keys StakesActivity exposes through its companion.
 */
package ru.torlerel.app.ui.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.torlerel.app.ui.activities.StakesActivity;

public class MatchNotification extends  BaseNotification{
    public MatchNotification(Context context, String title, String message, String action, String user_id, int push_id, long match_id, String cn) {
        super(context, title, message, action, user_id, push_id, match_id, cn);
    }

    @Override
    public void show(NotificationManager manager, boolean sound) {
        Intent notificationIntent = new Intent(mContext, StakesActivity.class);
        notificationIntent.putExtra(StakesActivity.Companion.getKEY_LIVE(), true);
        // mMatchId is the long read from the push's matchid field; cash and text notifications
        // receive it too but do not put it into their intents.
        notificationIntent.putExtra(StakesActivity.Companion.getKEY_MATCH_ID(), mMatchId);

        // FLAG_CANCEL_CURRENT drops an earlier pending intent with this push id, so the new one
        // carries this mMatchId.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                mPushId, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        // Posted under mPushId, so a later match push with the same id replaces this one.
        super.showInternal(manager, sound);
    }
}
