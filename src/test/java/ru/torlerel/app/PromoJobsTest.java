/*
 * Exercises the promotion and referral screens that the main screen hosts in its fragment
 * container, against the shared server's seeded data. A @Before step sets console flags, and then
 * each test logs in an account, navigates through the drawer, the options menu and list rows, and
 * waits for fragments with shown and for list contents with rows. List contents come back as one
 * flat list of texts, so a position in that list stands for a rank, an account or odds. The
 * referral test synchronizes on server to check the screen both before and after the invite code
 * arrives.
 */
package ru.torlerel.app;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ru.torlerel.app.ui.activities.FriendBonusActivity;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.fragments.promo.PromoListFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16DetailFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16PeriodTopFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16PeriodsFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16RulesFragment;
import ru.torlerel.app.ui.fragments.referrals.FriendsFragment;
import ru.torlerel.app.ui.fragments.referrals.ReferralsContainerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The act16 promotion: the leaderboard, its history, rules and a participant's ladder, all
 * computed by the stand-in from the seed's periods and ladders; referrals: the invite code, the
 * invited friends and a friend's deposit bonuses.
 */
public class PromoJobsTest extends AppTest {

    /** The promotion is on (the built-in default) and its banner shows in the drawer's header. */
    @Before
    public void promotionConsole() throws Exception {
        // This runs before every test, so each test starts with the banner flag set to true. A
        // test can add more flags with further console calls.
        console(SECRET, "cupis_act16_banner_visibility", "true");
    }

    @Test
    public void guestIsAskedToLogInFromTheDrawerAndTheBanner() {
        MainActivity main = start();
        drawer(main, R.id.nav_actions);
        // A guest who picks promotions gets only the not-authorised dialog, and dialogTexts waits
        // for that dialog to show.
        assertTrue(dialogTexts().contains(main.getString(R.string.actions_not_auth)));
        ShadowDialog.getLatestDialog().dismiss();
        View banner = header(main).findViewById(R.id.banner_16);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertTrue(dialogTexts().contains(main.getString(R.string.actions_not_auth)));
        // Clicking the banner must not replace the container's fragment with the leaderboard.
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Promo16ListFragment);
    }

    @Test
    public void promotionShowsLeadersHistoryRulesAndALadder() throws Exception {
        // 1000004 is not among the ten winners of the closed period 1 (of its 11 participants) and has a ladder in
        // the current period 2, behind 1000003.
        MainActivity main = logIn("1000004", "pass4");
        // The last period's ten winners, a hidden separator, then the current period's rows; the user's row is marked.
        RecyclerView leaders = leaderboard(main);
        // The 13 rows are 10 winners, the separator and 2 current rows. Each row yields three
        // texts (rank, account, odds) and the hidden separator yields none, so 12 × 3 = 36.
        List<String> board = rows(leaders, 13);
        assertEquals(36, board.size());
        assertEquals(Arrays.asList("1", "1000003", "4.49", "2", "1000011", "1.69"), board.subList(0, 6));
        // Indices 27 to 29 are the tenth winner, and 30 to 35 are the current period's two rows,
        // with 1000004 second.
        assertEquals(Arrays.asList("10", "1000001", "1.61", "1", "1000003", "1.66", "2", "1000004", "1.62"), board.subList(27, 36));
        // Only child 12, the user's current row, has the marker visible; no winner row is marked,
        // because 1000004 did not win.
        for (int i = 0; i < 13; i++)
            assertEquals(i == 12, leaders.getChildAt(i).findViewById(R.id.view_act16_isme).getVisibility() == View.VISIBLE);
        shot(main, "target/promo16-list.png");

        menu(main).performIdentifierAction(R.id.action_promo_history, 0);
        RecyclerView periods = shown(main, Promo16PeriodsFragment.class).getView().findViewById(R.id.recyclerView);
        List<String> periodTexts = rows(periods, 2);
        assertTrue(periodTexts.toString(), periodTexts.contains("Период 1") && periodTexts.contains("Период 2"));
        periods.getChildAt(0).performClick();
        RecyclerView top = shown(main, Promo16PeriodTopFragment.class).getView().findViewById(R.id.recyclerView);
        // An adapter count of 11 is period 1's participants, and more than one bound child is
        // required before any texts are read.
        waitFor("the period's participants", () -> top.getAdapter().getItemCount() == 11 && top.getChildCount() > 1);
        // This list gives two texts per row (account and odds), unlike the leaderboard's three.
        assertEquals(Arrays.asList("1000003", "4.49", "1000011", "1.69"), texts(top).subList(0, 4));

        // Popping the act16history entry inclusively returns to the leaderboard in one step.
        main.getSupportFragmentManager().popBackStack("act16history", android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        shown(main, Promo16ListFragment.class);
        menu(main).performIdentifierAction(R.id.act16_rules, 0);
        WebView web = shown(main, Promo16RulesFragment.class).getView().findViewById(R.id.webview);
        // The rules are loaded as data rather than from a URL, so getLastLoadData is polled until
        // it is non-null.
        String html = waitFor("the rules", () -> shadowOf(web).getLastLoadData() == null ? null : shadowOf(web).getLastLoadData().data);
        assertTrue(html, html.contains("поднимайтесь по лестнице"));

        // A winner's ladder, highest odds first; its lost rung is marked.
        main.getSupportFragmentManager().popBackStack();
        // The list is looked up again on the resumed leaderboard fragment, and rows waits for all
        // 13 rows before any child is clicked.
        leaders = shown(main, Promo16ListFragment.class).getView().findViewById(R.id.recyclerView_winner);
        rows(leaders, 13);
        // Child 0 is the first winner, 1000003, and its info button opens that participant's
        // ladder.
        leaders.getChildAt(0).findViewById(R.id.imageButton_act16_info).performClick();
        RecyclerView ladder = shown(main, Promo16DetailFragment.class).getView().findViewById(R.id.recyclerView);
        // The ladder has three rungs with two texts each, ordered by odds from 1.68 down.
        assertEquals(Arrays.asList("Рубин - Сочи", "1.68", "Спартак - Зенит", "1.65", "ЦСКА - Ахмат", "1.62"), rows(ladder, 3));
        // The colours are read from each row's background: the first, highest rung has the lose
        // colour and the second the win colour.
        assertEquals(main.getResources().getColor(R.color.item_lose), ((ColorDrawable) ladder.getChildAt(0).getBackground()).getColor());
        assertEquals(main.getResources().getColor(R.color.item_win), ((ColorDrawable) ladder.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void winnerSeesTheCurrentListAfterTheWinners() throws Exception {
        // 1000003 won the closed period and leads the current one.
        MainActivity main = logIn("1000003", "pass3");
        RecyclerView leaders = leaderboard(main);
        List<String> board = rows(leaders, 13);
        // For this account too, the current period's rows start at text 30, with 1000003 in first
        // place.
        assertEquals(Arrays.asList("1", "1000003", "1.66", "2", "1000004", "1.62"), board.subList(30, 36));
        for (int i = 0; i < 13; i++)
            assertEquals(i == 0 || i == 11, leaders.getChildAt(i).findViewById(R.id.view_act16_isme).getVisibility() == View.VISIBLE);
    }

    @Test
    public void promotionThatIsOffShowsItsMessageAndGoesBack() throws Exception {
        // These two flags come on top of the banner flag set before the test.
        console(SECRET, "cupis_act16_active", "false", "cupis_act16_message", "Акция завершена");
        MainActivity main = logIn("1000003", "pass3");
        drawer(main, R.id.nav_actions);
        RecyclerView banners = shown(main, PromoListFragment.class).getView().findViewById(R.id.recyclerView);
        assertTrue(dialogTexts().contains("Акция завершена"));
        // The banner list stays empty while the message is showing.
        assertEquals(0, banners.getAdapter().getItemCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leaves the promotions list, and waitFor covers the fragment change
        // that follows.
        waitFor("the line again", () -> !(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PromoListFragment));
    }

    @Test
    public void referralsShowTheCodeTheFriendsAndAFriendsBonuses() throws Exception {
        MainActivity main = logIn("1000001", "pass1");
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_referrals).isVisible());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        Button copy;
        // While this block holds the server's monitor, the referral code gets no answer, so the
        // copy button has no code yet.
        synchronized (server) {
            // The stand-in answers nothing while it is held: copying before the code has loaded does nothing.
            drawer(main, R.id.nav_referrals);
            copy = waitFor("the invite tab", () -> (Button) main.findViewById(R.id.button_copy_code));
            copy.performClick();
            // That early click leaves neither a clip nor a toast.
            assertNull(clipboard.getPrimaryClip());
            assertNull(ShadowToast.getLatestToast());
        }
        // Leaving the block lets the server answer, and the button text then becomes the code.
        waitFor("the code", () -> copy.getText().toString().equals("IVAN2024"));
        copy.performClick();
        assertEquals("IVAN2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.referrals_toast_copy), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.button_share_code).performClick();
        // Sharing starts a chooser that wraps the send intent, and the chooser is recorded on the
        // application's shadow.
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IVAN2024"));

        // 1000003, invited by 1000001, has paid in 1000 and 1500: 5% of each.
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 holds the friends list in a child fragment of the referrals container, so the list
        // is found through the container's child fragment manager.
        ReferralsContainerFragment referrals = shown(main, ReferralsContainerFragment.class);
        RecyclerView friends = referrals.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FriendsFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
        List<String> friend = rows(friends, 1);
        // 125.0 is 5% of 1000 plus 5% of 1500, that is 50.0 + 75.0.
        assertTrue(friend.toString(), friend.contains("7999****003") && friend.contains("Бонус начислен: 125.0"));
        friends.getChildAt(0).performClick();
        FriendBonusActivity bonus = next(main, FriendBonusActivity.class);
        List<String> texts = waitFor("the bonuses", () -> {
            RecyclerView list = bonus.findViewById(R.id.recyclerView);
            // Two children means one row for each of the friend's deposits.
            return list != null && list.getChildCount() == 2 ? texts(bonus) : null;
        });
        assertTrue(texts.toString(), texts.contains("7999****003") && texts.contains("5% от пополнения 1000 = 50.0")
                && texts.contains("5% от пополнения 1500 = 75.0"));
        shot(bonus, "target/friend-bonus.png");
    }

    /** The leaderboard, opened from the drawer's promotions by the act16 banner. */
    private static RecyclerView leaderboard(MainActivity main) {
        drawer(main, R.id.nav_actions);
        RecyclerView banners = shown(main, PromoListFragment.class).getView().findViewById(R.id.recyclerView);
        // Exactly one banner is expected, so a second active promotion would make this wait fail.
        waitFor("the banner", () -> banners.getChildCount() == 1);
        banners.getChildAt(0).findViewById(R.id.imageView_banner).performClick();
        return shown(main, Promo16ListFragment.class).getView().findViewById(R.id.recyclerView_winner);
    }

    /** The fragment that the main screen shows, once it is the given one and resumed. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F shown(MainActivity main, Class<F> type) {
        // The unchecked cast holds because the lambda returns f only after type.isInstance(f). The
        // fragment must also be resumed before it is handed back.
        return (F) waitFor(type.getSimpleName(), () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.isResumed() ? f : null;
        });
    }

    /** The texts of the list's rows, once it has the given number of them. */
    private static List<String> rows(RecyclerView list, int count) {
        return waitFor(count + " rows", () -> {
            // All three conditions must hold: an adapter is set, the item count is exact, and at
            // least that many children are bound, so texts sees every row. With a count of 13 and
            // only 12 bound children, it keeps waiting.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != count || list.getChildCount() < count) return null;
            return texts(list);
        });
    }

    private static List<String> dialogTexts() {
        // Only a dialog that is still showing counts, so one dismissed earlier, as in the guest
        // test, is not read again.
        Dialog dialog = waitFor("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
        // The texts come from the dialog window's whole decor view, so every text in that window
        // is included.
        return texts(dialog.getWindow().getDecorView());
    }
}
