/*
 * Shared base for the app's push notifications: the constructor stores the push fields and
 * prepares a NotificationCompat builder with ticker, title, text, the notification icon and
 * auto-cancel. A subclass's show sets a content intent on that builder, then calls showInternal,
 * which adds the default sound when asked and posts the notification. The push id doubles as the
 * notification id, so posting two pushes with the same id replaces the first on screen.
 */
package ru.torlerel.app.ui.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import ru.torlerel.app.R;

public abstract class BaseNotification {
    protected Context mContext;

    private final String mTitle;
    private final String mMessage;
    private final String mAction;
    private final String mUserId;
    protected final int mPushId;
    protected final long mMatchId;
    private final String mCount;

    /**
     * Shared with subclasses so they can add the content intent before showInternal turns the
     * builder into a Notification.
     */
    protected NotificationCompat.Builder mBuilder;

    public BaseNotification(Context context, String title, String message, String action, String user_id, int push_id, long match_id, String cn) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        mAction = action;
        mUserId = user_id;
        mPushId = push_id;
        mMatchId = match_id;
        mCount = cn;

        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder
                .setTicker(mTitle)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(mTitle)
                .setContentText(mMessage)
        ;

    }

    protected void showInternal(NotificationManager manager, boolean sound) {
        if (sound) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(uri);
        }

        Notification notification = mBuilder.build();
        manager.notify(mPushId, notification);

    }

    public abstract void show(NotificationManager manager, boolean sound);
}
