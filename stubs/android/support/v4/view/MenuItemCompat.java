// Stand-in for support-v4's MenuItemCompat: the framework MenuItem does the work.
package android.support.v4.view;

import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

/** Hands on to {@link MenuItem}. */
public final class MenuItemCompat {
    private MenuItemCompat() {
    }

    public static ActionProvider getActionProvider(MenuItem item) {
        return item.getActionProvider();
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
