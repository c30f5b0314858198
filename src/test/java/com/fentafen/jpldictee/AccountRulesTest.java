/*
 * Robolectric tests of the login, password reset, registration and re-login screens when the form
 * or the stub server refuses the request. Each test drives a real activity by typing text and
 * clicking, then checks the dialog the app shows, the form state it is left in and what the server
 * holds. Screen and dialog helpers come from AccountJobsTest by static import, and the server,
 * logIn and waitUntil come from the ServerTestCase base. tapLogin and assertRefused work as a
 * pair: the first fills in and submits the login form, and the second checks that the form is
 * ready for another try.
 */
package com.fentafen.jpldictee;

import static com.fentafen.jpldictee.AccountJobsTest.ALICE;
import static com.fentafen.jpldictee.AccountJobsTest.app;
import static com.fentafen.jpldictee.AccountJobsTest.dialog;
import static com.fentafen.jpldictee.AccountJobsTest.loginAlert;
import static com.fentafen.jpldictee.AccountJobsTest.loginScreen;
import static com.fentafen.jpldictee.AccountJobsTest.message;
import static com.fentafen.jpldictee.AccountJobsTest.text;
import static com.fentafen.jpldictee.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.dd.processbutton.iml.ActionProcessButton;
import com.fentafen.jpldictee.activities.LoginActivity;
import com.fentafen.jpldictee.activities.RegisterActivity;
import com.fentafen.jpldictee.activities.ResetPasswordActivity;
import com.fentafen.jpldictee.activities.SettingsActivity;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rules and error paths the account jobs rest on, and the session and socket joins of ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends ServerTestCase {

    /**
     * The server's refusal text, trailing newline included, expected both in the login dialog and
     * in the re-login alert's message view.
     */
    private static final String INVALID_CREDENTIALS = "Invalid login credentials. Please try again.\n";

    /**
     * Builds a fresh login screen, types both fields and clicks login, then returns the activity
     * so the caller can wait for its dialog and check its state.
     */
    private static LoginActivity tapLogin(String username, String password) {
        LoginActivity login = loginScreen();
        type(login, R.id.usernameField, username);
        type(login, R.id.passwordField, password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** The password is cleared, the button's progress stops, and a new password can be sent. */
    private static void assertRefused(LoginActivity login) {
        // An empty field means the refused password was cleared.
        assertEquals("", text(login, R.id.passwordField));
        // Progress 0 means the button's progress indicator was reset.
        assertEquals(0, ((ActionProcessButton) login.findViewById(R.id.loginButton)).getProgress());
        // Typing a new password must enable the button again, which the next line checks.
        type(login, R.id.passwordField, "encore");
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        // No started activity means the refusal navigated nowhere.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginRefusals_wrongPasswordUnpaidAndOfflineWithAnotherPassword() {
        // A known account with a wrong password gets the server's own message.
        LoginActivity wrong = tapLogin("alice", "alice-2023");
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals(INVALID_CREDENTIALS, message(dialog()));
        assertRefused(wrong);

        LoginActivity unpaid = tapLogin("chloe", "chloe-dictee-2024");
        // dialog() can still return the showing dialog from the first refusal, so the wait matches
        // on the localised mailBoxMessage text rather than on visibility.
        waitUntil(() -> dialog() != null && unpaid.localise("mailBoxMessage").equals(message(dialog())));
        assertRefused(unpaid);
        // The positive button starts an intent that wraps the mail intent in EXTRA_INTENT. Idling
        // the main looper lets the click's handler run before the started activity is read.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(unpaid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(unpaid.localise("sales_mail"), mail.getData().getSchemeSpecificPart());

        // A successful login comes first, so the offline check has a stored session. A different
        // password is then refused on the device: the dialog is read straight after the click,
        // with no wait.
        logIn("alice", ALICE);
        AccountJobsTest.goOffline();
        LoginActivity offline = tapLogin("alice", "alice-2023");
        assertEquals(offline.getString(R.string.OfflineLoginImpossibleMsg), message(dialog()));
        assertRefused(offline);
        assertFalse(ApiClient.getInstance().isOffLine());
    }

    @Test
    public void resetPassword_invalidEmailKeepsSendDisabledAndUnknownAddressShowsTheError() {
        // The reset screen is built through create, start and resume, so its views and listeners
        // are live.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        View send = reset.findViewById(R.id.sendInstructionsButton);
        // An address with nothing after the @ leaves the send button disabled.
        type(reset, R.id.emailField, "alice.martin@");
        assertFalse(send.isEnabled());

        // A well-formed address the server doesn't know is sent, and the server answers with its
        // error text.
        type(reset, R.id.emailField, "personne@example.com");
        send.performClick();
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals("Unable to find user with email 'personne@example.com'.\n", message(dialog()));
        // An empty outbox shows that no instructions mail was sent, and the field and button are
        // enabled again for a retry.
        assertTrue(server.outbox().isEmpty());
        assertTrue(reset.findViewById(R.id.emailField).isEnabled());
        assertTrue(send.isEnabled());
    }

    @Test
    public void register_invalidEmailDifferentPasswordsAndServerErrors() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View registerButton = register.findViewById(R.id.registerButton);
        type(register, R.id.name, "Alice Bis");
        type(register, R.id.username, "alice");
        type(register, R.id.email, "alice.bis@example");
        type(register, R.id.password, "alice-bis-2024");
        type(register, R.id.repeatPassword, "alice-bis-2025");
        ((Switch) register.findViewById(R.id.agreementSwitch)).setChecked(true);
        assertFalse(registerButton.isEnabled());

        type(register, R.id.email, "alice.bis@example.com");
        assertTrue(registerButton.isEnabled());
        registerButton.performClick();
        AlertDialog differ = dialog();
        assertEquals(register.getString(R.string.password_not_equal), message(differ));
        // The mismatch dialog closes by itself within two seconds of simulated main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(differ.isShowing());

        type(register, R.id.repeatPassword, "alice-bis-2024");
        registerButton.performClick();
        // Waits for a newer dialog than the mismatch one, here the server's answer to a taken
        // username.
        waitUntil(() -> dialog() != null && dialog() != differ && dialog().isShowing());
        assertEquals("Username has already been taken\n", message(dialog()));
        assertFalse(register.isFinishing());
        // The existing account keeps its email, so the failed registration changed nothing on the
        // server.
        assertEquals("alice.martin@example.com", server.account("alice").email);
    }

    @Test
    public void reLogIn_wrongPasswordKeepsTheAlertAndDoesNotRetry() {
        logIn("alice", ALICE);
        // A server-side conservation duration of 6 would show on the settings screen if any
        // request there succeeded.
        server.account("alice").conservationDuration = 6;
        app().getSharedPreferences("apiClient", Context.MODE_PRIVATE).edit().putString("accessToken", "expired").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DialogFragment alert = loginAlert(settings);
        View form = alert.getView();
        ((EditText) form.findViewById(R.id.password_field)).setText("alice-2023");
        form.findViewById(R.id.loginButton).performClick();

        // The refusal shows inside the alert's own message view, not in a separate dialog.
        waitUntil(() -> INVALID_CREDENTIALS.equals(text(form, R.id.messageView)));
        assertTrue(alert.isAdded());
        assertEquals("", text(form, R.id.password_field));
        // With the password cleared the button stays disabled, so no second attempt is made.
        assertFalse(form.findViewById(R.id.loginButton).isEnabled());
        // The screen still shows the infinite label rather than the server's 6, so no request went
        // through after the refused re-login.
        assertEquals(settings.getString(R.string.infinite), text(settings, R.id.currentConservationDuration));
    }
}
