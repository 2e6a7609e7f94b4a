/*
 * Hosts a StarFragment in starContainer and finds it again by its tag. The fragment is added only
 * on first creation, so after recreation the restored one is reused. Action-mode clicks go to the
 * fragment, and going back plays the inherited transit transition.
 */
package com.mellaVia.Umeugwa.Activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mellaVia.Umeugwa.Fragments.StarFragment;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.databinding.ActivityStarBinding;

/**
 * Hosts a {@link StarFragment} that displays starred notes.
 */

public class StarActivity extends BaseActivity {
    public final static String DATA = "extra_note";
    private ActivityStarBinding binding;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_star);

        // When there is saved state, the fragment manager has already restored the fragment, so
        // adding it again would create a duplicate.
        if (savedInstanceState == null) {
            init();
        }

        setTitle(R.string.starred_notes);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public void actionModeButtonClick(View v) {
        super.actionModeButtonClick(v);
        // The click is forwarded to the fragment found by tag after the base handling.
        getFragment().actionModeAction(v);
    }


    private StarFragment getFragment() {
        return (StarFragment) getSupportFragmentManager().findFragmentByTag(StarFragment.TAG);
    }

    private void init() {
        // The fragment is given an empty arguments bundle.
        Bundle arg = new Bundle();
        StarFragment fragment = new StarFragment();
        fragment.setArguments(arg);

        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.starContainer, fragment, StarFragment.TAG)
                .commit();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        transit();
    }
}
