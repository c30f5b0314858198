/*
 * Drives the sign-in screen. The username and password fields feed a login that goes to ApiClient
 * when a connection is available, and otherwise to an offline check against a hash saved in the
 * "app" preferences. ApiClient answers through the LoginInterface callbacks loginAccepted,
 * loginFailed and networkError. These reset the button, store the username and, where fingerprints
 * are supported, the credentials, then open the recorder or training screen. Each text change
 * recolours the fields, enables login only when both fields are filled and re-decides whether the
 * fingerprint button shows.
 */
package com.fentafen.jpldictee.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.dd.processbutton.iml.ActionProcessButton;
import com.fentafen.jpldictee.CustomExceptions.NoPasswordInKeychainException;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.customsUIObjects.LoginAlertFragment;
import com.fentafen.jpldictee.databinding.ActivityLoginBinding;
import com.fentafen.jpldictee.fingerPrint.FingerprintManager;
import com.fentafen.jpldictee.fingerPrint.KeychainManager;
import com.fentafen.jpldictee.interfaces.IFingerprintCallback;
import com.fentafen.jpldictee.interfaces.LoginInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import io.fabric.sdk.android.Fabric;


public class LoginActivity
        extends DesignableAppCompatActivity
        implements View.OnClickListener,
                    TextWatcher,
                    LoginInterface,
                    TextView.OnEditorActionListener,
                    IFingerprintCallback {
    public ActivityLoginBinding binding;
    private KeychainManager keychainManager;
    private FingerprintManager fingerprintManager;
    /**
     * Copies of the field contents, refreshed on every text change; saveCredentials stores these,
     * so they must be current when loginAccepted runs.
     */
    private String username, password;
    /**
     * Set to this activity in onCreate and used to build the reset-password intent.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        fingerprintManager = new FingerprintManager(this, this);
        keychainManager = new KeychainManager(this);

        initCrashlytics();

        // Starts hidden; setUsername below shows the fingerprint UI again only if the restored
        // username qualifies.
        hideFingerprintUi();

        clearFocusFromTextEdits();

        // Runs before the text listeners below are attached, so filling in the stored username
        // does not fire onTextChanged; that is why the colour updates are called explicitly here.
        setUsername();

        updateUsernameFieldColors();

        updatePasswordFieldColors();

        // The login method sets progress 50 while a request is pending, and the callbacks set it
        // back to 0.
        binding.loginButton.setMode(ActionProcessButton.Mode.ENDLESS);
        binding.loginButton.setProgress(0);
        binding.loginButton.setOnClickListener(this);
        binding.usernameField.addTextChangedListener(this);
        binding.passwordField.addTextChangedListener(this);
        binding.passwordField.setOnEditorActionListener(this);

        context = this;

        binding.registerButton.setOnClickListener(this);
    }

    @Override
    public void setupDesignFromBundleName() {
        super.setupDesignFromBundleName();

        // Only ISI_DICTEE swaps in its own logo; every other bundle type keeps the logo from the
        // layout.
        switch (bundleType) {
        case ISI_DICTEE: binding.appLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_isi_logo_app)); break;

        default: break;
        }
    }

    private void initCrashlytics() {
        Crashlytics crashlyticsKit = new Crashlytics.Builder().core(new CrashlyticsCore.Builder().build()).build();
        Fabric.with(this, crashlyticsKit);
    }

    private void setUsername() {
        // Read from this activity's private preferences, which rememberUsername writes after a
        // successful login; the empty default leaves the field blank when nothing was saved.
        username = getPreferences(MODE_PRIVATE).getString("username", "");

        binding.usernameField.setText(username);
        updateUsernameFieldColors();

        checkIfFingerprintButtonShouldBeDisplayed(username);
    }

    private void clearFocusFromTextEdits() {
        // Giving focus to the root layout keeps both text fields from holding focus when the
        // screen opens.
        View loginRelativeLayout = findViewById(R.id.loginRelativeLayout);

        loginRelativeLayout.requestFocus();
    }

    @Override
    public void onClick(final View view) {
        if (view == binding.loginButton) {
            login();
        }
        else if (view == binding.registerButton) {
            handleRegisterAction();
        }
    }

    private void handleRegisterAction() {
        // Offers to mail the address from the localised "sales_mail" string with a localised
        // subject and body; cancelling only dismisses the dialog. loginAccepted also opens this
        // dialog for unpaid accounts.
        new AlertDialog.Builder(this).setMessage(localise("mailBoxMessage"))
                                     .setNegativeButton(getString(R.string.cancel),
                                                        (dialog, which) -> dialog.dismiss())
                                     .setPositiveButton(getString(R.string.sendMail), (dialog, which) -> {
                                         Uri uri = Uri.fromParts("mailto", localise("sales_mail"), null);

                                         // ACTION_SENDTO with a mailto URI limits the chooser to
                                         // apps that handle email addresses.
                                         Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                                         emailIntent.putExtra(Intent.EXTRA_SUBJECT, localise("mailObject"));
                                         emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailBody));
                                         startActivity(Intent.createChooser(emailIntent, getString(R.string.sendMailTitle)));
                                     })
                                     .create()
                                     .show();
    }

    private void login() {
        // Both the login and fingerprint buttons stay disabled until a callback answers, which
        // stops a second request while one is pending; loginFailed re-enables them.
        binding.loginButton.setProgress(50);

        binding.loginButton.setEnabled(false);
        Utils.enableElement(binding.fingerprintButton, false);

        // Without a connection the typed credentials go to loginOutNetwork instead of the server.
        boolean isConnected = Utils.checkConnection(this);

        if (isConnected) showProgressBar();

        if (isConnected)
            ApiClient.getInstance().loginIn(this,
                                            this,
                                            binding.usernameField.getText().toString(),
                                            binding.passwordField.getText().toString());
        else loginOutNetwork(binding.usernameField.getText().toString(), binding.passwordField.getText().toString());
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Both values are re-read whichever field changed, because the two fields share this
        // listener.
        username = binding.usernameField.getText().toString();
        password = binding.passwordField.getText().toString();

        updateUsernameFieldColors();
        updatePasswordFieldColors();
        updateLoginButtonState();

        // Typing a different username can show or hide the fingerprint button, depending on
        // whether the keychain holds a password for that name.
        checkIfFingerprintButtonShouldBeDisplayed(username);
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    private void rememberUsername() {
        // Written under the same private preferences key that setUsername reads on the next
        // launch.
        getPreferences(MODE_PRIVATE).edit().putString("username", username).apply();
    }

    private void updateLoginButtonState() {
        // Example: username "a" with an empty password disables the button; once the password has
        // one character it is enabled.
        if (binding.usernameField.getText().length() == 0 || binding.passwordField.getText().length() == 0)
            binding.loginButton.setEnabled(false);
        else binding.loginButton.setEnabled(true);
    }

    private void updatePasswordFieldColors() {
        if (binding.passwordField.getText().length() != 0)
            ((GradientDrawable) binding.passwordField.getBackground()).setColor(getResources().getColor(R.color.colorAccent));
        else ((GradientDrawable) binding.passwordField.getBackground()).setColor(getResources().getColor(R.color.transparent));
    }

    private void updateUsernameFieldColors() {
        if (binding.usernameField.getText().length() != 0)
            ((GradientDrawable) binding.usernameField.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
        else ((GradientDrawable) binding.usernameField.getBackground()).setColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void loginAccepted(Boolean openRecorder, Boolean isOffline) {
        // loginOutNetwork always passes true here.
        ApiClient.getInstance().setOffLine(isOffline);
        binding.loginButton.setProgress(0);
        // The username and the keychain credentials are stored before the subscription check, so
        // they are kept even when the account is unpaid.
        rememberUsername();

        Utils.synchroniseLocalFiles(this);
        hideProgressBar();
        saveCredentials();

        // An "unpaid" status puts the screen back into the failed state and opens the mail dialog
        // instead of leaving.
        if (Utils.getUserSubscriptionStatus(LoginActivity.this).equals("unpaid")) {
            loginFailed();
            handleRegisterAction();
            return;
        }

        // The login screen is finished before the next screen starts, so going back from that
        // screen does not return here.
        finish();

        // openRecorder picks the next screen; the training screen receives the extra
        // fromLoginClass set to true.
        if (openRecorder) {
            Intent recorderIntent = new Intent(this, RecorderActivity.class);

            startActivity(recorderIntent);
        }
        else {
            Intent trainingIntent = new Intent(this, TrainingActivity.class);

            trainingIntent.putExtra("fromLoginClass", true);

            startActivity(trainingIntent);
        }
    }

    private void saveCredentials() {
        // Credentials are only kept for fingerprint login, so without fingerprint support nothing
        // is written to the keychain.
        if (!fingerprintManager.isFingerprintSupported()) return;

        keychainManager.addCredentials(username, password);
    }

    @Override
    public void loginFailed() {
        binding.loginButton.setProgress(0);
        binding.loginButton.setEnabled(true);
        Utils.enableElement(binding.fingerprintButton, true);
        // Clearing the text fires onTextChanged, which disables the login button again until a new
        // password is typed, overriding the enable just above.
        binding.passwordField.setText("");
        updatePasswordFieldColors();
        hideProgressBar();
    }

    void loginOutNetwork(final String username, String password) {
        // Example: user "bob" with password "pw" gives "bob:pw", which is hashed together with the
        // stored lastUser value and compared with that same value.
        String input = username.concat(":").concat(password);

        // With no stored lastUser the check cannot pass, so the offline-login-impossible dialog is
        // shown.
        String lastUser = getSharedPreferences("app", MODE_PRIVATE).getString("lastUser", null);

        if (lastUser != null && Utils.hashCredentials(input, lastUser).equals(lastUser))
            new AlertDialog.Builder(this).setCancelable(false)
                                         .setTitle(R.string.OfflineLogin)
                                         .setMessage(R.string.OfflineLoginMsg)
                                         .setPositiveButton(R.string.Yes, (dialog, which) -> {
                                             // Accepting calls loginAccepted with openRecorder and
                                             // isOffline both true, then records the username as
                                             // currentUser in the "app" preferences.
                                             loginAccepted(true, true);
                                             getSharedPreferences("app", MODE_PRIVATE).edit()
                                                          .putString("currentUser", username)
                                                          .apply();
                                         })
                                         .setNegativeButton(R.string.No, (dialog, which) -> {
                                             // Declining resets the screen in the same way as a
                                             // rejected password.
                                             loginFailed();
                                             dialog.dismiss();
                                         })
                                         .create()
                                         .show();
        else {
            new AlertDialog.Builder(this).setTitle(R.string.Invalid)
                                         .setMessage(R.string.OfflineLoginImpossibleMsg)
                                         .setPositiveButton(R.string.Ok, (dialog, which) -> dialog.dismiss())
                                         .create()
                                         .show();
            // The reset runs at once, while the dialog is still on screen, not when it is
            // dismissed.
            loginFailed();
        }
    }

    @Override
    public void networkError(final AlertDialog errorAlertDialog) {
        // ApiClient builds the dialog; this screen only shows it.
        errorAlertDialog.show();
    }

    void showProgressBar() {
    }

    void hideProgressBar() {
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // login with keyboard entrance
        if (actionId == EditorInfo.IME_ACTION_DONE && binding.loginButton.isEnabled()) login();

        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }

    @Override
    public void showLoginAlertFragment(final LoginAlertFragment loginAlertFragment) {

    }

    /**
     * Takes a View so it can serve as a click handler. This activity was passed to
     * FingerprintManager as the callback, so the outcome comes back through the
     * IFingerprintCallback methods below.
     */
    public void authenticateWithFingerprint(final View view) {
        fingerprintManager.authenticate();
    }

    @Override
    public void onFingerprintAuthSuccess() {
        try {
            String username = binding.usernameField.getText().toString();

            // Looks up the password for the username currently typed; if there is none, the
            // exception is caught and nothing else happens.
            String password = keychainManager.getPassword(username);

            // Setting the text fires onTextChanged, which refreshes the password colour and the
            // login button state before the click.
            binding.passwordField.setText(password);

            // The click goes through onClick to login, so a fingerprint login follows the same
            // online or offline path as a typed one.
            binding.loginButton.performClick();

        }
        catch (NoPasswordInKeychainException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFingerprintAuthFailed(final String message) {

    }

    private void checkIfFingerprintButtonShouldBeDisplayed(String username) {
        try {
            Boolean fingerprintSupported = fingerprintManager.isFingerprintSupported();
            // The return value is ignored; only a thrown exception matters, and it hides the
            // fingerprint UI even where fingerprints are supported.
            keychainManager.hasPasswordFor(username);

            if (fingerprintSupported) showFingerprintUi();
            else hideFingerprintUi();

        }
        catch (NoPasswordInKeychainException e) {
            hideFingerprintUi();
        }
    }

    private void showFingerprintUi() {
        binding.fingerprintButton.setVisibility(View.VISIBLE);
        binding.fingerprintHint.setVisibility(View.VISIBLE);
    }

    private void hideFingerprintUi() {
        binding.fingerprintButton.setVisibility(View.GONE);
        binding.fingerprintHint.setVisibility(View.GONE);
    }

    public void showResetPasswordActivity(final View view) {
        // Uses the stored context, which is this activity.
        startActivity(new Intent(context, ResetPasswordActivity.class));
    }
}
