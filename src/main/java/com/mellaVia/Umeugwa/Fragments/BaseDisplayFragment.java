package com.mellaVia.Umeugwa.Fragments;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.mellaVia.Umeugwa.Adapter.BaseAdapter;
import com.mellaVia.Umeugwa.Adapter.BaseDisplayAdapter;
import com.mellaVia.Umeugwa.R;

/**
 * Base of every list screen. It gives the recycler its layout manager, a list or a grid as the
 * adapter says, switched from the menu; it shares the activity's StateFragment and shows the
 * ActionModeFragment once an item is checked.
 */
public abstract class BaseDisplayFragment extends BaseFragment implements BaseAdapter.SizeChangeCallback {
    public static final String TAG = "BaseDisplayFragment";
    private static final String USE_LIST = "com.umeugwa.state_USE_LIST";
    private StateFragment stateFragment;
    private RecyclerView.ItemDecoration decoration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved mode is applied before the layout manager is built, and defaults to list.
        // Subclasses must have their adapter ready by onViewCreated.
        if (savedInstanceState != null)
            getAdapter().setUseList(savedInstanceState.getBoolean(USE_LIST, true));
        setLayoutManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state can be saved when no adapter exists, and then nothing is stored.
        if (getAdapter() != null)
            outState.putBoolean(USE_LIST, getAdapter().useList());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_display, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.displayMode);
        // The menu can be prepared before the view exists. It is skipped until then, and hidden
        // where grids are unsupported.
        if (item != null && getRecyclerView() != null) {
            item.setVisible(supportGridView());
            // The title names the mode that a click switches to.
            item.setTitle(getAdapter().useList() ? "Grid view" : "List view");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.displayMode)
            return super.onOptionsItemSelected(item);
        getAdapter().setUseList(!getAdapter().useList());
        setLayoutManager();
        // The menu is rebuilt so the title flips to the other mode.
        getActivity().invalidateOptionsMenu();
        return true;
    }

    /**
     * A list gets a LinearLayoutManager with dividers, a grid a StaggeredGridLayoutManager of
     * R.integer.span columns with spacing. The decoration is swapped too, since the divider
     * only works on a LinearLayoutManager.
     */
    private void setLayoutManager() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) return;
        // The old decoration is removed first, or each switch would add another one.
        if (decoration != null) recyclerView.removeItemDecoration(decoration);
        if (getAdapter().useList()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // This ARGB color is black at alpha 0x1F of 0xFF, about 12%.
            decoration = new BaseAdapter.DividerDecoration(new ColorDrawable(0x1F000000));
        } else {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                    getResources().getInteger(R.integer.span), StaggeredGridLayoutManager.VERTICAL));
            decoration = new BaseAdapter.OffsetDecoration(getContext(), new Rect(4, 4, 4, 4));
        }
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void sizeChanged(int size) {
        // The menu is rebuilt, since supportGridView may have changed with what is shown.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    /**
     * Finds the activity's StateFragment, or attaches a new one, which every list screen of the
     * activity then shares.
     */
    protected StateFragment getStateFragment() {
        // The fragment is cached after the first lookup.
        if (stateFragment == null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // After a recreation the existing one is found by tag, rather than adding a second.
            stateFragment = (StateFragment) manager.findFragmentByTag(StateFragment.TAG);
            if (stateFragment == null) {
                stateFragment = new StateFragment();
                stateFragment.attach(manager);
            }
        }
        return stateFragment;
    }

    /**
     * Returns the shown ActionModeFragment; when none is shown, as on the first checked item, a
     * new one is shown at once in the activity's actionModeContainer.
     */
    protected ActionModeFragment getActionMode() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(ActionModeFragment.TAG);
        // A fragment being removed is still found by tag until its transaction runs, so a new one
        // replaces it.
        if (fragment == null || fragment.isRemoving()) {
            fragment = new ActionModeFragment();
            ((ActionModeFragment) fragment).show(manager, R.id.actionModeContainer);
            // Run now so the returned fragment is already added when the caller uses it.
            manager.executePendingTransactions();
        }
        return (ActionModeFragment) fragment;
    }

    protected boolean isActionModeVisible() {
        Fragment fragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag(ActionModeFragment.TAG);
        // isAdded leaves out a fragment whose add is committed but not yet executed.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving();
    }

    /**
     * Called by the activity when a started activity returns with a transition; subclasses
     * postpone and run it.
     */
    public void onActivityReenter() {

    }

    protected boolean supportGridView() {
        return true;
    }

    protected boolean supportsActionMode() {
        return true;
    }

    protected abstract RecyclerView getRecyclerView();

    protected abstract BaseDisplayAdapter<?, ?> getAdapter();

    protected abstract Bundle getLoaderBundle();

    public abstract String getTitle();
}
