package com.mellaVia.Umeugwa.Activity;

import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;
import com.mellaVia.Umeugwa.Managers.Tutorial;
import com.mellaVia.Umeugwa.R;

/**
 * Shows for the first time the app is run since the app was installed, or upgraded
 */

public class WelcomeScreen extends WelcomeActivity {

    /**
     * Creates a key to track the first time this run statement is run since the last installation
     *
     * @return key to track this event
     */
    public static String welcomeKey() {
        // Changing this value makes the welcome screen show again once for users who have already
        // dismissed it, for example after adding new pages.
        return "3";
    }

    @Override
    protected WelcomeConfiguration configuration() {
        // The first page reads the version name at runtime, so its text follows each release
        // without editing this class.
        return new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(android.R.color.transparent)
                .page(new BasicPage(R.drawable.error_white, "What's New",
                        getString(R.string.app_name) + " version "
                                + Tutorial.getTutorial(this).getVersionName()
                                + " is packed with exciting new features")
                        .background(R.color.first_page))
                .page(new BasicPage(R.drawable.image_white, "Image",
                        "You can now add images to your notes")
                        .background(R.color.second_page)
                )
                .page(new BasicPage(R.drawable.video_white, "Video",
                        "You can now add video to your notes")
                        .background(R.color.third_page)
                )
                .page(new BasicPage(R.drawable.audio_white, "Audio",
                        "You can now record and add audio clip to your notes")
                        .background(R.color.first_page)
                )
                .page(new BasicPage(R.drawable.format_white, "Text Styling",
                        "Text color, Bold text, Italic text, and Underlined text are now supported.")
                        .background(R.color.third_page)
                )
                .swipeToDismiss(true)
                .build();
    }
}
