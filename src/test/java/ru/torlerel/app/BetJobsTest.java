package ru.torlerel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ru.torlerel.app.ui.activities.BasketActivity;
import ru.torlerel.app.ui.activities.DepositActivity;
import ru.torlerel.app.ui.activities.LoginActivity;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.TotoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Betting: a single bet, the basket (express, system), bet history, toto, special offers and the promo code. The
 * stand-in's state lasts for the class, so balances are compared with their value at a test's start, and only the
 * history test ends a match (the tennis one, which no other test uses).
 */
public class BetJobsTest extends AppTest {
    @BeforeClass
    public static void act16() throws Exception {
        console(SECRET, "cupis_act16_active", "true");
    }

    /** A guest tapping an odd in live is sent to log in. */
    @Test
    public void guestTappingAnOddIsSentToLogIn() {
        MainActivity main = start();
        drawer(main, R.id.nav_live);
        tap(main, "Хоккей");
        oddOf(main, "СКА - Динамо", R.id.layout_stake_1).performClick();
        next(main, LoginActivity.class);
    }

    /** An odd in live → the stake dialog (a sum that is not a number refused, +/- steps) → "bet" → accepted, balance down. */
    @Test
    public void singleBetFromTheLiveLine() {
        MainActivity main = logIn("1000001", "pass1");
        TextView money = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.textView_header_user_money);
        String before = money.getText().toString();
        double balance = server.balance("1000001");
        drawer(main, R.id.nav_live);
        tap(main, "Хоккей");
        Dialog dialog = stakeDialog(main, "СКА - Динамо", R.id.layout_stake_1);
        TextView sum = dialog.findViewById(R.id.editText_sum);
        assertEquals("100", sum.getText().toString());
        sum.setText("abc");
        button(dialog, Dialog.BUTTON_NEUTRAL).performClick();
        assertEquals(main.getString(R.string.error_amount_not_valid), String.valueOf(sum.getError()));
        dialog.findViewById(R.id.imageButton_add).performClick();
        dialog.findViewById(R.id.imageButton_add).performClick();
        idle();
        assertEquals("200", sum.getText().toString());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        System.out.println("Stake dialog shows: " + shown);
        assertTrue(shown.contains("П1: 1.70") && shown.contains("Возможный выигрыш: 340.00"));
        button(dialog, Dialog.BUTTON_NEUTRAL).performClick();
        toast(R.string.stake_accepted);
        assertEquals(balance - 200, server.balance("1000001"), 0.001);
        String after = waitFor("the new balance", () -> before.equals(money.getText().toString()) ? null : money.getText().toString());
        System.out.println("Drawer balance: " + before + " -> " + after);
    }

    /**
     * An odd that moved after the dialog opened is refused with the server's reason and costs nothing; a
     * chosen bonus fixes the sum to the bonus and is spent instead of the balance.
     */
    @Test
    public void movedOddIsRefusedAndABonusStakeSpendsTheBonus() {
        MainActivity main = logIn("1000001", "pass1");
        double balance = server.balance("1000001");
        int bets = server.betCount("1000001");
        drawer(main, R.id.nav_live);
        tap(main, "Хоккей");
        Dialog dialog = stakeDialog(main, "СКА - Динамо", R.id.layout_stake_3);
        server.setOdd("5004:1:3", 4.6);
        button(dialog, Dialog.BUTTON_NEUTRAL).performClick();
        toast("Коэффициент изменился: 4.60");
        assertEquals(balance, server.balance("1000001"), 0.001);

        shows(main, "4.60");
        Dialog again = stakeDialog(main, "СКА - Динамо", R.id.layout_stake_3);
        ((Spinner) again.findViewById(R.id.spinner_bonus)).setSelection(1);
        TextView sum = again.findViewById(R.id.editText_sum);
        waitFor("the bonus sum", () -> !sum.isEnabled() && sum.getText().toString().startsWith("500"));
        System.out.println("Bonus stake dialog shows: " + texts(again.getWindow().getDecorView()));
        button(again, Dialog.BUTTON_NEUTRAL).performClick();
        toast(R.string.stake_accepted);
        assertEquals(balance, server.balance("1000001"), 0.001);
        assertEquals(bets + 1, server.betCount("1000001"));
    }

    /** The basket lists stakes, refuses an express of one and a system of two, deletes one and clears all. */
    @Test
    public void basketListsDeletesAndClearsStakes() {
        MainActivity main = logIn("1000003", "pass3");
        drawer(main, R.id.nav_live);
        tap(main, "Хоккей");
        addToBasket(main, "СКА - Динамо", 1);
        main.findViewById(R.id.fab).performClick();
        BasketActivity basket = next(main, BasketActivity.class);
        shows(basket, "СКА - Динамо");
        shows(basket, main.getString(R.string.error_basket_less_two));
        assertFalse(basket.findViewById(R.id.button_make_bet).isEnabled());
        england(main);
        addToBasket(main, "Арсенал - Челси", 2);
        basket = reopen(main, basket, "Арсенал - Челси");
        BasketActivity two = basket;
        waitFor("the express allowed", () -> two.findViewById(R.id.button_make_bet).isEnabled());
        tap(basket, "Система");
        shows(basket, main.getString(R.string.error_basket_less_three));
        row(basket, "Арсенал - Челси").findViewById(R.id.imageView_delete).performClick();
        BasketActivity list = basket;
        waitFor("the list without it", () -> server.basketSize("1000003") == 1 && row(list, "Арсенал - Челси") == null);
        menu(basket).performIdentifierAction(R.id.action_basket_clear, 0);
        waitFor("the cleared basket", () -> server.basketSize("1000003") == 0 && row(list, "СКА - Динамо") == null);
        waitFor("no badge", () -> badge(main).isEmpty());
    }

    /** An express of two stakes, then a system 2/3, through the express dialog: accepted, badge 0, balance down. */
    @Test
    public void expressAndSystemBetsFromTheBasket() {
        MainActivity main = logIn("1000003", "pass3");
        double balance = server.balance("1000003");
        int bets = server.betCount("1000003");
        england(main);
        addToBasket(main, "Арсенал - Челси", 1);
        addToBasket(main, "Ливерпуль - Эвертон", 1);
        main.findViewById(R.id.fab).performClick();
        BasketActivity basket = next(main, BasketActivity.class);
        tap(basket, "Сделать ставку");
        Dialog express = dialog(basket, "express");
        System.out.println("Express dialog shows: " + texts(express.getWindow().getDecorView()));
        assertEquals("250.00", ((TextView) express.findViewById(R.id.editText_sum)).getText().toString());
        button(express, Dialog.BUTTON_POSITIVE).performClick();
        toast(R.string.stake_accepted);
        assertEquals(balance - 250, server.balance("1000003"), 0.001);
        waitFor("no badge", () -> badge(main).isEmpty());

        addToBasket(main, "Арсенал - Челси", 1);
        addToBasket(main, "Ливерпуль - Эвертон", 1);
        drawer(main, R.id.nav_live);
        tap(main, "Хоккей");
        addToBasket(main, "СКА - Динамо", 1);
        basket = reopen(main, basket, "СКА - Динамо");
        tap(basket, "Система");
        tap(basket, "Сделать ставку");
        Dialog system = dialog(basket, "express");
        System.out.println("System dialog shows: " + texts(system.getWindow().getDecorView()));
        button(system, Dialog.BUTTON_POSITIVE).performClick();
        toast(R.string.stake_accepted);
        assertEquals(balance - 750, server.balance("1000003"), 0.001);
        assertEquals(bets + 2, server.betCount("1000003"));
        waitFor("no badge", () -> badge(main).isEmpty());
    }

    /**
     * History lists the bets, filtered; cancelling the cash-out sends nothing, confirming sells the bet; a settled
     * bet shows its result and can be added to the act16 ladder.
     */
    @Test
    public void historyFiltersCashesOutAndShowsResults() {
        MainActivity main = logIn("1000003", "pass3");
        drawer(main, R.id.nav_live);
        tap(main, "Хоккей");
        bet(main, "СКА - Динамо", "100");
        tap(main, "Теннис");
        bet(main, "Иванов - Петров", "200");
        server.finishMatch(5005, "2:0", "5005:1:1");
        drawer(main, R.id.nav_history);
        View open = waitFor("the open bet", () -> row(main, "КХЛ. СКА - Динамо"));
        waitFor("the won bet", () -> row(main, "ATP. Москва. Иванов - Петров"));
        Menu menu = menu(main);
        menu.performIdentifierAction(R.id.action_filter_won, 0);
        waitFor("the won bet filtered out", () -> row(main, "ATP. Москва. Иванов - Петров") == null && row(main, "КХЛ. СКА - Динамо") != null);

        int calls = server.calls("/api/user/cashout");
        double balance = server.balance("1000003");
        row(main, "КХЛ. СКА - Динамо").findViewById(R.id.imageButton_cashout).performClick();
        button(latestDialog(), Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(calls, server.calls("/api/user/cashout"));
        row(main, "КХЛ. СКА - Динамо").findViewById(R.id.imageButton_cashout).performClick();
        button(latestDialog(), Dialog.BUTTON_POSITIVE).performClick();
        toast(R.string.cashout_accepted);
        assertTrue(server.balance("1000003") > balance);

        menu.performIdentifierAction(R.id.action_filter_won, 0);
        View won = waitFor("the won bet", () -> row(main, "ATP. Москва. Иванов - Петров"));
        won.findViewById(R.id.button_act16_add).performClick();
        toast("Ставка добавлена в лестницу");
        waitFor("the won bet", () -> row(main, "ATP. Москва. Иванов - Петров")).performClick();
        Dialog result = dialog(main, "matchResult");
        waitFor("the score", () -> texts(result.getWindow().getDecorView()).contains("2:0"));
    }

    /** Toto shows the draw, a random pick is checked, an empty sum is refused, the bet is accepted; too little money offers a deposit. */
    @Test
    public void totoBetWithARandomPick() {
        MainActivity main = logIn("1000001", "pass1");
        drawer(main, R.id.nav_toto);
        TotoActivity toto = next(main, TotoActivity.class);
        shows(toto, "12");
        System.out.println("Toto shows: " + texts(toto));
        menu(toto).performIdentifierAction(R.id.action_random, 0);
        toto.findViewById(R.id.button_make_bet).performClick();
        Dialog dialog = dialog(toto, "TAG");
        EditText sum = dialog.findViewById(R.id.editText_sum);
        sum.setText("");
        button(dialog, Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(toto.getString(R.string.error_amount_not_valid), String.valueOf(sum.getError()));
        double balance = server.balance("1000001");
        sum.setText("100");
        button(dialog, Dialog.BUTTON_POSITIVE).performClick();
        toast(R.string.stake_accepted);
        assertEquals(balance - 100, server.balance("1000001"), 0.001);

        toto.findViewById(R.id.button_make_bet).performClick();
        Dialog again = dialog(toto, "TAG");
        ((EditText) again.findViewById(R.id.editText_sum)).setText("999999");
        button(again, Dialog.BUTTON_POSITIVE).performClick();
        Dialog low = waitFor("the deposit offer", () -> latestDialog() instanceof android.support.v7.app.AlertDialog ? latestDialog() : null);
        assertTrue(texts(low.getWindow().getDecorView()).contains("Недостаточно средств"));
        button(low, Dialog.BUTTON_POSITIVE).performClick();
        Intent deposit = waitFor("the deposit", () -> shadowOf(toto).getNextStartedActivity());
        assertEquals(DepositActivity.class.getName(), deposit.getComponent().getClassName());
    }

    /** The special offers → bet on one with a sum → accepted, balance down. */
    @Test
    public void specialOfferBet() {
        MainActivity main = logIn("1000001", "pass1");
        drawer(main, R.id.nav_promo);
        View offer = waitFor("the offers", () -> find(main.getWindow().getDecorView(), v -> v.getId() == R.id.button_spec_make_bet));
        System.out.println("Offers show: " + texts(main));
        double balance = server.balance("1000001");
        offer.performClick();
        Dialog dialog = latestDialog();
        EditText sum = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        assertEquals("100", sum.getText().toString());
        sum.setText("300");
        button(dialog, Dialog.BUTTON_POSITIVE).performClick();
        toast(R.string.stake_accepted);
        assertEquals(balance - 300, server.balance("1000001"), 0.001);
    }

    /** An empty promo code sends nothing; a wrong one shows the wrong picture and text, a right one the ok ones. */
    @Test
    public void promoCode() {
        MainActivity main = logIn("1000003", "pass3");
        drawer(main, R.id.nav_reg_promocode);
        EditText code = waitFor("the promo code field", () -> main.findViewById(R.id.editText_promocode));
        ImageView picture = main.findViewById(R.id.imageView_promocode_result);
        TextView text = main.findViewById(R.id.textView_promocode_result);
        main.findViewById(R.id.button_enter_promocode).performClick();
        idle();
        assertEquals(0, server.calls("/api/actions/regpromocodes"));
        code.setText("WINTER");
        idle();
        main.findViewById(R.id.button_enter_promocode).performClick();
        waitFor("the wrong code", () -> main.getString(R.string.promocode_result_wrong).contentEquals(text.getText()));
        assertEquals(R.drawable.ic_cancel_promo, shadowOf(picture.getDrawable()).getCreatedFromResId());
        code.setText("SPRING");
        idle();
        main.findViewById(R.id.button_enter_promocode).performClick();
        waitFor("the right code", () -> main.getString(R.string.promocode_result_ok).contentEquals(text.getText()));
        assertEquals(R.drawable.ic_ok_promo, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- helpers

    /** Line → football → England: the matches of the English championship. */
    static void england(MainActivity main) {
        drawer(main, R.id.nav_line);
        tap(main, "ФУТБОЛ (3)");
        tap(main, "Англия. Премьер-лига");
    }

    /** A single bet on the match's first odd with the sum, through the stake dialog. */
    static void bet(MainActivity main, String match, String sum) {
        Dialog dialog = stakeDialog(main, match, R.id.layout_stake_1);
        ((TextView) dialog.findViewById(R.id.editText_sum)).setText(sum);
        button(dialog, Dialog.BUTTON_NEUTRAL).performClick();
        toast(R.string.stake_accepted);
    }

    static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the odd and returns the stake dialog it opens. */
    static Dialog stakeDialog(MainActivity main, String match, int slot) {
        oddOf(main, match, slot).performClick();
        return dialog(main, "dialog");
    }

    /** Odd 1..3 of the match → the stake dialog → "add to basket"; waits for the badge to count it. */
    static void addToBasket(MainActivity main, String match, int odd) {
        String count = String.valueOf(Integer.parseInt("0" + badge(main)) + 1);
        Dialog dialog = stakeDialog(main, match, new int[]{R.id.layout_stake_1, R.id.layout_stake_2, R.id.layout_stake_3}[odd - 1]);
        button(dialog, Dialog.BUTTON_POSITIVE).performClick();
        waitFor("the badge " + count, () -> count.equals(badge(main)));
    }

    /** The basket count that the drawer shows. */
    static String badge(MainActivity main) {
        TextView view = (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_basket).getActionView();
        return view.getText() == null ? "" : view.getText().toString();
    }

    /** Leaves the basket and opens it again from the main screen's button, once it shows the match. */
    static BasketActivity reopen(MainActivity main, BasketActivity basket, String match) {
        basket.finish();
        main.findViewById(R.id.fab).performClick();
        BasketActivity again = next(main, BasketActivity.class);
        shows(again, match);
        return again;
    }

    static Button button(Dialog dialog, int which) {
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
    }

    /** The odd's slot in the row of the named match, once the list shows it. */
    static View oddOf(Activity activity, String match, int slot) {
        return waitFor(match, () -> {
            View name = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.getId() == R.id.textView_match_name
                    && match.contentEquals(((TextView) v).getText()));
            for (View row = name; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                View odd = row.findViewById(slot);
                if (odd != null) return odd;
            }
            return null;
        });
    }
}
