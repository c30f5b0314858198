/*
 * Runs the sign-up form: five text fields share this activity as a TextWatcher, so an edit in any
 * of them repaints every field's background and re-checks whether the register button may be
 * enabled. The email field has an extra watcher that colours its text by a regex check. The
 * password field has an extra one that passes its length to the strength bar, whose state also
 * gates the button. Pressing register compares the two passwords, then shows a non-cancelable
 * progress dialog and calls ApiClient.signUp with this activity as the RegisterInterface callback,
 * and RegisterSuccess or networkError later closes that dialog.
 */
package com.fentafen.jpldictee.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.databinding.ActivityRegisterBinding;
import com.fentafen.jpldictee.enumerations.stateProgress;
import com.fentafen.jpldictee.interfaces.RegisterInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends ReLoginAppCompatActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RegisterInterface, TextView.OnEditorActionListener {

    public ActivityRegisterBinding binding;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_register);

        binding.name.addTextChangedListener(this);
        binding.username.addTextChangedListener(this);
        // Recolours the email text on every keystroke, separately from the shared watcher added
        // right after it.
        binding.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkMailValidity();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.email.addTextChangedListener(this);
        binding.password.addTextChangedListener(this);
        // Each keystroke passes the new length to the strength bar, whose getState()
        // enableRegisterButton checks, so this watcher decides whether the password counts as
        // acceptable.
        binding.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                binding.passwordProgressBar.passwordEdited(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.repeatPassword.addTextChangedListener(this);
        binding.userConditionButton.setOnClickListener(this);
        binding.agreementSwitch.setOnCheckedChangeListener(this);
        binding.cancelButton.setOnClickListener(this);
        binding.registerButton.setOnClickListener(this);
        // Setting text fires the watchers even on an empty field, so backgrounds and the register
        // button start in the state the rules compute; with the name still empty the button starts
        // disabled.
        binding.repeatPassword.setText("");

        // Every field reports editor actions here, but onEditorAction only acts for the two
        // password fields.
        binding.name.setOnEditorActionListener(this);
        binding.email.setOnEditorActionListener(this);
        binding.username.setOnEditorActionListener(this);
        binding.password.setOnEditorActionListener(this);
        binding.repeatPassword.setOnEditorActionListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    /**
     * Builds a new rounded drawable for all five fields whichever one changed: filled fields get
     * colorPrimary, empty ones transparent, each with a 15 px corner radius.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        ArrayList<EditText> fields = new ArrayList<EditText>();
        fields.add(binding.name);
        fields.add(binding.username);
        fields.add(binding.email);
        fields.add(binding.password);
        fields.add(binding.repeatPassword);
        for (EditText field: fields) {
            GradientDrawable shape = new GradientDrawable();
            if (field.getText().length() != 0) {
                shape.setColor(getResources().getColor(R.color.colorPrimary));
            } else {
                shape.setColor(getResources().getColor(R.color.transparent));
            }
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(15);
            field.setBackground(shape);
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit in any watched field, so the button state always follows the
        // latest text.
        enableRegisterButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userConditionButton:
                Intent intent = new Intent(this, UserConditionActivity.class);
                startActivity(intent);
                break;
            case R.id.cancelButton:
                finish();
                break;
            case R.id.registerButton:
                // The passwords are compared only here and not in enableRegisterButton, so filled
                // but different passwords still leave the button enabled and are rejected on
                // press.
                if (!binding.password.getText().toString().equals(binding.repeatPassword.getText().toString())) {
                    AlertDialog dlg = new AlertDialog.Builder(this).setTitle(R.string.invalid).setMessage(R.string.password_not_equal).create();
                    dlg.show();
                    // The mismatch dialog closes itself after 2000 ms, and no request is sent in
                    // this branch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dlg.dismiss();
                        }
                    }, 2000);

                } else {
                    // The progress dialog cannot be cancelled, so it stays up until
                    // RegisterSuccess or networkError dismisses it; both password texts are sent
                    // to the server.
                    showProgressDialog();
                    ApiClient.getInstance().signUp(this, this, binding.name.getText().toString(), binding.username.getText().toString(), binding.email.getText().toString(), binding.password.getText().toString(), binding.repeatPassword.getText().toString());
                }
                break;
        }
    }

    private boolean checkMailValidity() {
        if (binding.email.getText() == null) return false;
        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}");
        Matcher matcher = pattern.matcher(binding.email.getText());

        if (matcher.matches()) {
            binding.email.setTextColor(getResources().getColor(R.color.greenValidation));
            return true;
        } else {
            binding.email.setTextColor(getResources().getColor(R.color.redValidation));
            return false;
        }
    }

    private void enableRegisterButton() {
        // Every condition must hold: agreement switched on, password strength not none, a valid
        // email, and a non-empty name, username and repeated password. The password field itself
        // is covered only through the strength state.
        if (binding.agreementSwitch.isChecked() && binding.passwordProgressBar.getState() != stateProgress.none && this.checkMailValidity() && binding.name.getText().length() != 0 && binding.username.getText().length() != 0 && binding.repeatPassword.getText().length() != 0) {
            binding.registerButton.setEnabled(true);
        } else {
            binding.registerButton.setEnabled(false);
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.in_progress));
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created or it has already closed, so networkError can
     * call it at any point.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        enableRegisterButton();
    }

    @Override
    public void RegisterSuccess() {
        // The key is the username plus "typeOfSpeechPosition", in the "app" preferences file where
        // SettingsActivity reads it.
        getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putInt(binding.username.getText().toString().concat("typeOfSpeechPosition"), binding.typeOfSpeechSpinner.getSelectedItemPosition())
                .apply();
        NotificationBanner.showSuccess(this, R.string.account_created);
        dismissProgressDialog();
        finish();
    }

    @Override
    public void networkError(AlertDialog dlg) {
        // Closes the progress dialog before showing the error so the two dialogs don't stack.
        dismissProgressDialog();
        dlg.show();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the password fields hide the keyboard; returning false lets the system still run
        // its default editor action.
        if (textView.getId() == R.id.repeatPassword || textView.getId() == R.id.password) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }
        }
        return false;
    }
}
