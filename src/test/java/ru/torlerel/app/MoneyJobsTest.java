/*
 * Drives the app's money screens under Robolectric against the shared `server`: the balance
 * history, identification by SMS, a deposit that reaches a payment page and a withdrawal confirmed
 * by an SMS code. Each test logs in a different seeded account with the inherited logIn, opens
 * screens from the drawer header and picks up each started activity with next. While a lambda
 * returns null or false, the inherited waitFor keeps trying it, so the UI and the server can catch
 * up. The static helpers methods and pay wrap the method list and its amount dialog. comeBack
 * replays the pause and resume that returning to the main screen would cause.
 */
package ru.torlerel.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ru.torlerel.app.ui.activities.AskSmsActivity;
import ru.torlerel.app.ui.activities.DepositActivity;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.PayoutSmsActivity;
import ru.torlerel.app.ui.activities.UserBalanceActivity;
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity;
import ru.torlerel.app.ui.activities.cupis.EmailActionsActivity;
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity;
import ru.torlerel.app.ui.activities.cupis.NewIdentificationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance and transactions, identification, deposit and withdrawal. */
public class MoneyJobsTest extends AppTest {
    /** The method list of the deposit or withdrawal screen, once it shows the given number of rows. */
    static RecyclerView methods(Activity screen, int rows) {
        // Returning null until the list exists and binds exactly rows children keeps waitFor
        // trying, so a partly bound list (2 of 4 rows, say) is never handed back.
        return waitFor("the methods", () -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() == rows ? list : null;
        });
    }

    /** Taps a method row, types the sum into the dialog that opens and confirms it. */
    static void pay(RecyclerView list, int row, String sum) {
        // Clicking the row opens an amount dialog, and the latest dialog Robolectric recorded is
        // taken to be that one, so no other dialog may open in between.
        list.getChildAt(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(sum);
        // The sum is submitted exactly as typed, even when empty, so the caller decides whether
        // this ends in an error toast or the next screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The user comes back to the main screen (Robolectric does not pause it under the screens it starts). */
    private static void comeBack(Activity main) {
        // Pausing before resuming makes the main screen run its resume path again, after which the
        // tests expect views such as the verification banner to match the server.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /** The bonuses and the history, whose next page loads at the end of the list: each transaction once, the oldest last. */
    @Test
    public void balanceShowsTheBonusesAndTheHistory() {
        MainActivity main = logIn("1000001", "pass1");
        header(main).findViewById(R.id.layout_user).performClick();
        UserBalanceActivity balance = next(main, UserBalanceActivity.class);
        // The history counts as loaded once some text equals +500, and texts is called once more
        // to return the full list.
        List<String> shown = waitFor("the history", () -> texts(balance).contains("+500") ? texts(balance) : null);
        System.out.println("Balance shows: " + shown);
        // The bonus values are compared as text, so their formatting ("500.0" against "0") is
        // checked too.
        assertEquals("500.0", ((TextView) balance.findViewById(R.id.welcome_bonus_value)).getText().toString());
        assertEquals("0", ((TextView) balance.findViewById(R.id.promo_value)).getText().toString());
        // The welcome bonus and the seed's 12 transactions, two pages; the oldest is the deposit of 5000.
        RecyclerView history = balance.findViewById(R.id.history_recycler);
        // Each try scrolls to the current last item so the list's end-of-list paging asks for the
        // next page, and idle lets that queued work run. Once 13 items exist (the bonus plus 12
        // transactions), the holder at position 12 is the oldest row.
        RecyclerView.ViewHolder last = waitFor("the second page", () -> {
            history.scrollToPosition(history.getAdapter().getItemCount() - 1);
            idle();
            return history.getAdapter().getItemCount() >= 13 ? history.findViewHolderForAdapterPosition(12) : null;
        });
        // An exact 13 also shows that no second-page transaction was appended twice.
        assertEquals(13, history.getAdapter().getItemCount());
        assertTrue(texts(last.itemView).containsAll(List.of("Пополнение картой", "+5000")));
    }

    /**
     * An unidentified account sees the verification banner. Passing the SMS code makes the server
     * store an identification id and hides the banner, and a deposit then goes to the e-mail
     * screen.
     */
    @Test
    public void identificationBySmsHidesTheBanner() throws Exception {
        MainActivity main = logIn("1000002", "pass2");
        comeBack(main);
        View banner = main.findViewById(R.id.banner_verification);
        waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        // A withdrawal (like a deposit) leads an account not identified to the identification instead.
        header(main).findViewById(R.id.button_withdraw).performClick();
        // This only checks that main started the identification screen. The banner button below
        // starts the instance that the test goes on to use.
        next(main, IdentificationActivity.class);
        main.findViewById(R.id.button_identification_banner).performClick();
        IdentificationActivity identification = next(main, IdentificationActivity.class);

        // The documents route: the form, which wants a name first (its upload goes to a host out of reach).
        identification.findViewById(R.id.button_identification_goto).performClick();
        NewIdentificationActivity documents = next(identification, NewIdentificationActivity.class);
        // findViewById gives null until the form is inflated, which keeps waitFor trying.
        EditText name = waitFor("the form", () -> documents.findViewById(R.id.editText_name));
        documents.findViewById(R.id.button_identification).performClick();
        // Submitting with an empty name must set a field error and keep the form open. The exact
        // required-field message is compared next.
        waitFor("field required", () -> name.getError() != null);
        assertEquals(main.getString(R.string.error_field_required), name.getError().toString());

        // The SMS route: the code from the stand-in identifies the account.
        identification.findViewById(R.id.button_identification).performClick();
        // The SMS screen is taken from the intents that identification started and is built with
        // its own controller, so its lifecycle is ended by hand further down.
        Intent intent = waitFor("the SMS screen", () -> shadowOf(identification).getNextStartedActivity());
        ActivityController<AskSmsActivity> sms = Robolectric.buildActivity(AskSmsActivity.class, intent).setup();
        ((EditText) sms.get().findViewById(R.id.editText_code)).setText(waitFor("the SMS code", () -> server.lastCode("1000002")));
        sms.get().findViewById(R.id.button_ok).performClick();
        waitFor("the code accepted", sms.get()::isFinishing);
        // The SMS controller is run through the rest of its lifecycle before the test waits for
        // identification to finish.
        sms.pause().stop().destroy();
        waitFor("identification done", identification::isFinishing);
        // The server now holds the account's identification id, the letter W followed by the
        // account number.
        assertEquals("W1000002", server.cpsId("1000002"));
        comeBack(main);
        waitFor("the banner gone", () -> banner.getVisibility() == View.GONE);

        // Now identified, the deposit first asks to replace the placeholder e-mail.
        header(main).findViewById(R.id.button_deposit).performClick();
        DepositActivity deposit = next(main, DepositActivity.class);
        // Row 0 of the four methods is tapped without any sum. Because the account still has the
        // placeholder e-mail, this leads to the e-mail screen instead of an amount dialog.
        methods(deposit, 4).getChildAt(0).performClick();
        next(deposit, EmailActionsActivity.class);
    }

    @Test
    public void depositOpensThePaymentPage() throws Exception {
        MainActivity main = logIn("1000003", "pass3");
        header(main).findViewById(R.id.button_deposit).performClick();
        DepositActivity deposit = next(main, DepositActivity.class);
        RecyclerView list = methods(deposit, 4);
        System.out.println("Deposit methods: " + texts(deposit));
        // An empty sum must fail with the invalid-amount toast before a valid 700 is tried on the
        // same row, index 3.
        pay(list, 3, "");
        toast(R.string.error_amount_not_valid);
        pay(list, 3, "700");
        DepositCupisWebActivity web = next(deposit, DepositCupisWebActivity.class);
        // The web view id comes from the separate cupis R class, not from the app's own.
        WebView page = web.findViewById(ru.torlerel.app.cupis.R.id.webview);
        String url = waitFor("the payment page", () -> shadowOf(page).getLastLoadedUrl());
        // The URL that the web view loaded is fetched directly. Its body must echo the account,
        // sum and method, which proves the request parameters reached the server.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("Payment page " + url + ": " + html);
            assertTrue(html.contains("account 1000003, sum 700, method mobile"));
        }
    }

    @Test
    public void withdrawalTakesTheSmsCode() throws Exception {
        MainActivity main = logIn("1000001", "pass1");
        // The balance is read before anything happens, so both the rejected code and the payout
        // can be measured against it.
        double before = server.balance("1000001");
        header(main).findViewById(R.id.button_withdraw).performClick();
        DepositActivity withdraw = next(main, DepositActivity.class);
        RecyclerView list = methods(withdraw, 4);
        // The account's card first and its wallet last, from the stand-in.
        List<String> shown = texts(withdraw);
        System.out.println("Withdrawal methods: " + shown);
        // Indices 0 and 3 are the first and last rows only while each of the four rows yields a
        // single text.
        assertEquals("4276 **** **** 1234", shown.get(0));
        assertEquals("41001234567", shown.get(3));
        // 999999 exceeds the balance, and the server's refusal shows up as a toast carrying its
        // code and message.
        pay(list, 0, "999999");
        waitFor("not enough money", () -> "3 Недостаточно средств".equals(ShadowToast.getTextOfLatestToast()));
        pay(list, 0, "1000");
        PayoutSmsActivity sms = next(withdraw, PayoutSmsActivity.class);
        EditText code = sms.findViewById(R.id.editText_code);
        // The wrong code is made to differ from the real one: 1111 if the last code is 0000, and
        // 0000 otherwise.
        code.setText("0000".equals(server.lastCode("1000001")) ? "1111" : "0000");
        sms.findViewById(R.id.button_ok).performClick();
        toast(R.string.error_code_not_valid);
        // A rejected code must leave the balance unchanged, with a delta of 0.
        assertEquals(before, server.balance("1000001"), 0);
        code.setText(server.lastCode("1000001"));
        sms.findViewById(R.id.button_ok).performClick();
        waitFor("the payout", sms::isFinishing);
        // After the right code, the balance drops by exactly the 1000 requested.
        assertEquals(before - 1000, server.balance("1000001"), 0);

        // The drawer, opened again, shows the new balance.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        TextView money = header(main).findViewById(R.id.textView_header_user_money);
        // Locale.ROOT keeps a dot as the decimal mark, so a balance of 4000 would read "4000.00
        // ₽".
        String want = String.format(java.util.Locale.ROOT, "%.2f ₽", before - 1000);
        // Closing and reopening the drawer without animation gives the header a chance to rebind.
        // The loop repeats until the text matches.
        waitFor("the new balance", () -> {
            drawer.closeDrawer(GravityCompat.START, false);
            drawer.openDrawer(GravityCompat.START, false);
            return money.getText().toString().equals(want);
        });
        header(main).findViewById(R.id.layout_user).performClick();
        UserBalanceActivity balance = next(main, UserBalanceActivity.class);
        // The payout must also appear in the history, labelled with its method.
        waitFor("the withdrawal in the history", () -> texts(balance).contains("Вывод (card)"));
    }
}
