// Stand-in for appcompat-v7's AppCompatActivity: a FragmentActivity whose support action bar is
// the framework action bar (or the Toolbar set as it), wrapped as the support ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/** Activity with the support action bar calls. */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    /** The window's action bar, or null when the theme has none and no Toolbar was set. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) return null;
        if (mActionBar == null || mActionBar.mBar != bar) mActionBar = new ActionBar(bar);
        return mActionBar;
    }

    /** Makes the toolbar the action bar; the theme must have no window action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
