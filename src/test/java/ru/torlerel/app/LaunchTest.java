package ru.torlerel.app;

import com.google.android.gms.tasks.Tasks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.SplashScreenActivity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app starts without the API secret, so the launcher waits for the remote config's fetch,
 * then the main screen shows the line's sports from the backend stand-in.
 */
public class LaunchTest extends AppTest {
    @BeforeClass
    public static void noSecretYet() throws Exception {
        console("");
    }

    @Test
    public void launcherWaitsForTheSecretThenShowsTheLineSports() throws Exception {
        console(SECRET);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        // The seed's pre-match line: three football matches (hockey and tennis are live only).
        List<String> shown = waitFor("the line's sports", () -> {
            List<String> texts = texts(main);
            return texts.contains("ФУТБОЛ (3)") ? texts : null;
        });
        System.out.println("Main screen shows: " + shown);
        shot(main, "target/main-screen.png");
        assertTrue(splash.isFinishing());

        // A later fetch does not open the main screen again.
        splash.getRemoteConfig().onComplete(Tasks.forResult(null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
