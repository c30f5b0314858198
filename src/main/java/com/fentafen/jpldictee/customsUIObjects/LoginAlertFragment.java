/*
 * Shows a full-screen login dialog whose username is filled from the "currentUser" preference and
 * locked, so only the password is typed. The login button is enabled only when both fields are
 * non-empty, and the done key routes through the same check. A login locks the inputs and hands
 * the credentials to ApiClient, which reports back through the LoginInterface methods. Acceptance
 * removes the dialog and runs the optional completion callback; failure shakes the form and
 * unlocks it; a network error shows its text inline. When fingerprint is supported and the
 * keychain holds a password for the user, a fingerprint success fills the password and clicks
 * login.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.jpldictee.CustomExceptions.NoPasswordInKeychainException;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.fingerPrint.FingerprintManager;
import com.fentafen.jpldictee.fingerPrint.KeychainManager;
import com.fentafen.jpldictee.interfaces.IFingerprintCallback;
import com.fentafen.jpldictee.interfaces.LoginCallBack;
import com.fentafen.jpldictee.interfaces.LoginInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;
import com.fentafen.jpldictee.utils.ResizeAnimation;

public class LoginAlertFragment
    extends DialogFragment
    implements View.OnClickListener,
               LoginInterface,
               IFingerprintCallback
{


    ConstraintLayout contentFrame;

    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    TextView messageView;
    LinearLayout fingerPrintLayout;

    FingerprintManager fingerprintManager;
    KeychainManager keychainManager;

    /**
     * Optional completion hook; null when the no-argument constructor was used, and execCallBack
     * then does nothing.
     */
    LoginCallBack callBack;

    /**
     * DIALOG FRAGMENT CONSTRUCTORS
     */

    @SuppressLint("ValidFragment")
    public LoginAlertFragment() {
        this.callBack = null;
    }
    @SuppressLint("ValidFragment")
    public LoginAlertFragment(LoginCallBack callback){
        this.callBack = callback;
    }

    /**
     * ON CREATE VIEW
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState bundle
     * @return returns view
     */

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_alert, container, false);

        contentFrame = view.findViewById(R.id.content_frame);

        messageView = view.findViewById(R.id.messageView);

        usernameField =  view.findViewById(R.id.username_field);
        // The user cannot be changed here; an empty preference (default "") leaves the username
        // blank, and the login button then stays disabled.
        usernameField.setEnabled(false);
        SharedPreferences prefs = getContext().getSharedPreferences("app", Context.MODE_PRIVATE);

        String currentUserString = prefs.getString("currentUser", "");

        usernameField.setText(currentUserString);

        passwordField = view.findViewById(R.id.password_field);
        passwordField.requestFocus();
        // The done key logs in only when the button is enabled, so it follows the same non-empty
        // rule; returning false leaves the default IME handling in place.
        passwordField.setOnEditorActionListener((tv, keyCode, evt) -> {
            if(keyCode == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {
                this.login();
            }
            return false;
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, including the programmatic setText calls in
                // loginFailed and onFingerprintAuthSuccess.
                updateButtonState();
            }
        });

        loginButton = view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        fingerPrintLayout = view.findViewById(R.id.finger_print_layout);

        view.findViewById(R.id.fingerprintButton).setOnClickListener(this);

        // Builds fingerprintManager and keychainManager, which onClick and
        // onFingerprintAuthSuccess use later.
        checkIfFingerprintButtonShouldBeDisplayed(currentUserString);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window over the whole screen with a translucent gray background.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.transparent_light_gray)));

    }

    /**
     * ON CLICK
     * @param view view clicked
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.loginButton:

                this.login();

                break;

            case R.id.fingerprintButton:
                fingerprintManager.authenticate();
                break;

        }
    }

    /**
     * INTERNAL FUNCTIONS
     */

    private void login(){

        // Also guards the done-key and performClick paths.
        if (!loginButton.isEnabled()) {
            return;
        }

        // Inputs stay locked until loginFailed re-enables them or loginAccepted removes the
        // dialog.
        passwordField.setEnabled(false);
        Utils.enableElement(loginButton, false);
        Utils.enableElement(fingerPrintLayout, false);


        // The result comes back asynchronously through loginAccepted, loginFailed or networkError
        // on this fragment.
        ApiClient.getInstance().loginIn(this, getContext(), usernameField.getText().toString(), passwordField.getText().toString());

    }

    private void updateButtonState() {

        if(usernameField.getText().toString().equals("") || passwordField.getText().toString().equals(""))
            Utils.enableElement(loginButton, false);
        else
            Utils.enableElement(loginButton, true);

    }

    private void shakeLoginView() {
        // Moves 10 px either way around its position, 100 ms per pass; reversing with 4 repeats
        // gives 5 passes, about 500 ms of shaking.
        TranslateAnimation shake = new TranslateAnimation(-10, 10, 0, 0);
        shake.setDuration(100);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(4);

        contentFrame.startAnimation(shake);

    }

    private void showErrorMessage(String message) {
       messageView.setText(message);

        // Grows the message view to a tenth of the form height, e.g. 80 px for an 800 px frame.
        ResizeAnimation resizeAnimation = new ResizeAnimation(messageView, messageView.getWidth(), contentFrame.getHeight()/10);
        resizeAnimation.setStartOffset(200);
        resizeAnimation.setDuration(500);
        resizeAnimation.setRepeatMode(Animation.REVERSE);
        // One reversed repeat: it expands after 200 ms, then shrinks back.
        resizeAnimation.setRepeatCount(1);
        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Delays the shrinking pass by 3000 ms, so the message stays readable about three
                // seconds.
                animation.setStartOffset(3000);
            }
        });
        messageView.startAnimation(resizeAnimation);
        
    }

    private void execCallBack() {
    	if(callBack == null) {
    		return;
    	}
    	callBack.onCompletion();
    }

    /**
     * LOGIN INTERFACE CALLBACK
     */


    @Override
    public void loginAccepted(Boolean isTrained, Boolean isOffline) {
        // The dialog is removed before the callback runs. isTrained and isOffline are not used
        // here.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        // Runs after the removal has been committed.
        execCallBack();
    }

    @Override
    public void loginFailed() {
        // Clears the rejected password; updateButtonState then disables the button until a new one
        // is typed.
        shakeLoginView();
        passwordField.setText("");
        passwordField.setEnabled(true);
        updateButtonState();
        Utils.enableElement(fingerPrintLayout, true);
    }

    @Override
    public void showLoginAlertFragment(LoginAlertFragment fragment) {
    	//Do nothing
    }

    @Override
    public void networkError(AlertDialog dialog) {
        // The alert is shown only to read its message text; then it is dismissed and the text goes
        // into the inline message view.
        dialog.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        // Without a message view the alert stays shown and no inline message appears.
        if (messageView == null) return;
        String message = messageView.getText().toString();
        dialog.dismiss();

        showErrorMessage(message);
    }

    /**
     * FINGER PRINT CALLBACKS
     */

    private void checkIfFingerprintButtonShouldBeDisplayed(String user){

        try {

            fingerprintManager = new FingerprintManager(getActivity(), this);
            keychainManager = new KeychainManager(getContext());

            Boolean fingerPrintSupported = fingerprintManager.isFingerprintSupported();
            // Its return value is unused; it matters only because it throws
            // NoPasswordInKeychainException, which sends control to the catch and hides the
            // fingerprint layout.
            keychainManager.hasPasswordFor(user);


            if(fingerPrintSupported)
                fingerPrintLayout.setVisibility(View.VISIBLE);
            else
                fingerPrintLayout.setVisibility(View.INVISIBLE);

        } catch (NoPasswordInKeychainException e) {

            fingerPrintLayout.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onFingerprintAuthSuccess() {

        try {
            // Reads the stored password for the displayed user; setting it re-enables the button
            // via the text watcher, so performClick goes through onClick to login.
            String password = keychainManager.getPassword(usernameField.getText().toString());
            passwordField.setText(password);
            loginButton.performClick();
        } catch (NoPasswordInKeychainException e) {
            // A missing password is only logged; the dialog waits for manual input.
            e.printStackTrace();
        }

    }

    @Override
    public void onFingerprintAuthFailed(String reason) {

    }

    
}
