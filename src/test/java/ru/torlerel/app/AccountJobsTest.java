/*
 * Runs account and settings flows in the app against the test server. Each test logs in with a
 * numbered account and opens SettingsActivity from the header's settings button. It clicks
 * preferences by key in the PreferenceFragmentCompat in R.id.container, then fills in and submits
 * the screens or dialogs that open. Checks look both at what is shown and at the server's state:
 * password, e-mail, push token and the last code sent to an address. waitFor polls until its
 * lambda returns true or a non-null value, and it returns that value.
 */
package ru.torlerel.app;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.SettingsActivity;
import ru.torlerel.app.ui.activities.UserEditActivity;
import ru.torlerel.app.ui.activities.cupis.EmailActionsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Settings and the account actions (password, personal data, e-mail, country, log out). */
public class AccountJobsTest extends AppTest {

    /** The header's settings button shows the preferences; the country is picked from its dialog; a new step is the stake dialog's start sum. */
    @Test
    public void settingsShowTheAccountAndKeepTheCountry() {
        // Account 1000001 with password pass1 is also used by the log-out and personal-data tests.
        MainActivity main = logIn("1000001", "pass1");
        SettingsActivity settings = settings(main);
        List<String> shown = texts(settings);
        System.out.println("Settings show: " + shown);
        // In the list of shown texts, the stake step's value follows its title, so the entry at
        // index + 1 is the current step.
        assertEquals("100", shown.get(shown.indexOf("Шаг суммы ставки") + 1));

        preferences(settings).findPreference("countryPref").performClick();
        // The country dialog is found by its fragment tag, country.
        Dialog dialog = dialog(settings, "country");
        ((Spinner) dialog.findViewById(R.id.spinner_country)).setSelection(1);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Spinner index 1 is expected to show Россия as the summary and store RU in the default
        // preferences.
        waitFor("the summary", () -> "Россия".equals(String.valueOf(preferences(settings).findPreference("countryPref").getSummary())));
        assertEquals("RU", PreferenceManager.getDefaultSharedPreferences(settings).getString("countryPref", null));

        // A new stake step is the next stake dialog's start sum.
        preferences(settings).findPreference("stepPref").performClick();
        // The step's edit dialog is found by the tag that the support preference fragment uses for
        // its dialogs.
        Dialog step = dialog(settings, "android.support.v14.preference.PreferenceFragment.DIALOG");
        ((TextView) step.findViewById(android.R.id.edit)).setText("50");
        ((android.support.v7.app.AlertDialog) step).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new step", () -> "50".equals(String.valueOf(preferences(settings).findPreference("stepPref").getSummary())));
        // Opens the live section, then hockey, then the first stake of the match, to read the sum
        // the stake dialog starts with.
        drawer(main, R.id.nav_live);
        tap(main, "Хоккей");
        android.app.Dialog stake = BetJobsTest.stakeDialog(main, "СКА - Динамо", R.id.layout_stake_1);
        // The stake dialog starts with the step value of 50.
        assertEquals("50", ((TextView) stake.findViewById(R.id.editText_sum)).getText().toString());
    }

    /** Mismatched new passwords show "passwords don't match"; then the password is changed on the server. */
    @Test
    public void changeThePassword() {
        // Account 1000003 with password pass3 is the one whose password this test changes.
        SettingsActivity settings = settings(logIn("1000003", "pass3"));
        preferences(settings).findPreference("changePasswordPref").performClick();
        AlertDialog dialog = (AlertDialog) dialog(settings, "change_password");
        ((TextView) dialog.findViewById(R.id.editText_old_password)).setText("pass3");
        ((TextView) dialog.findViewById(R.id.editText_new_password)).setText("secret33");
        ((TextView) dialog.findViewById(R.id.editText_retype_password)).setText("secret34");
        // The new password and its retype differ, so the app shows the mismatch toast and the
        // server password stays pass3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(settings.getString(R.string.error_passwords_dont_match), ShadowToast.getTextOfLatestToast());
        assertEquals("pass3", server.password("1000003"));

        ((TextView) dialog.findViewById(R.id.editText_retype_password)).setText("secret33");
        // The same dialog is submitted again once the retype matches.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the change", () -> settings.getString(R.string.dialog_password_changed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret33", server.password("1000003"));
    }

    /** Log out after the confirmation: the account is gone, the push token that the log-in set dropped, the screen closed. */
    @Test
    public void logOut() {
        MainActivity main = logIn("1000001", "pass1");
        // Sends a push token first, so the test can see it dropped after log-out.
        sendPushToken();
        assertNotNull(server.pushToken("1000001"));
        SettingsActivity settings = settings(main);
        preferences(settings).findPreference("logoutPref").performClick();
        // The log-out confirmation is the most recent dialog.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the log-out", () -> settings.isFinishing());
        // No account of the app's type remains on the device.
        assertEquals(0, AccountManager.get(main).getAccountsByType(BuildConfig.ACCOUNT_TYPE).length);
        waitFor("the push token dropped", () -> server.pushToken("1000001") == null);
    }

    /** The form comes filled from the server; an empty passport is "field required"; the e-mail code confirms the edit. */
    @Test
    public void editPersonalDataWithTheEmailCode() {
        SettingsActivity settings = settings(logIn("1000001", "pass1"));
        preferences(settings).findPreference("userEditPref").performClick();
        UserEditActivity edit = next(settings, UserEditActivity.class);
        // Polls until the first-name field has text, which means the server data has arrived, and
        // returns that field.
        TextView name = waitFor("the data", () -> {
            TextView field = edit.findViewById(R.id.editText_first_name);
            return field != null && field.getText().length() > 0 ? field : null;
        });
        assertEquals("Иван", name.getText().toString());
        TextView passport = edit.findViewById(R.id.editText_passport);
        ((TextView) edit.findViewById(R.id.editText_email)).setText("ivan.petrov@example.com");
        edit.findViewById(R.id.button_save).performClick();
        // The error on the passport field is polled and returned by waitFor.
        assertEquals(edit.getString(R.string.error_field_required), waitFor("the error", passport::getError).toString());

        passport.setText("4500 654321");
        edit.findViewById(R.id.button_save).performClick();
        // The code field appearing means step 2 has been reached.
        TextView code = waitFor("step 2", () -> edit.findViewById(R.id.editText_code));
        code.setText(server.lastCode("ivan@example.com"));
        edit.findViewById(R.id.button_confirm).performClick();
        waitFor("the end of the edit", edit::isFinishing);
        // The server now has the new address for account 1000001.
        assertEquals("ivan.petrov@example.com", server.email("1000001"));
    }

    /** A placeholder e-mail is set from the settings with its code (a malformed one shows "incorrect e-mail"), then changed with two codes. */
    @Test
    public void setTheEmailWithItsCode() {
        MainActivity main = logIn("1000002", "pass2");
        // A log-in without a CUPIS wallet opens the identification screen first.
        next(main, ru.torlerel.app.ui.activities.cupis.IdentificationActivity.class);
        SettingsActivity settings = settings(main);
        preferences(settings).findPreference("emailPref").performClick();
        EmailActionsActivity email = next(settings, EmailActionsActivity.class);
        TextView address = waitFor("the address field", () -> email.findViewById(R.id.email));
        // The address has no domain, so the app shows the incorrect e-mail toast.
        address.setText("anna@");
        email.findViewById(R.id.action_button).performClick();
        assertEquals(email.getString(R.string.incorrect_email_inserted), waitFor("the error", ShadowToast::getTextOfLatestToast));

        address.setText("anna@example.com");
        email.findViewById(R.id.action_button).performClick();
        TextView code = waitFor("the code field", () -> email.findViewById(R.id.code));
        // The code sent to the address being set confirms it.
        code.setText(server.lastCode("anna@example.com"));
        email.findViewById(R.id.action_button).performClick();
        waitFor("the new address", () -> "anna@example.com".equals(server.email("1000002")));
        // The screen shows the new address once the server has it.
        waitFor("the address shown", () -> "anna@example.com".equals(((TextView) email.findViewById(R.id.email_value)).getText().toString()));

        // The set address is approved, so "change" asks for a new one and takes a code from each address.
        email.findViewById(R.id.change_email_button).performClick();
        TextView next = waitFor("the new address field", () -> email.findViewById(R.id.email));
        next.setText("anna.s@example.com");
        email.findViewById(R.id.action_button).performClick();
        // Changing an approved address needs two codes: one from the old address and one from the
        // new.
        TextView oldCode = waitFor("the code fields", () -> email.findViewById(R.id.old_email_code));
        oldCode.setText(server.lastCode("anna@example.com"));
        ((TextView) email.findViewById(R.id.new_email_code)).setText(server.lastCode("anna.s@example.com"));
        email.findViewById(R.id.action_button).performClick();
        waitFor("the changed address", () -> "anna.s@example.com".equals(server.email("1000002")));
    }

    /** An unapproved e-mail is verified from the settings with the code sent to it; a wrong code shows the server's message. */
    @Test
    public void verifyTheEmailWithItsCode() {
        SettingsActivity settings = settings(logIn("1000004", "pass4"));
        preferences(settings).findPreference("emailPref").performClick();
        EmailActionsActivity email = next(settings, EmailActionsActivity.class);
        TextView status = email.findViewById(R.id.email_status_value);
        assertEquals(email.getString(R.string.email_not_approved_string), status.getText().toString());
        email.findViewById(R.id.approve_email_button).performClick();
        TextView code = waitFor("the code field", () -> email.findViewById(R.id.code));
        String sent = server.lastCode("olga@example.com");
        // Types a code that always differs from the one sent: 1111 if the sent code is 0000,
        // otherwise 0000.
        code.setText("0000".equals(sent) ? "1111" : "0000");
        email.findViewById(R.id.action_button).performClick();
        // The wrong code's toast is the server's message text.
        assertEquals("Неверный код", waitFor("the error", ShadowToast::getTextOfLatestToast));

        // The real code approves the address and updates the status shown.
        code.setText(sent);
        email.findViewById(R.id.action_button).performClick();
        waitFor("the approval shown", () -> email.getString(R.string.email_approved_string).equals(status.getText().toString()));
        assertEquals("olga@example.com", ((TextView) email.findViewById(R.id.email_value)).getText().toString());
    }

    /**
     * Opens the settings from the header's settings button and returns the SettingsActivity that
     * starts.
     */
    static SettingsActivity settings(MainActivity main) {
        header(main).findViewById(R.id.button_settings).performClick();
        return next(main, SettingsActivity.class);
    }

    /**
     * The settings screen keeps its preferences fragment in R.id.container.
     */
    static PreferenceFragmentCompat preferences(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
