/*
 * Runs a two-way note search: text typed into the SearchView and a filter picked from the recycler
 * list both go to executeSearch, which restarts one loader with the query and type. onLoadFinished
 * then shows the results in a SearchFragment or shows the no-match view. The fields type,
 * iconResource, labelText and fragmentHidden are shared between the text path, the filter path and
 * saved state. The results fragment is hidden rather than removed, and it is shown again when the
 * next results arrive. On Lollipop and later, a circular reveal plays on entry and a reverse
 * reveal plays before going back.
 */
package com.mellaVia.Umeugwa.Activity;

import android.animation.Animator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Adapter.FilterAdapter;
import com.mellaVia.Umeugwa.Fragments.SearchFragment;
import com.mellaVia.Umeugwa.Loaders.NoteLoader;
import com.mellaVia.Umeugwa.Loaders.SearchLoader;
import com.mellaVia.Umeugwa.R;

import java.util.ArrayList;

/**
 * Displays a search bar which is used to query for notes.
 * <p/>
 * The search function is a 2 step process.
 * Stage 1 uses {@link SearchView} for suggestions.
 * Stage 2 uses {@link SearchLoader} to get actual data and display it in a {@link SearchFragment}
 */

public class SearchActivity extends BaseActivity implements FilterAdapter.FilterSelected,
        SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Bundle> {
    /**
     * Bundle key for the attachment list that the loader returns when the search type is not a
     * note type.
     */
    public static final String RESULT = "com.umeugwa.result_RESULT";
    /**
     * Used both as a saved-state key and as the argument key that gives SearchFragment the current
     * type.
     */
    public static final String TYPE = "com.umeugwa.state_TYPE";

    /**
     * These keys are used only by onSaveInstanceState and onRestoreInstanceState.
     */
    private final String ENTER_ANIMATION = "com.umeugwa.state_ENTER_ANIMATION";
    private final String ACTIVE_ICON = "com.umeugwa.state_ACTIVE_ICON";
    private final String ACTIVE_LABEL = "com.umeugwa.state_ACTIVE_LABEL";
    private final String FILTER_VISIBILITY = "com.umeugwa.state_FILTER_VISIBILITY";
    private final String NO_RESULT_SHOWING = "com.umeugwa.state_NO_RESULT_SHOWING";
    private final String RECYCLER_VISIBLE = "com.umeugwa.state_RECYCLER_VISIBLE";
    private final String IS_FRAGMENT_HIDDEN = "com.umeugwa.state_FRAGMENT_HIDDEN";

    private final String TAG = "SearchActivity";

    //layout reference to animation
    private View parent;
    private View noMatch;
    private View progress;
    private TextView label;
    private ImageView icon;
    private View closeButton;
    private View filterContainer;
    private SearchView searchBar;
    private SearchView.SearchAutoComplete autoComplete;
    private RecyclerView recycler;
    private SearchFragment searchFragment;
    /**
     * Set to true by removeFragment and read by displayInFragment to decide whether the fragment
     * must be shown again. It is saved across recreation.
     */
    private boolean fragmentHidden;

    //activity state
    private boolean runEnterAnimation = true;
    /**
     * Consumed by the first onQueryTextChange after recreation, so restored text does not start a
     * new search.
     */
    private boolean resuming = true;
    private int iconResource = -1;
    /**
     * -1 means no filter is active. isNote treats -1 as a note search.
     */
    private int type = -1;
    private String labelText;
    /**
     * The id is always 0, so each restartLoader call replaces the previous search instead of
     * running beside it.
     */
    private int loaderId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = findViewById(R.id.parent);
        noMatch = findViewById(R.id.no_match);
        progress = findViewById(R.id.progress);
        label = (TextView) findViewById(R.id.label);
        icon = (ImageView) findViewById(R.id.icon);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        filterContainer = findViewById(R.id.filterContainer);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        FilterAdapter filterAdapter = new FilterAdapter(this, this);
        recycler.setAdapter(filterAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // True only when the activity is being recreated, for example after rotation.
        resuming = savedInstanceState != null;

        searchBar = (SearchView) findViewById(R.id.search_bar);
        searchBar.setOnQueryTextListener(this);
        autoComplete = (SearchView.SearchAutoComplete) searchBar
                .findViewById(R.id.search_src_text);

        configureSearchBar();
        // After recreation the fragment manager restores the fragment under its tag. Reattaching
        // the reference lets removeFragment and onBackPressed reach it.
        if (savedInstanceState != null) searchFragment = findFragment();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The incoming query is shown in the text field and searched with whatever filter type is
        // currently active.
        String query = intent.getStringExtra(SearchManager.QUERY);

        autoComplete.setText(query);
        executeSearch(query, type);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE, type);
        outState.putInt(ACTIVE_ICON, iconResource);
        outState.putString(ACTIVE_LABEL, labelText);
        // Visibility is stored as booleans so onRestoreInstanceState can put the same views back
        // on screen.
        outState.putBoolean(FILTER_VISIBILITY, filterContainer.getVisibility() == View.VISIBLE);
        outState.putBoolean(NO_RESULT_SHOWING, noMatch.getVisibility() == View.VISIBLE);
        outState.putBoolean(RECYCLER_VISIBLE, recycler.getVisibility() == View.VISIBLE);

        outState.putBoolean(ENTER_ANIMATION, runEnterAnimation);
        outState.putBoolean(IS_FRAGMENT_HIDDEN, fragmentHidden);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to false, so a missing flag means the reveal does not play again.
        runEnterAnimation = savedInstanceState.getBoolean(ENTER_ANIMATION, false);

        labelText = savedInstanceState.getString(ACTIVE_LABEL);
        type = savedInstanceState.getInt(TYPE);
        iconResource = savedInstanceState.getInt(ACTIVE_ICON);
        if (savedInstanceState.getBoolean(FILTER_VISIBILITY, false)) {
            // Rebuilds the filter chip from the saved icon and label without starting a search.
            showFilter(iconResource, labelText);
        }
        if (!savedInstanceState.getBoolean(RECYCLER_VISIBLE)) {
            recycler.setVisibility(View.GONE);
        }
        if (savedInstanceState.getBoolean(NO_RESULT_SHOWING, false)) {
            noMatch.setVisibility(View.VISIBLE);
        }
        fragmentHidden = savedInstanceState.getBoolean(IS_FRAGMENT_HIDDEN, false);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // enterAnimation clears runEnterAnimation, and that flag is saved, so the reveal plays at
        // most once per visit even across rotation.
        if (hasFocus && runEnterAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enterAnimation();
        }
    }

    @Override public void onBackPressed() {
        if (searchFragment != null) {
            // Lets the results fragment set its result before the activity leaves.
            searchFragment.setResult();
        }

        // On Lollipop and later, leaving is deferred to the end of the exit animation. Older
        // versions leave at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exitAnimation();
        } else {
            super.onBackPressed();
            transit();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButton:
                // Clearing the filter reruns the current text unfiltered. With no text, it hides
                // the results and shows the filter list again.
                type = -1;
                filterContainer.setVisibility(View.GONE);
                if (searchBar.getQuery() != null && !searchBar.getQuery().toString().isEmpty()) {
                    executeSearch(searchBar.getQuery().toString(), -1);
                } else {
                    removeFragment();
                    noMatch.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override public void actionModeButtonClick(View v) {
        findFragment().actionModeAction(v);
    }

    @Override public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        // Called by restartLoader for each new search. The spinner is hidden again in
        // onLoadFinished.
        progress.setVisibility(View.VISIBLE);
        return new SearchLoader(this, args);
    }

    @Override public void onLoadFinished(Loader<Bundle> loader, final Bundle data) {
        progress.setVisibility(View.GONE);
        recycler.setVisibility(View.GONE);
        // The result handling is posted to the UI thread's queue, so it runs after the recycler
        // has been hidden.
        recycler.post(new Runnable() {
            @Override public void run() {
                // The bundle layout depends on the type: note searches carry NoteLoader FILE and
                // FOLDER lists, and other types carry a RESULT list.
                if (isNote()) {
                    ArrayList notes = data.getParcelableArrayList(NoteLoader.FILE);
                    ArrayList folders = data.getParcelableArrayList(NoteLoader.FOLDER);

                    // The no-match view appears only when both lists are empty. For example, 0
                    // notes and 2 folders still shows the fragment.
                    if (folders.isEmpty() && notes.isEmpty()) {
                        removeFragment();
                        noMatch.setVisibility(View.VISIBLE);
                    } else {
                        displayInFragment(data);
                    }
                } else {
                    ArrayList attachments = data.getParcelableArrayList(RESULT);

                    if (attachments.size() > 0) {
                        displayInFragment(data);
                    } else {
                        removeFragment();
                        noMatch.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override public void onLoaderReset(Loader<Bundle> loader) {

    }

    @Override public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the SearchView skips its default action.
        // Searching already happens on every text change.
        return true;
    }

    @Override public boolean onQueryTextChange(String newText) {
        // don't want the keyboard close operation that occurs when
        // screen rotates to change UI
        if (resuming) {
            // Only the first change after recreation is skipped. Later changes search normally.
            resuming = false;
            return true;
        }

        // Empty text with a filter lists everything of that type through a null query. Empty text
        // without a filter goes back to the filter list.
        if (newText.length() == 0) {
            if (type != -1) {
                executeSearch(null, type);
            } else {
                removeFragment();
                recycler.setVisibility(View.VISIBLE);
                noMatch.setVisibility(View.GONE);
            }
        } else {
            executeSearch(newText, type);
        }
        return true;
    }

    @Override public void filterSelected(int type, @DrawableRes int drawable, String label) {
        // These values are stored so that onSaveInstanceState can rebuild the filter chip after
        // rotation.
        this.type = type;
        iconResource = drawable;
        labelText = label;

        showFilter(drawable, label);
        // A null query means every item of the chosen type.
        executeSearch(null, type);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void enterAnimation() {
        // The reveal grows from the top right corner. The radius reaches the far bottom left
        // corner, so for a 600 x 800 px view it is 1000 px.
        Animator animator = ViewAnimationUtils.createCircularReveal(
                parent,
                parent.getRight(),
                parent.getTop(),
                0,
                (float) Math.sqrt(Math.pow(parent.getWidth(), 2) + Math.pow(parent.getHeight(), 2))
        ).setDuration(500);
        animator.start();
        // Clearing the flag stops later focus gains from replaying the reveal.
        runEnterAnimation = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void exitAnimation() {
        // The exit reverses the entry: the radius shrinks from the diagonal length to 0 at the top
        // right corner.
        Animator animator = ViewAnimationUtils.createCircularReveal(
                parent,
                parent.getRight(),
                parent.getTop(),
                (float) Math.sqrt(Math.pow(parent.getWidth(), 2) + Math.pow(parent.getHeight(), 2)),
                0
        ).setDuration(500);

        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                // The view is made invisible because it would draw unclipped again once the reveal
                // ends, before the activity finishes.
                parent.setVisibility(View.INVISIBLE);
                // SearchActivity.super calls the inherited onBackPressed. This skips this class's
                // override, which would start the exit animation again.
                SearchActivity.super.onBackPressed();
                transit();
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Both back paths use this fade transition.
     */
    @Override protected void transit() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void displayInFragment(Bundle data) {
        // The fragment is looked up by tag. If none exists, it is added with the data; otherwise
        // it is shown if hidden and given the new data and type.
        SearchFragment frag = findFragment();
        if (frag == null) {
            addFragment(data);
        } else {
            if (fragmentHidden) {
                fragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .show(searchFragment)
                        .commit();
            }
            frag.display(data, type);
        }
        // Reset here so the next removeFragment and display pair toggles visibility correctly.
        fragmentHidden = false;
    }

    private void addFragment(Bundle data) {
        searchFragment = new SearchFragment();
        // The loader's result bundle is reused as the fragment's arguments, with the type added to
        // it.
        data.putInt(TYPE, type);
        searchFragment.setArguments(data);

        // The tag must match the one findFragment looks up, or later results would add a second
        // fragment.
        fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.listContainer, searchFragment, SearchFragment.TAG)
                .commit();
    }

    private void executeSearch(String query, int type) {
        // Any earlier no-match message is cleared before the new results arrive.
        noMatch.setVisibility(View.GONE);
        popToRoot();
        Bundle bundle = new Bundle();
        bundle.putString(SearchLoader.QUERY, query);
        bundle.putInt(SearchLoader.TYPE, type);
        // Restarting with the same id discards the previous loader, and onCreateLoader is called
        // again with the new bundle.
        getSupportLoaderManager().restartLoader(loaderId, bundle, this);
    }

    private void configureSearchBar() {
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Gives the SearchView this activity's searchable configuration from the SearchManager.
        searchBar.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
    }

    private void showFilter(@DrawableRes int drawable, String label) {
        icon.setImageResource(drawable);
        this.label.setText(label);
        filterContainer.setVisibility(View.VISIBLE);
    }

    private void popToRoot() {
    }

    private void removeFragment() {
        // The fragment is hidden rather than removed, so it stays in the fragment manager for
        // displayInFragment to reuse.
        if (searchFragment != null) {
            fragmentHidden = true;
            fragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .hide(searchFragment)
                    .commit();
        }
    }

    private SearchFragment findFragment() {
        return (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.TAG);
    }

    private boolean isNote() {
        // The note types and -1 (no filter) read the FILE and FOLDER lists in onLoadFinished.
        // Every other type reads RESULT.
        return type == FilterAdapter.FOLDER || type == FilterAdapter.NOTE || type == -1;
    }
}
