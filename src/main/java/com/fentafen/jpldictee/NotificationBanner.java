package com.fentafen.jpldictee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.crashlytics.android.Crashlytics;

public class NotificationBanner {

    /**
     * Colours are packed ARGB ints; a six-digit string passed to parseColor yields full opacity.
     */
    private static int
        SUCCESS_COLOR = Color.parseColor("#5EC639"),
        ERROR_COLOR = 0xFFff0000,
        WARNING_COLOR = Color.parseColor("#FFA500");

    /**
     * A green banner with a custom text, useful to notify a success
     * @param context useful to get the string from his id {@link Context#getResources()}
     * @param stringId string ID
     */
    public static void showSuccess (Context context, int stringId) {
        show(context, stringId, SUCCESS_COLOR);
    }

    /**
     * A green banner with a custom text, useful to notify a success
     * @param text text to show
     */
    public static void showSuccess (Context context, String text) {
        show(context, text, SUCCESS_COLOR);
    }

    /**
     * an orange banner with a custom text, useful to notify a warning
     * @param context useful to get the string from his id {@link Context#getResources()}
     * @param stringId string ID
     */
    public static void showWarning (Context context, int stringId) {
        show(context, stringId, WARNING_COLOR);
    }

    /**
     * an orange banner with a custom text, useful to notify a warning
     * @param text text to show
     */
    public static void showWarning (Context context, String text) {
        show(context, text, WARNING_COLOR);
    }

    /**
     * a red banner with a custom text, useful to notify an error
     * @param context useful to get the string from his id {@link Context#getResources()}
     * @param stringId string ID
     */
    public static void showError (Context context, int stringId) {
        show(context, stringId, ERROR_COLOR);
    }

    /**
     * a red banner with a custom text, useful to notify an error
     * @param text text to show
     */
    public static void showError (Context context, String text) {
        show(context, text, ERROR_COLOR);
    }

    private static void show (Context context, int stringId, int color) {
        // The resource id is resolved against the caller's context before delegating.
        show(context, context.getResources().getString(stringId), color);
    }

    private static void show (Context ctx, String text, int color) {
        // The ctx argument is not used; the host view is looked up from MyApplication's context,
        // which ActivityLifecycleManager keeps on the activity in the foreground.
        Context context = MyApplication.getAppContext() ;
        View view;
        try {
            // If that context is not an Activity, the cast throws. The exception is then logged to
            // Crashlytics and no banner is shown.
            view = getViewFromContext(context);
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return;
        }
        Snackbar snackbar = Snackbar.make(view, text,
                Snackbar.LENGTH_SHORT);
        // The colour is set on the snackbar's own view, so it tints the whole banner.
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

    private static View getViewFromContext (Context context) throws ClassCastException {
        Activity activity = (Activity) context; //maybe error
        // android.R.id.content is the root of the activity's content and gives Snackbar a parent
        // to attach to.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

}
