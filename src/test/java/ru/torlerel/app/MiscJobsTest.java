/*
 * Tests side features reached from the main screen: drawer links, the chat page, the bet-games
 * page, the app update driven by remote-config values, push notifications, the back-to-exit rule
 * and the bonus-activation notice. Remote-config values are set with console() before the splash
 * screen starts, and the @After method resets them to the secret alone. The update tests install
 * Downloads, a DownloadManager shadow that copies each request's address from the test server into
 * the cache directory and reports it through query and openDownloadedFile. The push tests start
 * MyFirebaseMessagingService with a "data" extra and read the last notification posted.
 */
package ru.torlerel.app;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import ru.torlerel.app.livechat.ChatWindowActivity;
import ru.torlerel.app.services.FirebaseRegistrationIntentService;
import ru.torlerel.app.services.MyFirebaseMessagingService;
import ru.torlerel.app.ui.activities.BetGamesActivity;
import ru.torlerel.app.ui.activities.LoginActivity;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.SplashScreenActivity;
import ru.torlerel.app.ui.activities.StakesActivity;
import ru.torlerel.app.ui.activities.UpdateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules, info and help, live chat, bet games, the app update, push notifications, the exit confirmation
 * and the bonus-activation notice.
 */
public class MiscJobsTest extends AppTest {

    /**
     * Several tests add update keys to the remote config; putting back the secret alone keeps
     * those values out of the tests that follow.
     */
    @After
    public void plainConsole() throws Exception {
        // The SECRET value comes from AppTest.
        console(SECRET);
    }

    @Test
    public void drawerRulesInfoAndHelpOpenTheirAddresses() {
        // No log-in is needed for these drawer items.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.nav_rules);
        // Started activities are only recorded, so each drawer item's intent is taken from the
        // recorded ones in the order the items were tapped.
        Intent rules = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rules.getAction());
        assertEquals("https://www.bookmaker.example/help/assets/file/42811611326.pdf", rules.getDataString());
        drawer(main, R.id.nav_info);
        assertEquals("https://m.bookmaker.example/mobile-docs/", shadowOf(main).getNextStartedActivity().getDataString());
        drawer(main, R.id.nav_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, help.getAction());
        assertEquals("mailto:help@support.example", help.getDataString());
    }

    @Test
    public void liveChatOpensTheChatPageWithTheUsersNameAndLogin() {
        // The chat page's name and login below come from this user's profile.
        MainActivity main = logIn("1000001", "pass1");
        drawer(main, R.id.nav_live_chat);
        ChatWindowActivity chat = next(main, ChatWindowActivity.class);
        assertEquals("Иван", chat.getIntent().getStringExtra(ChatWindowActivity.KEY_NAME));
        assertEquals("1000001", chat.getIntent().getStringExtra(ChatWindowActivity.KEY_LOGIN));
        // The chat service can't be had: the page address is checked, nothing is loaded from outside.
        Uri page = Uri.parse(shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("secure.livechatinc.com", page.getHost());
        assertEquals("Иван", page.getQueryParameter("name"));
        // The page's parameters carry the user's login and the VIP flag.
        assertEquals("login=1000001;vip=false", page.getQueryParameter("params"));
        System.out.println("Chat page: " + page);
    }

    @Test
    public void helpMenuOfTheLoginScreenOpensTheChatForAGuest() {
        // A guest opens the chat from the log-in screen's help menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.button_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        shadowOf(login).clickMenuItem(R.id.action_help);
        ChatWindowActivity chat = next(login, ChatWindowActivity.class);
        Uri page = Uri.parse(shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl());
        // A guest has no name, so that parameter is left out, and the login in the parameters is
        // empty.
        assertNull(page.getQueryParameter("name"));
        assertEquals("login=;vip=false", page.getQueryParameter("params"));
    }

    @Test
    public void betGamesShowsTheUsersGamesPage() {
        MainActivity main = logIn("1000001", "pass1");
        drawer(main, R.id.nav_bet_games);
        BetGamesActivity games = next(main, BetGamesActivity.class);
        WebView web = games.findViewById(R.id.webview);
        String url = waitFor("the games page", () -> shadowOf(web).getLastLoadedUrl());
        System.out.println("Bet games page: " + url);
        // The games page is loaded from the local server with the session token in its query.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/betgames?token="));
        assertFalse(games.isFinishing());
    }

    // ---------------------------------------------------------------- the app update

    /** The system's download service for these tests: downloads each request's address and reports it done. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /** The system numbers downloads from 1 (the app takes 0 for none); the shadow from 0. */
        static void numberFromOne() throws Exception {
            // queueCounter is static in the shadow (it is set with a null receiver), so it carries
            // over between tests unless it is reset here.
            Field counter = ShadowDownloadManager.class.getDeclaredField("queueCounter");
            counter.setAccessible(true);
            counter.set(null, 0L);
        }

        /**
         * Each download's bytes go to a cache file named after the download's id, which query and
         * openDownloadedFile also read.
         */
        static File file(long id) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "download-" + id);
        }

        /**
         * Copies the request's address into file(id) and only then marks the request successful,
         * so any later query sees the full file together with the done status.
         */
        static void finish(long id) throws Exception {
            DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            Downloads downloads = Shadow.extract(dm);
            DownloadManager.Request request = downloads.getRequest(id);
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, file(id).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }

        /**
         * Query has no getter for the ids it filters on, so its mIds field is read by reflection.
         * Each id that has a request gives one row: its shadow status, reason 0, the file's
         * current length as bytes so far (0 before finish), a total fixed at 4096 and the file's
         * path. Ids without a request are skipped, so the cursor can be empty.
         */
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            long[] ids;
            try {
                Field field = DownloadManager.Query.class.getDeclaredField("mIds");
                field.setAccessible(true);
                ids = (long[]) field.get(query);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_LOCAL_FILENAME});
            for (long id : ids) {
                DownloadManager.Request request = getRequest(id);
                if (request != null) cursor.addRow(new Object[]{shadowOf(request).getStatus(), 0, file(id).length(), 4096, file(id).getPath()});
            }
            return cursor;
        }

        @Implementation
        protected ParcelFileDescriptor openDownloadedFile(long id) throws Exception {
            // The file exists only after finish(id); before that, opening it throws.
            return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Starts the app from the launcher once the remote config's fetch has brought the update's version. */
    private static MainActivity startWithUpdate(long versionCode) {
        // The main screen opens only after the fetched version code equals the expected one, so
        // the update check runs with the new values already in place.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor("the fetch", () -> splash.getRemoteConfig().getUpdateConfig().getVersionCode() == versionCode);
        return next(splash, MainActivity.class);
    }

    @Test
    @Config(shadows = Downloads.class)
    public void newerRemoteVersionAsksForTheForcedUpdateThenDownloadsAndInstallsIt() throws Exception {
        // 353 is one above the 352 that the next test treats as not newer, and the force flag
        // makes the update mandatory.
        console(SECRET, "cupis_update_version_code", "353", "cupis_update_force", "true");
        Downloads.numberFromOne();
        MainActivity main = startWithUpdate(353);
        DialogFragment dialog = waitFor("the update dialog", () -> (DialogFragment) main.getFragmentManager().findFragmentByTag("UpdateDialogFragment"));
        // A forced update hides the skip button and the dialog cannot be dismissed.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.skip_button).getVisibility());
        assertFalse(dialog.isCancelable());
        System.out.println("Update dialog: " + ((android.widget.TextView) dialog.getView().findViewById(R.id.dialog_title)).getText()
                + " / " + ((android.widget.TextView) dialog.getView().findViewById(R.id.install_button)).getText());
        dialog.getView().findViewById(R.id.install_button).performClick();

        UpdateActivity update = next(main, UpdateActivity.class);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Downloads downloads = Shadow.extract(dm);
        assertEquals(1, downloads.getRequestCount());
        // The app saves the download's id under this key, with 0 standing for no download.
        long id = PreferenceManager.getDefaultSharedPreferences(main).getLong("update_file_update", 0);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/last/file", shadowOf(downloads.getRequest(id)).getUri().toString());
        // Install stays disabled until the download is reported complete.
        assertFalse(update.findViewById(R.id.button_install_update).isEnabled());

        Downloads.finish(id);
        // Moving the main looper's clock on by a second lets the delayed status check run and see
        // the successful download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(update).contains(main.getString(R.string.update_status_complete)));
        update.findViewById(R.id.button_install_update).performClick();
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the APK through a content address under the app's update
        // authority.
        assertEquals("content://ru.torlerel.app.cupis.update/update/update.apk", install.getDataString());
        // The APK in the app's external files directory has the 4096 bytes that the download
        // produced.
        assertEquals(4096, new File(update.getExternalFilesDir(null), "update.apk").length());
    }

    @Test
    public void remoteVersionNotNewerThanTheAppsShowsNoUpdate() throws Exception {
        console(SECRET, "cupis_update_version_code", "352");
        MainActivity main = startWithUpdate(352);
        // Runs every pending main-thread task, so a dialog would be showing by now if the app had
        // scheduled one.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getFragmentManager().findFragmentByTag("UpdateDialogFragment"));
    }

    @Test
    @Config(shadows = Downloads.class)
    public void checkUpdateWorkerDownloadsANewerVersionInTheBackground() throws Exception {
        console(SECRET, "cupis_update_version_code", "353");
        Downloads.numberFromOne();
        startWithUpdate(353);
        // The start-up enqueues exactly one unique work under this name.
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosForUniqueWork("CheckUpdateWorker").get();
        assertEquals(1, work.size());
        // The job scheduler's turn: the periodic work runs.
        WorkManagerImpl.getInstance().startWork(work.get(0).getId().toString());
        Downloads downloads = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // The worker finds the newer version and enqueues its download in the background.
        waitFor("the download", () -> downloads.getRequestCount() == 1);
    }

    // ---------------------------------------------------------------- push notifications

    private static Notification push(String data) {
        // A null data leaves the extra out, so the service gets a message without a payload.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        if (data != null) message.putExtra("data", data);
        // Start id 1 with no flags; the service handles the message while startCommand runs, so
        // its notification is already posted when the next lines read it.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The notifications posted so far in this test are kept, so the newest one is returned,
        // and null comes back only if none has been posted yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static String json(String action, int pushId) {
        // A null action leaves the "action" key out of the JSON entirely.
        return "{\"title\": \"Торлерел\", \"message\": \"Матч начался\", " + (action == null ? "" : "\"action\": \"" + action + "\", ")
                + "\"user_id\": \"1000001\", \"push_id\": " + pushId + ", \"matchid\": 5004, \"cn\": \"1\"}";
    }

    @Test
    public void pushMessagesPostANotificationForTheirAction() {
        // The "match" action opens the match page in live mode for the message's "matchid" (5004).
        Notification match = push(json("match", 1));
        Intent stakes = shadowOf(match.contentIntent).getSavedIntent();
        assertEquals(StakesActivity.class.getName(), stakes.getComponent().getClassName());
        assertTrue(stakes.getBooleanExtra("is_live", false));
        assertEquals(5004L, stakes.getLongExtra("match_id", 0));
        assertEquals("Торлерел", shadowOf(match).getContentTitle());

        // "cash" opens the main screen at the history; "text" opens it with no target.
        Intent cash = shadowOf(push(json("cash", 2)).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals("history", cash.getStringExtra("goto"));
        Intent text = shadowOf(push(json("text", 3)).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), text.getComponent().getClassName());
        assertNull(text.getStringExtra("goto"));
    }

    @Test
    public void pushWithoutActionOrWithNotificationsOffPostsNothing() {
        // Each of these asserts needs no earlier notification in this test, because push() returns
        // the newest one posted so far.
        assertNull(push(json(null, 1)));
        assertNull(push("not json"));
        // commit() writes the preference before the next push, so the service already sees
        // notifications turned off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("notificationsPref", false).commit();
        assertNull(push(json("text", 2)));
    }

    @Test
    public void logInSendsThePushTokenToTheServer() {
        logIn("1000003", "pass3");
        // sendPushToken comes from AppTest; the server must then hold the device's current
        // instance-id token for this user.
        sendPushToken();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.pushToken("1000003"));
        // Once the token is sent, the service no longer asks to send it again.
        assertFalse(FirebaseRegistrationIntentService.needSendToken(RuntimeEnvironment.getApplication()));
    }

    // ---------------------------------------------------------------- exit confirmation and notices

    @Test
    public void backOnTheMainScreenExitsOnlyOnASecondPressWithinTheWindow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the exit hint and leaves the screen open.
        main.onBackPressed();
        assertEquals(main.getString(R.string.message_confirm_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed(); // too soon: taken as the same press
        assertFalse(main.isFinishing());
        Thread.sleep(700); // the user's pause, inside the 0.5-5 s window
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bonusActivationNoticeShowsWhenTheAccountNeedsIt() {
        // `server` is static and shared by every test, so the flag is reset in finally even when
        // an assert fails.
        server.setActivationNeed("1000003", true);
        try {
            MainActivity main = logIn("1000003", "pass3");
            // The notice is taken to be the latest dialog that is showing and has an ok_button.
            android.app.Dialog notice = waitFor("the notice", () -> {
                android.app.Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && latest.findViewById(R.id.ok_button) != null ? latest : null;
            });
            notice.findViewById(R.id.ok_button).performClick();
            // The OK button closes the notice.
            assertFalse(notice.isShowing());
        } finally {
            server.setActivationNeed("1000003", false);
        }
    }
}
