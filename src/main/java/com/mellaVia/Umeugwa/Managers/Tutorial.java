/*
 * Records which tutorial hints have been dismissed, as boolean flags in a private
 * SharedPreferences file named tutorial, and reads the app's version name once.
 */
package com.mellaVia.Umeugwa.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Tutorial {
    private static Tutorial tutorial;
    private final String name = "tutorial";
    private SharedPreferences preferences;
    private String versionName;
    /**
     * Preference keys for the hints, to pass to shouldShow and dontShow.
     */
    public static final String
            linkIcon = "link_icon",
            audioIcon = "audio_icon",
            gridView = "grid_view",
            textStyle = "text_style_menu";

    private Tutorial(Context context) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        try {
            // versionName stays null when the package isn't found.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.mellaVia.Umeugwa", PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first caller's context builds the single instance, and synchronized stops two callers
     * from both creating one.
     */
    public static synchronized Tutorial getTutorial(Context context) {
        if (tutorial == null) tutorial = new Tutorial(context);
        return tutorial;
    }

    /**
     * A key that was never written gives true, so every hint shows until dontShow is called for
     * it.
     */
    public boolean shouldShow(String tutName) {
        return preferences.getBoolean(tutName, true);
    }

    public void dontShow(String tutName) {
        preferences.edit().putBoolean(tutName, false).apply();
    }

    public String getVersionName() {
        return versionName;
    }
}
