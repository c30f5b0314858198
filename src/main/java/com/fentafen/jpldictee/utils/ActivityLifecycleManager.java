package com.fentafen.jpldictee.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fentafen.jpldictee.MyApplication;

/**
 * Keeps {@link MyApplication#context} on the activity in the foreground, so that code which only
 * has the application context (NotificationBanner) can reach the current screen. When that
 * activity is destroyed the field goes back to the application context.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyApplication.context = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MyApplication.context = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyApplication.context = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Another activity may already be in front; only the destroyed one is released.
        if (MyApplication.context == activity) {
            MyApplication.context = activity.getApplicationContext();
        }
    }
}
