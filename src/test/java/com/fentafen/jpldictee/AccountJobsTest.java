/*
 * Runs the app's account flows under Robolectric as a user would: most tests begin with a login
 * through the inherited logIn helper, then build real activities, click their views, and check the
 * shared preferences, the next started activity or service, and the dialogs or banners shown. The
 * helpers at the top wrap view lookup, the latest dialog, the Snackbar banner and connectivity.
 * Tests use the inherited server field to change account data, stop the server or read sent mail,
 * and use waitUntil for results that arrive asynchronously.
 */
package com.fentafen.jpldictee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fentafen.jpldictee.activities.LoginActivity;
import com.fentafen.jpldictee.activities.RecorderActivity;
import com.fentafen.jpldictee.activities.RegisterActivity;
import com.fentafen.jpldictee.activities.ResetPasswordActivity;
import com.fentafen.jpldictee.activities.SettingsActivity;
import com.fentafen.jpldictee.activities.SubscriptionActivity;
import com.fentafen.jpldictee.activities.TrainingActivity;
import com.fentafen.jpldictee.activities.UserConditionActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.SecurePasswordProgressBar;
import com.fentafen.jpldictee.Services.NewAudioUploadService;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.time.Duration;

/** The account jobs, each run as a user would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestCase {

    /**
     * Password of the account most tests log in with; the fingerprint test also expects it to
     * appear in the password field.
     */
    static final String ALICE = "alice-dictee-2024";

    /**
     * Robolectric's application for the current test, used for preferences, cache and files
     * folders and system services.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setText runs any TextWatcher on the field, so the screen's live validation reacts as if the
     * text were typed.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches the whole window from the decor view, so views outside the content layout are
        // found as well.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The latest dialog the app showed when it is an (AppCompat) AlertDialog, else null. */
    static AlertDialog dialog() {
        // Holds whichever dialog was shown last; a dialog of another type yields null here instead
        // of a cast error.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    static String message(AlertDialog dialog) {
        // android.R.id.message is the text view in which AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The banner (NotificationBanner's Snackbar) on that screen: its text view, or null. */
    static TextView banner(Activity activity) {
        // Runs pending main-looper work first, so any posted work that shows the banner has
        // happened before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when this activity has no banner; bannersShowOnTheCurrentScreen relies on
        // that for the screen that should get none.
        return activity.findViewById(android.support.design.R.id.snackbar_text);
    }

    static int bannerColor(TextView banner) {
        // The colour is read from the view two parents above the text, whose background must be a
        // ColorDrawable or the cast throws.
        return ((ColorDrawable) ((View) banner.getParent().getParent()).getBackground()).getColor();
    }

    /** The login alert a screen shows when the server refuses the stored token. */
    static DialogFragment loginAlert(SettingsActivity settings) {
        // A one-slot array lets the lambda store the fragment it finds so that it can be returned.
        DialogFragment[] alert = new DialogFragment[1];
        // Waits for the tagged fragment to exist and to have created its view, so callers can read
        // its fields at once.
        waitUntil(() -> (alert[0] = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("login alert displayed")) != null && alert[0].getView() != null);
        return alert[0];
    }

    static LoginActivity loginScreen() {
        // Starts from the package's launch intent, as a tap on the launcher icon would.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup moves the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    static void goOffline() {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // Makes the active network a disconnected Wi-Fi one, so later ConnectivityManager queries
        // in the app report no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    static File write(File file) throws IOException {
        // Creates missing folders so nested paths, such as a per-user folder under the cache, can
        // be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 2048 zero bytes; the tests only check whether such files exist.
            out.write(new byte[2048]);
        }
        return file;
    }

    static String sha256Hex(String text) throws Exception {
        return Utils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes()));
    }

    @Test
    public void startShowsLastUsernameAndCleansTheCache() throws Exception {
        // The login first records this user as the last one, which the login screen shows later.
        logIn("alice", ALICE);
        File cache = app().getCacheDir();
        File loose = write(new File(cache, "loose.m4a"));
        File other = write(new File(cache, "VolleyCache/entry")).getParentFile();
        // Files in the cache root, in another folder and in another user's folder should be
        // removed, while that user's empty test folder should stay.
        File idle = write(new File(cache, "bruno/old.m4a"));
        new File(cache, "bruno/test").mkdirs();
        // A pending recording saved for the logged-in user; after start-up a copy of it is
        // expected in that user's cache folder.
        AudioData pending = new AudioData("visite", write(new File(app().getFilesDir(), "visite.m4a")).getPath(),
                null, 3.0, "Fr", null, 0);
        Utils.saveInLocal(pending, app(), "alice");

        // Calling onCreate again reruns the application's start-up work on the cache prepared
        // above.
        app().onCreate();

        assertFalse(loose.exists());
        assertFalse(other.exists());
        assertFalse(idle.exists());
        assertTrue(new File(cache, "bruno/test").exists());
        assertTrue(new File(cache, "alice/" + pending.getNameFile()).exists());
        // The login screen should show the last user's name with the password field ready.
        LoginActivity login = loginScreen();
        assertEquals("alice", text(login, R.id.usernameField));
        assertTrue(login.findViewById(R.id.passwordField).isShown());
    }

    @Test
    public void logInOnlineOpensRecorderOrTrainingAndHandsPendingRecordingsOn() throws Exception {
        AudioData pending = new AudioData("consultation", write(new File(app().getFilesDir(), "c.m4a")).getPath(),
                null, 3.0, "Fr", null, 0);
        Utils.saveInLocal(pending, app(), "alice");

        // logIn returns the intent of the screen the app opens after a successful login.
        Intent next = logIn("alice", ALICE);

        assertEquals(RecorderActivity.class.getName(), next.getComponent().getClassName());
        // The session preferences must hold the user id together with a non-empty client and
        // access token.
        SharedPreferences session = app().getSharedPreferences("apiClient", Context.MODE_PRIVATE);
        assertEquals("alice.martin@example.com", session.getString("uid", null));
        assertFalse(session.getString("client", "").isEmpty());
        assertFalse(session.getString("accessToken", "").isEmpty());
        SharedPreferences prefs = app().getSharedPreferences("app", Context.MODE_PRIVATE);
        assertEquals("alice", prefs.getString("currentUser", null));
        assertEquals("trial", prefs.getString("currentUserSubscriptionStatus", null));
        String lastUser = prefs.getString("lastUser", null);
        // The stored last-user value must not contain the unsalted hash of the user name and
        // password.
        assertFalse(lastUser.contains(sha256Hex("alice:" + ALICE)));
        logIn("alice", ALICE);
        assertNotEquals(lastUser, prefs.getString("lastUser", null)); // salted anew at each login
        // Waits until the server has recorded the subscription before checking that an upload
        // service was started for the pending recording.
        waitUntil(() -> server.subscribed("alice"));
        Intent upload = shadowOf(app()).getNextStartedService();
        assertEquals(NewAudioUploadService.class.getName(), upload.getComponent().getClassName());
        // isLocal marks the upload as coming from the pending local recording, which is passed
        // whole in audioData.
        assertTrue(upload.getBooleanExtra("isLocal", false));
        assertEquals("consultation", ((AudioData) upload.getSerializableExtra("audioData")).getName());

        // The second account opens training rather than the recorder, with an extra telling
        // training it was started from login.
        Intent training = logIn("bruno", "bruno-dictee-2024");
        assertEquals(TrainingActivity.class.getName(), training.getComponent().getClassName());
        assertTrue(training.getBooleanExtra("fromLoginClass", false));
    }

    @Test
    public void logInWithoutNetworkOpensTheRecorderOffline() {
        logIn("alice", ALICE);
        // Going offline after a first login keeps the stored credentials, so the login screen can
        // offer to open an offline session.
        goOffline();
        LoginActivity login = loginScreen();
        type(login, R.id.passwordField, ALICE);
        login.findViewById(R.id.loginButton).performClick();

        AlertDialog offer = dialog();
        assertEquals(login.getString(R.string.OfflineLoginMsg), message(offer));
        // Idling the main looper after the click lets the handler's posted work start the next
        // activity.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), next.getComponent().getClassName());
        // The client is in offline mode, yet the user is still recorded as current.
        assertTrue(ApiClient.getInstance().isOffLine());
        assertEquals("alice", app().getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", null));
        ApiClient.getInstance().setOffLine(false); // ApiClient outlives the test
    }

    @Test
    public void logInWithAFingerprint() {
        // The Robolectric shadow lets the test set sensor presence and enrolled fingerprints and
        // trigger their results.
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Before any login the fingerprint button stays hidden, even with a sensor and an enrolled
        // fingerprint.
        assertEquals(View.GONE, loginScreen().findViewById(R.id.fingerprintButton).getVisibility());
        logIn("alice", ALICE);

        LoginActivity login = loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprintButton).getVisibility());
        login.findViewById(R.id.fingerprintButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment fingerprintDialog =
                (android.app.DialogFragment) login.getFragmentManager().findFragmentByTag("Fingerprint Dialog");
        // A failed reading keeps the dialog open and shows the retry instruction.
        sensor.authenticationFails();
        assertEquals(login.getString(R.string.fingerprint_try_again),
                text(fingerprintDialog.getView(), R.id.fingerprint_instruction));

        sensor.authenticationSucceeds();
        // A successful reading fills the password field with the stored password and goes on to
        // log in.
        assertEquals(ALICE, text(login, R.id.passwordField));
        Intent[] next = new Intent[1];
        // The next screen starts only after the login request completes, so the test polls for it.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(RecorderActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void forgotPasswordMailsTheInstructions() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forgotPasswordButton).performClick();
        ResetPasswordActivity reset = start(shadowOf(login).getNextStartedActivity());
        View send = reset.findViewById(R.id.sendInstructionsButton);
        // The send button stays disabled until an e-mail address is typed.
        assertFalse(send.isEnabled());

        type(reset, R.id.emailField, "alice.martin@example.com");
        assertTrue(send.isEnabled());
        send.performClick();

        // The result text is shown once the server has answered.
        waitUntil(() -> reset.findViewById(R.id.resetPasswordInstructionsResult).isShown());
        assertEquals(reset.getString(R.string.reset_password_instructions_sent),
                text(reset, R.id.resetPasswordInstructionsResult));
        // Exactly one mail, addressed as typed, shows that the request reached the server once.
        assertEquals(1, server.outbox().size());
        assertEquals("alice.martin@example.com", server.outbox().get(0).to);
    }

    @Test
    public void registerFromSettingsCreatesAnAccountThatCanLogIn() {
        // Registration is opened from the settings of an existing session.
        logIn("support", "support-dictee-2024");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The row is a fragment; a click on its view starts the registration screen.
        settings.getSupportFragmentManager().findFragmentById(R.id.createNewUserRow).getView().performClick();
        ActivityController<RegisterActivity> form =
                Robolectric.buildActivity(RegisterActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        RegisterActivity register = form.get();
        View registerButton = register.findViewById(R.id.registerButton);

        type(register, R.id.name, "Denise Petit");
        // After a valid name is entered, the name field's background takes the primary colour.
        assertEquals(register.getResources().getColor(R.color.colorPrimary),
                ((GradientDrawable) register.findViewById(R.id.name).getBackground()).getColor().getDefaultColor());
        type(register, R.id.username, "denise");
        // An address without a top-level domain shows red, and the same address with one shows
        // green.
        type(register, R.id.email, "denise.petit@example");
        assertEquals(register.getResources().getColor(R.color.redValidation),
                ((EditText) register.findViewById(R.id.email)).getCurrentTextColor());
        type(register, R.id.email, "denise.petit@example.com");
        assertEquals(register.getResources().getColor(R.color.greenValidation),
                ((EditText) register.findViewById(R.id.email)).getCurrentTextColor());
        type(register, R.id.password, "denise-dictee");
        // Advances the main looper by one second so that delayed updates to the strength bar have
        // run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, ((SecurePasswordProgressBar) register.findViewById(R.id.passwordProgressBar)).getProgress());
        type(register, R.id.repeatPassword, "denise-dictee");
        // Valid matching passwords are not enough: the button is enabled only once the agreement
        // switch is on.
        assertFalse(registerButton.isEnabled());
        ((Switch) register.findViewById(R.id.agreementSwitch)).setChecked(true);
        assertTrue(registerButton.isEnabled());
        ((Spinner) register.findViewById(R.id.typeOfSpeechSpinner)).setSelection(1);

        // Opens the conditions screen and pauses the form as the platform would, checks that
        // screen's title, then returns to the form and closes the conditions.
        register.findViewById(R.id.userConditionButton).performClick();
        form.pause();
        ActivityController<UserConditionActivity> conditions = Robolectric.buildActivity(UserConditionActivity.class,
                shadowOf(register).getNextStartedActivity()).setup();
        assertEquals(register.getString(R.string.user_conditions_title), conditions.get().getTitle().toString());
        conditions.pause();
        form.resume();
        conditions.stop().destroy();

        registerButton.performClick();
        // The registration screen finishes itself after success and leaves the account-created
        // banner on the screen.
        waitUntil(register::isFinishing);
        assertEquals(register.getString(R.string.account_created), banner(register).getText().toString());
        // A new account starts with the trial status.
        assertEquals("trial", server.account("denise").subscriptionStatus);

        // The new account opens training, and its settings show the speech type chosen at index 1
        // in the spinner.
        Intent next = logIn("denise", "denise-dictee");
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity hers = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(hers.getResources().getStringArray(R.array.typeOfSpeech)[1],
                text(hers, R.id.currentTypeOfSpeech));
    }

    @Test
    public void reLogInAfter401RetriesTheRequest() {
        logIn("alice", ALICE);
        // Changes server data so that a successful retried request shows 6 months in the settings.
        server.account("alice").conservationDuration = 6;
        // commit writes synchronously, so the settings screen sends this invalid token and gets
        // the login alert.
        app().getSharedPreferences("apiClient", Context.MODE_PRIVATE).edit().putString("accessToken", "expired").commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DialogFragment alert = loginAlert(settings);
        View form = alert.getView();
        assertEquals("alice", text(form, R.id.username_field));
        // The username is filled with the current user and locked; only the password is entered.
        assertFalse(form.findViewById(R.id.username_field).isEnabled());
        ((EditText) form.findViewById(R.id.password_field)).setText(ALICE);
        form.findViewById(R.id.loginButton).performClick();

        // The value refreshes only if the refused request is sent again after the new login.
        waitUntil(() -> ("6" + settings.getString(R.string.months))
                .equals(text(settings, R.id.currentConservationDuration)));
        // After the login succeeds, the alert is being removed or is already gone.
        assertTrue(alert.isRemoving() || !alert.isAdded());
    }

    @Test
    public void serverUnreachableSignsOutToTheLoginScreen() {
        logIn("alice", ALICE);
        // With the server stopped, every later request fails to connect.
        server.stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AlertDialog[] unreachable = new AlertDialog[1];
        waitUntil(() -> (unreachable[0] = dialog()) != null && unreachable[0].isShowing());
        assertEquals(settings.getString(R.string.serverUnreachable), message(unreachable[0]));

        unreachable[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the dialog opens the login screen, finishes settings, shows a banner asking
        // the user to log in and leaves the client online.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(settings.getString(R.string.network_available_please_log_in), banner(settings).getText().toString());
        assertFalse(ApiClient.getInstance().isOffLine());
    }

    @Test
    public void a403OpensTheSubscriptionScreen() {
        logIn("alice", ALICE);
        // With the account unpaid, the settings screen's request is refused and the app opens the
        // subscription screen.
        server.account("alice").subscriptionStatus = "unpaid";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);

        SubscriptionActivity subscription = start(next[0]);
        // The expected label embeds the localized unpaid text in the status format.
        String expected = subscription.getString(R.string.subscription_status_label,
                subscription.getString(R.string.subscription_unpaid));
        waitUntil(() -> expected.equals(text(subscription, R.id.subscriptionStatusText)));
    }

    @Test
    public void bannersShowOnTheCurrentScreen() {
        LoginActivity login = loginScreen();
        // The reset screen is built last, so it is the foreground activity that
        // ActivityLifecycleManager stores, and banners raised through the login screen must appear
        // there.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

        NotificationBanner.showSuccess(login, R.string.account_created);
        TextView success = banner(reset);
        assertNotNull(success);
        assertEquals(login.getString(R.string.account_created), success.getText().toString());
        // Each kind of banner (success, warning, error) has its own background colour, checked in
        // turn below.
        assertEquals(0xFF5EC639, bannerColor(success));
        NotificationBanner.showWarning(login, "attention");
        assertEquals(0xFFFFA500, bannerColor(banner(reset)));
        NotificationBanner.showError(login, "erreur");
        assertEquals(0xFFFF0000, bannerColor(banner(reset)));
        // The login screen itself gets no banner.
        assertEquals(null, banner(login));
    }
}
