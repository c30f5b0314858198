/*
 * Checks that the package's launch intent points at LoginActivity, and that the activity built
 * from that intent shows the username field, the password field and the login button.
 */
package com.fentafen.jpldictee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fentafen.jpldictee.activities.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry. If there were no such entry
        // the call returns null and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.usernameField).isShown());
        assertTrue(activity.findViewById(R.id.passwordField).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginButton).getVisibility());
    }
}
