/*
 * Drives log-in, registration, password recovery, session renewal and the wallet's SMS
 * confirmation through Robolectric activities against the local test server held in the static
 * `server`, reading each SMS code from the server's record instead of a real message. Each test
 * starts from the main screen with start() or logIn(), reaches each following screen with next(),
 * and waits with waitFor wherever a server reply changes the screen, because those replies arrive
 * after the click returns. AuthenticatingAccountManager is installed for one test only, so that a
 * missing token is obtained from the app's own authenticator service.
 */
package ru.torlerel.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import ru.torlerel.app.accounts.TorlerelAccountService;
import ru.torlerel.app.ui.activities.AskAuthActivity;
import ru.torlerel.app.ui.activities.AskSmsActivity;
import ru.torlerel.app.ui.activities.DepositActivity;
import ru.torlerel.app.ui.activities.LoginActivity;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.PasswordRecoveryActivity;
import ru.torlerel.app.ui.activities.SettingsActivity;
import ru.torlerel.app.ui.activities.UserEditActivity;
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, restore the password and the session. */
public class LoginJobsTest extends AppTest {
    /**
     * Runs once, before any test of the class and so before any request; since `server` is static,
     * its port is already known here.
     */
    @BeforeClass
    public static void emailChecker() {
        // Points the "proofy.url" property at the local server's root, so that whatever reads this
        // property during the flows below calls the test server.
        System.setProperty("proofy.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    /** The phone tab; a wrong password shows the server's message on the password field, the right one logs in. */
    @Test
    public void logInByPhoneShowsBalanceAndBonus() {
        MainActivity main = start();
        View header = header(main);
        header.findViewById(R.id.button_login).performClick();
        LoginActivity screen = next(main, LoginActivity.class);
        // Both log-in tabs have a button_login and an editText_password, so the page holding the
        // phone field is looked up first and the rest are searched only inside it.
        View tab = page(screen, R.id.editText_login_phone);
        ((TextView) tab.findViewById(R.id.editText_login_phone)).setText("9990000001");
        TextView password = tab.findViewById(R.id.editText_password);
        password.setText("wrong");
        tab.findViewById(R.id.button_login).performClick();
        // The error is set only after the server's reply, so it is polled; a direct read right
        // after the click would still be null.
        assertEquals("Неверный логин или пароль", waitFor("the error", () -> password.getError()).toString());
        assertFalse(screen.isFinishing());

        password.setText("pass1");
        tab.findViewById(R.id.button_login).performClick();
        waitFor("the log-in", () -> screen.isFinishing());
        // The account is named by the numeric login the server returns, not by the phone typed in.
        assertEquals("1000001", account(main).name);
        waitFor("the user in the header", () -> header.findViewById(R.id.layout_user).getVisibility() == View.VISIBLE);
        assertEquals("5000.00 ₽", ((TextView) header.findViewById(R.id.textView_header_user_money)).getText().toString());
        // The bonus (500) and the freebet (100).
        assertEquals("600 ₽", ((TextView) header.findViewById(R.id.textView_header_user_bonus)).getText().toString());
    }

    /** Phone, e-mail, promo code and consent, then the SMS password logs in; an invalid phone sends nothing. */
    @Test
    public void registerThenLogInWithTheSmsPassword() {
        MainActivity main = start();
        header(main).findViewById(R.id.button_register).performClick();
        LoginActivity screen = next(main, LoginActivity.class);
        // The register button is looked up only once the form has been inflated; its parent then
        // serves as the form, so the fields are searched inside the registration form alone.
        View form = waitFor("the form", () -> screen.findViewById(R.id.button_register));
        form = (View) form.getParent();
        TextView phone = form.findViewById(R.id.editText_phone);
        // Three digits are too short for a phone, so the click below must fail on the client with
        // the required-field error.
        phone.setText("999");
        ((TextView) form.findViewById(R.id.editText_email)).setText("new@example.com");
        ((TextView) form.findViewById(R.id.editText_promo)).setText("IVAN2024");
        ((CheckBox) form.findViewById(R.id.checkBox_confirm)).setChecked(true);
        form.findViewById(R.id.button_register).performClick();
        assertEquals(screen.getString(R.string.error_field_required), phone.getError().toString());
        // No call reached the server: the invalid phone was rejected before any request.
        assertEquals(0, server.calls("/api/smsregistration"));

        // Ten digits without the country code; the server records the number with a leading 7,
        // hence the "79995550101" key below.
        phone.setText("9995550101");
        form.findViewById(R.id.button_register).performClick();
        TextView login = waitFor("the SMS password screen", () -> screen.findViewById(R.id.textView_login));
        // The code is read from the server's record, because no SMS is delivered in these tests.
        String code = server.lastCode("79995550101");
        // The screen shows the login the server made for this phone, and that login later becomes
        // the account's name.
        assertEquals(server.loginByPhone("79995550101"), login.getText().toString());
        ((TextView) screen.findViewById(R.id.editText_sms_password)).setText(code);
        screen.findViewById(R.id.button_login).performClick();
        waitFor("the log-in", () -> screen.isFinishing());
        assertEquals(login.getText().toString(), account(main).name);
    }

    /** "forgot password", the phone, the SMS code and the new password twice; the new one logs in. */
    @Test
    public void restoreThePasswordThenLogInWithTheNewOne() {
        MainActivity main = start();
        header(main).findViewById(R.id.button_login).performClick();
        LoginActivity screen = next(main, LoginActivity.class);
        // The login tab (the one with editText_login) holds the "forgot password" link, and the
        // same tab is used again after the recovery.
        View tab = page(screen, R.id.editText_login);
        tab.findViewById(R.id.textView_recovery).performClick();
        PasswordRecoveryActivity recovery = next(screen, PasswordRecoveryActivity.class);
        // The country picker sets the +7 prefix, so the server keys this phone as "79990000003".
        pick(recovery.findViewById(R.id.ccp), "Russia +7");
        ((TextView) recovery.findViewById(R.id.editText_recovery_phone)).setText("9990000003");
        recovery.findViewById(R.id.button_recovery_start).performClick();
        // Each recovery step's fields appear only after the server has answered the previous step,
        // so each is polled for.
        TextView code = waitFor("step 2", () -> recovery.findViewById(R.id.editText_recovery_code));
        code.setText(server.lastCode("79990000003"));
        recovery.findViewById(R.id.button_recovery_code_next).performClick();
        TextView password = waitFor("step 3", () -> recovery.findViewById(R.id.editText_recovery_password));
        password.setText("newpass3");
        ((TextView) recovery.findViewById(R.id.editText_recovery_password_repeat)).setText("newpass3");
        recovery.findViewById(R.id.button_recovery_finish).performClick();
        waitFor("the end of the recovery", () -> recovery.isFinishing());

        ((TextView) tab.findViewById(R.id.editText_login)).setText("1000003");
        ((TextView) tab.findViewById(R.id.editText_password)).setText("newpass3");
        tab.findViewById(R.id.button_login).performClick();
        waitFor("the log-in", () -> screen.isFinishing());
        assertEquals("1000003", account(main).name);
    }

    /**
     * A stale session opens AskAuthActivity; "enter" drops the token, the account authenticator
     * logs in again with the stored password, and the call (here the personal data of the settings'
     * "edit data") is retried with the new session.
     */
    @Test
    @Config(shadows = AuthenticatingAccountManager.class)
    public void staleSessionIsRenewedThroughTheAuthenticator() {
        // The stale token is read before the server drops the session, so the renewed token can be
        // compared with it at the end.
        MainActivity main = logIn("1000001", "pass1");
        String stale = AccountManager.get(main).peekAuthToken(account(main), "all");
        server.dropSessions("1000001");
        header(main).findViewById(R.id.button_settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container))
                .findPreference("userEditPref").performClick();
        UserEditActivity edit = next(settings, UserEditActivity.class);
        // The personal-data request fails on the dropped session, so UserEditActivity opens
        // AskAuthActivity before showing any data.
        AskAuthActivity ask = next(edit, AskAuthActivity.class);
        // This ends in AuthenticatingAccountManager.blockingGetAuthToken, which gets a fresh token
        // from the app's authenticator.
        ask.findViewById(R.id.button_auth_enter).performClick();
        TextView name = waitFor("the personal data", () -> {
            TextView field = edit.findViewById(R.id.editText_first_name);
            return field != null && field.getText().length() > 0 ? field : null;
        });
        assertEquals("Иван", name.getText().toString());
        assertTrue(ask.isFinishing());
        String renewed = AccountManager.get(main).peekAuthToken(account(main), "all");
        assertNotEquals(stale, renewed);
        // Two authorization calls: one from logIn() at the start and one from the authenticator's
        // renewal.
        assertEquals(2, server.calls("/api/autorize"));
    }

    /** A deposit that CUPIS answers with err 89 opens the SMS prompt: a wrong code shows "code not valid" and clears the field; the right one confirms the wallet and the deposit goes on. */
    @Test
    public void smsCodeConfirmsTheWallet() {
        MainActivity main = logIn("1000004", "pass4");
        header(main).findViewById(R.id.button_deposit).performClick();
        DepositActivity deposit = next(main, DepositActivity.class);
        MoneyJobsTest.pay(MoneyJobsTest.methods(deposit, 4), 3, "200");
        DepositCupisWebActivity web = next(deposit, DepositCupisWebActivity.class);
        // Robolectric records the activity that the web screen starts without launching it, so the
        // SMS prompt is built here from that recorded intent.
        ActivityController<AskSmsActivity> prompt = Robolectric.buildActivity(AskSmsActivity.class,
                waitFor("the SMS prompt", () -> shadowOf(web).getNextStartedActivity())).setup();
        AskSmsActivity sms = prompt.get();
        String code = waitFor("the SMS", () -> server.lastCode("1000004"));
        TextView field = sms.findViewById(R.id.editText_code);
        // A wrong code that is sure to differ from the real one: "1111" when the real code is
        // "0000", "0000" otherwise.
        field.setText("0000".equals(code) ? "1111" : "0000");
        sms.findViewById(R.id.button_ok).performClick();
        assertEquals(sms.getString(R.string.error_code_not_valid), waitFor("the error", ShadowToast::getTextOfLatestToast));
        // A rejected code also clears the field, so the real code below is typed into an empty
        // field.
        assertEquals("", field.getText().toString());

        field.setText(code);
        sms.findViewById(R.id.button_ok).performClick();
        waitFor("the confirmation", () -> sms.isFinishing());
        prompt.pause();
        WebView page = web.findViewById(ru.torlerel.app.cupis.R.id.webview);
        // Once the wallet is confirmed, the deposit continues and the web view loads a payment
        // page.
        assertTrue(waitFor("the payment page", () -> shadowOf(page).getLastLoadedUrl()).contains("/pay/page?id="));
    }

    /**
     * Takes the first account of the app's type, so it holds only after a log-in has created one;
     * with no account the array index fails.
     */
    static Account account(MainActivity main) {
        return AccountManager.get(main).getAccountsByType(BuildConfig.ACCOUNT_TYPE)[0];
    }

    /**
     * Android's account service asks the app's authenticator (TorlerelAccountService, bound for
     * ACTION_AUTHENTICATOR_INTENT) for a token it does not hold; Robolectric's does not, so this one does.
     */
    @Implements(AccountManager.class)
    public static class AuthenticatingAccountManager extends ShadowAccountManager {
        /**
         * Answers from the stored token when there is one; otherwise it binds the app's
         * authenticator service and asks it for a token, as the platform's account service would.
         * It blocks on a latch until the main looper has run the posted binding, so it must not be
         * called on the main thread: the posted runnable could never run while that thread waits.
         */
        @Implementation
        @Override
        protected String blockingGetAuthToken(Account account, String type, boolean notify) {
            String token = super.blockingGetAuthToken(account, type, notify);
            if (token != null) return token;
            Bundle[] result = new Bundle[1];
            CountDownLatch bound = new CountDownLatch(1);
            IBinder[] binder = new IBinder[1];
            new Handler(Looper.getMainLooper()).post(() -> {
                // The authenticator's calls need this permission in the Robolectric application
                // before the service is set up.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
                // The service is created and bound on the main looper with the intent that the
                // platform's account service uses to find authenticators.
                binder[0] = Robolectric.setupService(TorlerelAccountService.class).onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
                bound.countDown();
            });
            try {
                bound.await();
                // result[0] is read right after this call returns, so only an answer given during
                // the call counts; a later answer or an error leaves null.
                IAccountAuthenticator.Stub.asInterface(binder[0]).getAuthToken(new IAccountAuthenticatorResponse.Stub() {
                    public void onResult(Bundle value) {
                        result[0] = value;
                    }

                    public void onRequestContinued() {
                    }

                    public void onError(int code, String message) {
                    }
                }, account, type, new Bundle());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Null when the authenticator gave no bundle; otherwise the token under KEY_AUTHTOKEN,
            // which the account manager hands to the caller.
            return result[0] == null ? null : result[0].getString(AccountManager.KEY_AUTHTOKEN);
        }
    }

    /** Taps the country-code picker and picks the country from its list. */
    static void pick(View picker, String country) {
        picker.performClick();
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The country is found by its exact label among the dialog's items, so the label must
        // match an item exactly.
        list.clickOnItem(java.util.Arrays.asList(list.getItems()).indexOf(country));
    }

    /** The page of the log-in screen's pager that holds the given view. */
    static View page(LoginActivity screen, int id) {
        // Polls until the fragment in R.id.container exists and one of its child pages has a view
        // containing the id, then returns that page's root view; each null return keeps waitFor
        // polling.
        return waitFor("the page", () -> {
            Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.container);
            if (host == null) return null;
            for (Fragment page : host.getChildFragmentManager().getFragments())
                if (page.getView() != null && page.getView().findViewById(id) != null) return page.getView();
            return null;
        });
    }
}
