package com.mellaVia.Umeugwa.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.mellaVia.Umeugwa.R;

/**
 * Base of the app's activities: keeps the support fragment manager, makes Up go back, and
 * receives the ActionModeFragment's button clicks and visibility.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here so subclasses can use it in their own onCreate once they have called super.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so a subclass's back handling, like setting a result
            // or a transition, runs for Up as well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A click on one of the action-mode bar's buttons (left, right, close); subclasses hand it on
     * to the list shown.
     */
    public void actionModeButtonClick(View v) {

    }

    /**
     * Told when the action-mode bar is shown (true) or gone (false).
     */
    public void actionModeState(boolean showing) {

    }

    /**
     * The animation of this activity's own transition when it closes.
     */
    protected void transit() {
        // Called right after the activity finishes, so these animations apply to that closing.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
