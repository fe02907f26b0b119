/*
 * Plain notification that shows the pushed title and message and, when tapped, opens MainActivity
 * with no extras; the factory builds it for text actions and for payloads read by
 * createAppMetrica.
 */
package ru.torlerel.app.ui.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.torlerel.app.ui.activities.MainActivity;

public class TextNotification extends  BaseNotification{
    public TextNotification(Context context, String title, String message, String action, String user_id, int push_id, long match_id, String cn) {
        super(context, title, message, action, user_id, push_id, match_id, cn);
    }

    @Override
    public void show(NotificationManager manager, boolean sound) {
        // No extras are added, so MainActivity opens in its default state.
        Intent notificationIntent = new Intent(mContext, MainActivity.class);

        // Request code mPushId with FLAG_UPDATE_CURRENT reuses any matching pending intent for
        // this id.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                mPushId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        super.showInternal(manager, sound);
    }
}
