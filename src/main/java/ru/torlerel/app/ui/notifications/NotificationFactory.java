/*
 * Turns a push payload's JSON into one of the notification subclasses. createAppMetrica reads the
 * nested "d" object and always yields a TextNotification with push id 0, while
 * createNotificationFromJson reads flat fields and picks the subclass from the action value.
 * Callers then post the result with show.
 */
package ru.torlerel.app.ui.notifications;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFactory {
    public static BaseNotification createAppMetrica(Context context, JSONObject object) throws JSONException {
        JSONObject jsonBody = object.getJSONObject("d");
        final String title = jsonBody.getString("e"); //title
        final String message = jsonBody.getString("g"); //alert
        if (jsonBody.has("w")) {
            jsonBody.getString("w"); //id
        }

        // With push id 0, every notification built here shares notification id 0 and request code
        // 0, so each new one replaces the previous one on screen.
        return new TextNotification(
                context,
                title, //title
                message, //alert
                null, //action
                null, //user_id
                0,
                0,
                null //cn
        );
    }

    /**
     * All seven keys must be present: getString, getInt and getLong throw JSONException when a key
     * is missing, so no notification is built from a partial payload.
     */
    public static BaseNotification createNotificationFromJson(Context context, JSONObject object) throws JSONException {
        final String title = object.getString("title");
        final String message = object.getString("message");
        final String action = object.getString("action");
        final String user_id = object.getString("user_id");
        final int push_id = object.getInt("push_id");
        final long match_id = object.getLong("matchid");
        final String cn = object.getString("cn");

        if (action.equals("match")) {
            return new MatchNotification(
                    context,
                    title,
                    message,
                    action,
                    user_id,
                    push_id,
                    match_id,
                    cn
            );

        } else if (action.equals("cash")) {
            return new CashNotification(
                    context,
                    title,
                    message,
                    action,
                    user_id,
                    push_id,
                    match_id,
                    cn
            );

        } else if (action.equals("text")) {
            return new TextNotification(
                    context,
                    title,
                    message,
                    action,
                    user_id,
                    push_id,
                    match_id,
                    cn
            );

        }

        // Any action other than match, cash or text yields null, so callers must check the result
        // before calling show.
        return null;
    }
}
