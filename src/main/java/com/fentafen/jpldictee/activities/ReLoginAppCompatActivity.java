/*
 * Base activity that answers unauthorized-access errors by showing the given LoginAlertFragment as
 * a dialog through the support fragment manager.
 */
package com.fentafen.jpldictee.activities;

import android.support.v7.app.AppCompatActivity;

import com.fentafen.jpldictee.customsUIObjects.LoginAlertFragment;
import com.fentafen.jpldictee.interfaces.UnauthorizedAccessErrorInterface;

public class ReLoginAppCompatActivity extends AppCompatActivity implements UnauthorizedAccessErrorInterface {
    @Override
    public void showLoginAlertFragment(final LoginAlertFragment loginAlertFragment) {
        loginAlertFragment.setShowsDialog(true);
        loginAlertFragment.show(getSupportFragmentManager(), "login alert displayed");
    }
}
