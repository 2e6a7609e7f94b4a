package com.mellaVia.Umeugwa.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mellaVia.Umeugwa.Adapter.HistoryAdapter;
import com.mellaVia.Umeugwa.CustomView.CenterSeekingRecyclerView;
import com.mellaVia.Umeugwa.Fragments.BaseDisplayNoteFragment;
import com.mellaVia.Umeugwa.Fragments.ListFragment;
import com.mellaVia.Umeugwa.Parcelables.History;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.NoteUtil;
import com.mellaVia.Umeugwa.interfaces.HistoryListener;
import com.stephentuso.welcome.WelcomeHelper;

/**
 * The launcher. It shows the root folder's {@link ListFragment} in listContainer, each opened
 * folder on the back stack above it, and the history bar of those folders; the menu opens search
 * (handled by the list) and the starred notes. The welcome screen is shown once.
 */
public class MainActivity extends BaseActivity
        implements HistoryListener, FragmentManager.OnBackStackChangedListener {
    public static final String TAG = "MainActivity";
    private CenterSeekingRecyclerView historyBar;
    private HistoryAdapter historyAdapter;
    private WelcomeHelper welcomeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        historyAdapter = new HistoryAdapter(this, this);
        historyBar = (CenterSeekingRecyclerView) findViewById(R.id.historyBar);
        historyBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        historyBar.setAdapter(historyAdapter);
        fragmentManager.addOnBackStackChangedListener(this);

        // Only on first creation. On recreation the fragment manager restores the lists and the
        // adapter restores its entries.
        if (savedInstanceState == null) {
            Note root = NoteUtil.getRootNote();
            Bundle arg = new Bundle();
            arg.putParcelable(BaseDisplayNoteFragment.PARENT, root);
            ListFragment fragment = new ListFragment();
            fragment.setArguments(arg);
            fragmentManager.beginTransaction()
                    .add(R.id.listContainer, fragment, NoteUtil.getChildPath(root))
                    .commit();
            historyAdapter.add(new History(getString(R.string.app_name)));
        } else
            historyAdapter.restoreState(savedInstanceState);

        welcomeHelper = new WelcomeHelper(this, WelcomeScreen.class);
        // It takes the saved state so that a recreation does not show the screen again.
        welcomeHelper.show(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        historyAdapter.saveState(outState);
        welcomeHelper.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starred notes are started from the list, so the folder picked there comes back to the
     * list's onActivityResult under STAR_REQUEST. search_bar is left to the list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.starred) {
            // Started from the list fragment so that the result reaches the list, not this
            // activity.
            getList().startActivityForResult(new Intent(this, StarActivity.class),
                    BaseDisplayNoteFragment.STAR_REQUEST);
            // Called right after the start so it sets StarActivity's opening animation.
            transit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This is false when nothing is left to pop, and then the activity closes.
        if (!fragmentManager.popBackStackImmediate())
            super.onBackPressed();
    }

    /**
     * Keeps one history entry per folder shown: the root, then one for each back-stack entry,
     * whose name is the folder's path ending with its title.
     */
    @Override
    public void onBackStackChanged() {
        // One entry for the root plus one per back-stack entry, so two entries on the stack give
        // three history items.
        int size = fragmentManager.getBackStackEntryCount() + 1;
        // After a pop the history is longer than size and is cut at index size.
        if (historyAdapter.getItemCount() > size)
            historyAdapter.remove(size);
        while (historyAdapter.getItemCount() < size) {
            // Entry 0 is the root, so history index n maps to back-stack index n - 1. With one
            // item, back-stack entry 0 gives item 1.
            String path = fragmentManager.getBackStackEntryAt(historyAdapter.getItemCount() - 1).getName();
            // The text after the last backslash is the title. A name with no backslash gives -1 +
            // 1 = 0, the whole name.
            historyAdapter.add(new History(path.substring(path.lastIndexOf('\\') + 1)));
        }
        historyBar.smoothScrollToPosition(size - 1);
        // Up shows only above the root.
        getSupportActionBar().setDisplayHomeAsUpEnabled(size > 1);
    }

    /**
     * Entry n of the bar is the folder of back-stack entry n - 1, so entries from n on are popped.
     */
    @Override
    public void OnItemClick(History history) {
        int pos = history.getBackStack();
        // Only an index inside the stack is popped. POP_BACK_STACK_INCLUSIVE drops that entry and
        // all above it, and onBackStackChanged then trims the history.
        if (pos < fragmentManager.getBackStackEntryCount())
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(pos).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void actionModeButtonClick(View v) {
        getList().actionModeAction(v);
    }

    /**
     * The fab would cover the action-mode bar, so it hides while the bar shows.
     */
    @Override
    public void actionModeState(boolean showing) {
        // The fab returns only when the bar is gone.
        findViewById(R.id.fab).setVisibility(showing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        BaseDisplayNoteFragment list = getList();
        // The list can be missing before its fragment is added.
        if (list != null) list.onActivityReenter();
    }

    private BaseDisplayNoteFragment getList() {
        return (BaseDisplayNoteFragment) fragmentManager.findFragmentById(R.id.listContainer);
    }
}
