package ru.torlerel.app;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.function.Supplier;

import ru.torlerel.app.services.FirebaseRegistrationIntentService;
import ru.torlerel.app.ui.activities.LoginActivity;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.SplashScreenActivity;
import stubserver.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs in-process on a free port of this machine, and the
 * remote-config file that the Firebase stand-in reads points the app at it, before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static final String SECRET = "test-secret";
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(0, SECRET);
        server.start();
        File config = File.createTempFile("remote-config", ".json");
        config.deleteOnExit();
        System.setProperty("firebase.remoteconfig.file", config.getAbsolutePath());
        console(SECRET);
    }

    /** Writes the remote config's console: the stand-in's addresses, the given API secret and extra keys and values. */
    protected static void console(String secret, String... extra) throws Exception {
        String url = "http://127.0.0.1:" + server.getPort();
        String json = "{\"cupis_api_urls\": \"[\\\"" + url + "\\\"]\", \"cupis_api_CUPISA2_secret\": \"" + secret + "\","
                + " \"cupis_video_url\": \"" + url + "\", \"cupis_update_url\": \"" + url + "/last/file\"";
        for (int i = 0; i + 1 < extra.length; i += 2) json += ", \"" + extra[i] + "\": \"" + extra[i + 1] + "\"";
        json += "}";
        Files.write(new File(System.getProperty("firebase.remoteconfig.file")).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Android creates the providers of the libraries' manifests as the process starts; Robolectric does
     * not, so the one that starts ProcessLifecycleOwner (whose ON_START runs the remote-config fetches) is
     * created here, before the first activity.
     */
    @Before
    public void startProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * WorkManager and ProcessLifecycleOwner keep their state in statics, which outlive Robolectric's
     * application of one test: they are set back to a new process's state.
     */
    @After
    public void forgetProcessState() throws Exception {
        // Calls still on their way from this test's screens land now, not in the next test's start.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        Class<?> impl = Class.forName("androidx.work.impl.WorkManagerImpl");
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) set(impl, null, name, null);
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
        set(ProcessLifecycleOwner.class, owner, "mRegistry", new LifecycleRegistry(owner));
        set(Class.forName("android.arch.lifecycle.LifecycleDispatcher"), null, "sInitialized", new AtomicBoolean(false));
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Starts the app, opens the log-in screen from the drawer header, logs in on the login tab and
     * returns the main screen once LoginActivity has finished and the header shows the user.
     */
    protected static MainActivity logIn(String login, String password) {
        MainActivity main = start();
        View header = header(main);
        header.findViewById(R.id.button_login).performClick();
        Intent intent = waitFor("LoginActivity", () -> shadowOf(main).getNextStartedActivity());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity screen = controller.get();
        View tab = waitFor("the login tab", () -> {
            android.support.v4.app.Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.container);
            if (host == null || host.getView() == null) return null;
            ((android.support.v4.view.ViewPager) host.getView().findViewById(R.id.login_viewpager)).setCurrentItem(1);
            for (android.support.v4.app.Fragment page : host.getChildFragmentManager().getFragments())
                if (page.getView() != null && page.getView().findViewById(R.id.editText_login) != null) return page.getView();
            return null;
        });
        ((TextView) tab.findViewById(R.id.editText_login)).setText(login);
        ((TextView) tab.findViewById(R.id.editText_password)).setText(password);
        tab.findViewById(R.id.button_login).performClick();
        waitFor("the log-in", () -> screen.isFinishing()
                && android.accounts.AccountManager.get(main).getAccountsByType(BuildConfig.ACCOUNT_TYPE).length > 0);
        controller.pause().stop().destroy();
        waitFor("the user in the header", () -> header.findViewById(R.id.layout_user).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Starts the app from the launcher and returns the main screen that it opens. */
    protected static MainActivity start() {
        forgetViewModelFactory();
        return next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), MainActivity.class);
    }

    /** Runs the push token's registration that the log-in started (Robolectric runs no started service). */
    protected static void sendPushToken() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && FirebaseRegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) break;
        }
        Robolectric.buildIntentService(FirebaseRegistrationIntentService.class, started).create().handleIntent();
    }

    /** The view models' factory is a static that holds the application of the test that made it first. */
    protected static void forgetViewModelFactory() {
        try {
            set(android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, null, "sInstance", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper and waits for background work (HTTP calls, timers) until the value is there. */
    protected static <T> T waitFor(String what, Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** Starts the activity that the given one asked for, once it has. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = waitFor(type.getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
        if (!type.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts that the activity shows, in screen order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under the view, in screen order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        find(root, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
            return false;
        });
        return texts;
    }

    /** The first shown view under this one (itself included) that passes the test, or null. */
    protected static View find(View view, Predicate<View> test) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits until the activity shows the text. */
    protected static void shows(Activity activity, String text) {
        waitFor(text, () -> find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())));
    }

    /** Taps the row, tab or button that shows the text. */
    protected static void tap(Activity activity, String text) {
        View[] clickable = new View[1];
        waitFor(text, () -> find(activity.getWindow().getDecorView(), v -> {
            if (!(v instanceof TextView) || !v.isEnabled() || !text.contentEquals(((TextView) v).getText())) return false;
            for (View up = v; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null)
                if (up.isClickable()) return (clickable[0] = up) != null;
            return false;
        }));
        clickable[0].performClick();
        idle();
    }

    /** The list row that shows the text, or null. */
    protected static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        while (view != null && !(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The drawer's header. */
    protected static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** Taps a drawer item, as a user does. */
    protected static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The menu of the activity's toolbar. */
    protected static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Waits for a toast with the text, then forgets the toasts, so that the next wait needs a new one. */
    protected static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    protected static void toast(int text) {
        toast(RuntimeEnvironment.getApplication().getString(text));
    }

    /** The shown dialog of the dialog fragment with the tag. */
    protected static Dialog dialog(FragmentActivity activity, String tag) {
        return waitFor(tag, () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves what the activity shows as a PNG, so that a person can look at it. */
    protected static void shot(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
