// Stand-in for appcompat-v7's ActionBar: hands each call to the framework android.app.ActionBar.
package android.support.v7.app;

/** The support ActionBar calls, done by the framework action bar it wraps. */
public class ActionBar {
    final android.app.ActionBar mBar;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        mBar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
