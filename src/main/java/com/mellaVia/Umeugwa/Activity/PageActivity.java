package com.mellaVia.Umeugwa.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;

import com.mellaVia.Umeugwa.Fragments.PageFragment;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;

/**
 * Hosts the {@link PageFragment} of one note, with the bottom bar of format and attachment
 * actions. Whatever way it closes, the page sets the result first through PageFragment.finish().
 */
public class PageActivity extends BaseActivity implements PageFragment.NoteChangeListener {
    public static final String TAG = "PageActivity";
    public static final String NOTE = "com.umeugwa.data_list";
    public static final String POS = "com.umeugwa.pos";
    public static final String MODE = "com.umeugwa.param_MODE";
    private PageFragment pageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        // The page starts the postponed shared-element transition once it is laid out.
        supportPostponeEnterTransition();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle arg = new Bundle();
            arg.putParcelable(PageFragment.NOTE_TAG, intent.<Note>getParcelableExtra(NOTE));
            // This is -1 when the starter gave no position.
            arg.putInt(POS, intent.getIntExtra(POS, -1));
            arg.putInt(MODE, intent.getIntExtra(MODE, -2));
            pageFragment = new PageFragment();
            pageFragment.setArguments(arg);
            fragmentManager.beginTransaction()
                    .add(R.id.pageContainer, pageFragment, PageFragment.TAG)
                    .commit();
        } else
            pageFragment = (PageFragment) fragmentManager.findFragmentByTag(PageFragment.TAG);

        BottomNavigationView bottomBar = (BottomNavigationView) findViewById(R.id.bottomBar);
        bottomBar.inflateMenu(R.menu.menu_page_bottom);
        // Both branches above set pageFragment, which must exist before this line.
        bottomBar.setOnNavigationItemSelectedListener(pageFragment);
    }

    @Override
    public void onBackPressed() {
        // finish() sets the result before super.onBackPressed closes the activity. A result set
        // after closing would not reach the caller.
        pageFragment.finish();
        super.onBackPressed();
        transit();
    }

    @Override
    public void noteChanged(int pos, Note note) {
        // The page keeps the note; its final state is reported once, by finish().
    }

    @Override
    public void noteDeleted(int pos, Note note) {
        // The same order applies on deletion: the result first, then the activity closes.
        pageFragment.finish();
        finish();
        transit();
    }

    @Override
    protected void transit() {
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
    }
}
