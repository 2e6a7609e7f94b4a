// Stand-in for the welcome library's WelcomeHelper: starts a WelcomeActivity once per welcome key.
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The key is the activity class's static welcomeKey() (read by reflection; "default" without one).
 * The activity records the key as seen when its pages are finished or skipped.
 */
public class WelcomeHelper {
    static final String PREFS = "com.stephentuso.welcome", SEEN = "welcome_screen_seen_";
    private static final String STARTED = "com.stephentuso.welcome.started";

    private final Activity activity;
    private final Class<? extends WelcomeActivity> welcomeClass;
    private boolean started;

    public WelcomeHelper(Activity activity, Class<? extends WelcomeActivity> welcomeClass) {
        this.activity = activity;
        this.welcomeClass = welcomeClass;
    }

    static String key(Class<?> welcomeClass) {
        try {
            return String.valueOf(welcomeClass.getMethod("welcomeKey").invoke(null));
        } catch (ReflectiveOperationException e) {
            return "default";
        }
    }

    /** Starts the welcome screen unless its key was seen or it was already started before a recreation. */
    public boolean show(Bundle savedInstanceState) {
        started = savedInstanceState != null && savedInstanceState.getBoolean(STARTED, false);
        if (started || activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(SEEN + key(welcomeClass), false)) return false;
        started = true;
        activity.startActivity(new Intent(activity, welcomeClass));
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STARTED, started);
    }
}
