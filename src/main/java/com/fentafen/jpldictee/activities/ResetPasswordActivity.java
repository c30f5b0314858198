/*
 * Lets a user request password-reset instructions for an email address. The send button is enabled
 * only while the field holds a valid address, checked after every edit through isValidEmail.
 * Sending disables the field and button and calls ApiClient with this activity as the
 * ResetPasswordInterface callback, and its instructionsSent or networkError re-enables both.
 * Iconics is wired in twice, through the layout inflater factory and through the wrapped base
 * context.
 */
package com.fentafen.jpldictee.activities;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.databinding.ActivityResetPasswordBinding;
import com.fentafen.jpldictee.interfaces.ResetPasswordInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;
import com.mikepenz.iconics.context.IconicsContextWrapper;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

public class ResetPasswordActivity extends ReLoginAppCompatActivity implements ResetPasswordInterface, TextWatcher {

    ActivityResetPasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inflater factory has to be installed before super.onCreate and the layout inflation,
        // or the layout's views are created without it.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_password);

        binding.emailField.addTextChangedListener(this);
    }

    public void sendResetPasswordInstructions(View v) {

        // Field and button stay disabled until the answer (instructionsSent or networkError)
        // re-enables them, which stops a second request while one is pending.
        binding.emailField.setEnabled(false);
        binding.sendInstructionsButton.setEnabled(false);

        String email = binding.emailField.getText().toString();

        ApiClient.getInstance().sendResetPasswordInstructions(this, this, email);
    }

    /**
     * Null or empty input returns false before the matcher runs; otherwise Android's EMAIL_ADDRESS
     * pattern must match the whole text.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void instructionsSent() {
        binding.emailField.setEnabled(true);
        binding.sendInstructionsButton.setEnabled(true);
        // The result text stays visible afterwards, including across later edits of the field.
        binding.resetPasswordInstructionsResult.setText(R.string.reset_password_instructions_sent);
        binding.resetPasswordInstructionsResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void networkError(AlertDialog dlg) {
        binding.emailField.setEnabled(true);
        binding.sendInstructionsButton.setEnabled(true);
        dlg.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void afterTextChanged(Editable editable) {
        // Re-evaluated after every edit, so clearing or breaking the address disables the button
        // again.
        boolean emailValid = isValidEmail(binding.emailField.getText().toString());
        binding.sendInstructionsButton.setEnabled(emailValid);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Iconics resolve its icon attributes for this activity.
        super.attachBaseContext(IconicsContextWrapper.wrap(newBase));
    }
}
