// Stand-in for the support library's ActivityOptionsCompat: wraps the framework ActivityOptions.
package android.support.v4.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

/** Options for starting an activity, made by the framework ActivityOptions. */
public class ActivityOptionsCompat {
    private final ActivityOptions mOptions;

    private ActivityOptionsCompat(ActivityOptions options) {
        mOptions = options;
    }

    /** A shared-element transition from the view to the started activity's view of that name. */
    public static ActivityOptionsCompat makeSceneTransitionAnimation(Activity activity,
            View sharedElement, String sharedElementName) {
        // Always uses the framework call; the library returns empty options before API 21.
        return new ActivityOptionsCompat(
                ActivityOptions.makeSceneTransitionAnimation(activity, sharedElement, sharedElementName));
    }

    public Bundle toBundle() {
        return mOptions.toBundle();
    }
}
