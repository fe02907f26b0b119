package ru.torlerel.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.torlerel.app.ui.activities.LoginActivity;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.StakesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pre-match line, live, a match's page, search, favorites and a match's video, from the main
 * screen against the backend stand-in.
 */
public class LineJobsTest extends AppTest {

    /** Line → sports → championships (sort menu) → matches with odds → the match's page. */
    @Test
    public void lineLeadsThroughChampionshipsAndMatchesToTheMatchPage() {
        MainActivity main = main();
        tap(main, "ФУТБОЛ (3)");
        shows(main, "Россия. Премьер-лига");
        // The server's order first, the alphabetical one after the sort.
        assertEquals(List.of("Россия. Премьер-лига", "Англия. Премьер-лига"), champs(main));
        assertTrue(menu(main).findItem(R.id.action_sort_alphabet).isVisible());
        menu(main).performIdentifierAction(R.id.action_sort_alphabet, 0);
        idle();
        assertEquals(List.of("Англия. Премьер-лига", "Россия. Премьер-лига"), champs(main));
        tap(main, "Россия. Премьер-лига");
        shows(main, "Спартак - ЦСКА");
        assertTrue(texts(main).contains("2.30"));
        // A time tab with no matches (the match starts in 25 hours): an empty list, no error.
        tap(main, "6 ч");
        waitFor("the empty list", () -> !texts(main).contains("Спартак - ЦСКА"));
        assertNull(ShadowToast.getLatestToast());
        tap(main, "Все");
        tap(main, "Спартак - ЦСКА");
        StakesActivity page = next(main, StakesActivity.class);
        shows(page, "Исход матча");
        List<String> texts = texts(page);
        System.out.println("Match page shows: " + texts);
        assertTrue(texts.containsAll(List.of("Спартак", "ЦСКА", "Россия. Премьер-лига", "П1", "2.30", "Обе забьют")));
        // Only the first stake group starts open; a tap on a group's header opens or closes it.
        assertFalse(texts.contains("Да"));
        tap(page, "Обе забьют");
        shows(page, "Да");
        tap(page, "Исход матча");
        waitFor("the closed group", () -> !texts(page).contains("П1"));
        // The match opened again shows the groups as they were left.
        page.finish();
        tap(main, "Спартак - ЦСКА");
        StakesActivity again = next(main, StakesActivity.class);
        shows(again, "Да");
        assertFalse(texts(again).contains("П1"));
    }

    /** Live → the sports header → the chosen sport's matches, refreshed while open; suspended odds are locked. */
    @Test
    public void liveShowsTheChosenSportRefreshedAndLocksSuspendedOdds() {
        MainActivity main = main();
        drawer(main, R.id.nav_live);
        // The first sport of the header is chosen at first.
        waitFor("the first sport", () -> texts(main).contains("Зенит - Локомотив") && !texts(main).contains("Иванов - Петров"));
        tap(main, "Теннис");
        shows(main, "Иванов - Петров");
        assertFalse(texts(main).contains("Зенит - Локомотив"));
        assertTrue(row(main, "Иванов - Петров").findViewById(R.id.layout_stake_1).hasOnClickListeners());
        server.setOdd("5005:1:1", 1.75);
        shows(main, "1.75");
        tap(main, "Футбол");
        View suspended = waitFor("the suspended match", () -> row(main, "Зенит - Локомотив"));
        assertEquals(View.VISIBLE, suspended.findViewById(R.id.imageView_lock).getVisibility());
        assertEquals(View.GONE, suspended.findViewById(R.id.layout_stakes).getVisibility());
    }

    /** A suspended match and one the server does not have show the on-hold view; a finished one closes. */
    @Test
    public void matchPageHoldsSuspendedAndMissingMatchesAndClosesFinishedOnes() throws Exception {
        MainActivity main = main();
        drawer(main, R.id.nav_live);
        tap(main, "Футбол");
        tap(main, "Зенит - Локомотив");
        StakesActivity suspended = next(main, StakesActivity.class);
        shows(suspended, "Пауза");
        onHold(suspended);
        shot(suspended, "target/on-hold.png");

        tap(main, "Хоккей");
        tap(main, "СКА - Динамо");
        StakesActivity finished = next(main, StakesActivity.class);
        shows(finished, "Исход матча");
        server.finishMatch(5004, "3:1");
        waitFor("the page closes", finished::isFinishing);

        StakesActivity.Companion.startActivity(main, false, 1, 9999, false);
        onHold(next(main, StakesActivity.class));
    }

    /** The on-hold message shows within the window. */
    private static void onHold(StakesActivity page) {
        shows(page, "Приём ставок приостановлен");
        View message = find(page.getWindow().getDecorView(), v -> v instanceof TextView && "Приём ставок приостановлен".contentEquals(((TextView) v).getText()));
        int[] at = new int[2];
        message.getLocationInWindow(at);
        assertTrue(at[1] + " + " + message.getHeight(), at[1] >= 0 && at[1] + message.getHeight() <= page.getWindow().getDecorView().getHeight());
    }

    /** The toolbar search lists matching matches and opens one; a query under 3 characters sends nothing. */
    @Test
    public void searchListsMatchesAndOpensOne() {
        MainActivity main = main();
        MenuItem item = menu(main).findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        int calls = server.calls("/api/search");
        search.setQuery("Ар", true);
        idle();
        assertEquals(calls, server.calls("/api/search"));
        search.setQuery("арсенал", true);
        tap(main, "Арсенал - Челси");
        StakesActivity page = next(main, StakesActivity.class);
        shows(page, "Челси");
    }

    /** For a guest, the match with a stream has the video action, which shows the log-in prompt. */
    @Test
    public void videoAsksAGuestToLogIn() {
        MainActivity main = main();
        drawer(main, R.id.nav_live);
        tap(main, "Теннис");
        tap(main, "Иванов - Петров");
        StakesActivity page = next(main, StakesActivity.class);
        video(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_login).getVisibility());
        tap(page, "Войти");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The star in the live list adds a favorite, the one in the favorites removes it; the drawer lists the server's favorites. */
    @Test
    public void starsAddAndRemoveFavoritesThatTheDrawerLists() {
        MainActivity main = logIn("1000001", "pass1");
        drawer(main, R.id.nav_favorites);
        shows(main, "Арсенал - Челси");
        assertFalse(texts(main).contains("Иванов - Петров"));

        drawer(main, R.id.nav_live);
        tap(main, "Теннис");
        star(main, "Иванов - Петров", "/api/favorites/add");
        drawer(main, R.id.nav_favorites);
        shows(main, "Иванов - Петров");
        star(main, "Арсенал - Челси", "/api/favorites/delete");

        drawer(main, R.id.nav_favorites);
        shows(main, "Иванов - Петров");
        waitFor("the list without it", () -> !texts(main).contains("Арсенал - Челси"));
    }

    /** A logged-in user's video action plays the stream that the video service gives for the match. */
    @Test
    public void videoPlaysTheMatchStream() throws Exception {
        MainActivity main = logIn("1000003", "pass3");
        drawer(main, R.id.nav_live);
        tap(main, "Теннис");
        tap(main, "Иванов - Петров");
        StakesActivity page = next(main, StakesActivity.class);
        video(page);
        View player = page.findViewById(R.id.videoView);
        java.lang.reflect.Field url = player.getClass().getDeclaredField("_url");
        url.setAccessible(true);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/hls/5005.m3u8", waitFor("the stream", () -> {
            try {
                return url.get(player);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_login).getVisibility());
    }

    private MainActivity main() {
        MainActivity main = start();
        shows(main, "ФУТБОЛ (3)");
        return main;
    }

    /** The championships that the list shows, in screen order. */
    private static List<String> champs(Activity activity) {
        return texts(activity).stream().filter(t -> t.endsWith("Премьер-лига")).collect(java.util.stream.Collectors.toList());
    }

    /** Taps the video action of a match's page once it shows, and waits for the video page. */
    private static void video(StakesActivity page) {
        shows(page, "Победа в матче");
        MenuItem video = waitFor("the video action", () -> {
            MenuItem it = menu(page).findItem(R.id.action_video);
            return it != null && it.isVisible() ? it : null;
        });
        menu(page).performIdentifierAction(video.getItemId(), 0);
        waitFor("the video page", () -> ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem() == 1);
    }

    /** Taps the star of the match's row and waits until the server has had the call. */
    private static void star(Activity activity, String match, String path) {
        int calls = server.calls(path);
        waitFor(match, () -> row(activity, match)).findViewById(R.id.imageButton_star).performClick();
        waitFor(path, () -> server.calls(path) > calls);
    }
}
