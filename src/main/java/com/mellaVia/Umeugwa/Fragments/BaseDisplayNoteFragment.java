/*
 * Shows the notes and folders inside one parent folder as a list and handles what the user does
 * with them: opening, starring, renaming, moving, deleting with undo, and sorting. A loader fills
 * the adapter with the folder's contents. Sorting hands the adapter's current lists to a second
 * loader and then refills the adapter. Results from the page, picker, rename and confirm screens
 * all come back through onActivityResult, which sends each request code to its handler. Checked
 * items and the note being renamed or moved are kept in a state fragment under keys built from the
 * parent's child path, so they last from onStop to the next onCreate.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mellaVia.Umeugwa.Activity.PageActivity;
import com.mellaVia.Umeugwa.Activity.PickerActivity;
import com.mellaVia.Umeugwa.Adapter.BaseDisplayAdapter;
import com.mellaVia.Umeugwa.Adapter.NoteAdapter;
import com.mellaVia.Umeugwa.Helpers.NoteTouchHelper;
import com.mellaVia.Umeugwa.Loaders.NoteLoader;
import com.mellaVia.Umeugwa.Loaders.SortLoader;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Subclasses supply the folder host, can turn off swipe-to-delete or loading, and can show loading
 * by overriding toggleProgress. The class itself is both the adapter's action callback and the
 * swipe helper's delete callback.
 */
public abstract class BaseDisplayNoteFragment extends BaseDisplayFragment
        implements NoteAdapter.NoteActionCallback,
        NoteTouchHelper.DeleteCallback {

    /**
     * Argument key for the folder being shown. onCreate reads it, and openFolder writes it for
     * each new fragment.
     */
    public static final String PARENT = "parent";
    /**
     * Public request code. A result for it opens the returned note's folder by rebuilding the back
     * stack.
     */
    public static final int STAR_REQUEST = 47;
    protected NoteAdapter adapter;
    /**
     * Bundle key for openPage, so the position of the opened note survives recreation and the
     * return transition can still scroll to it.
     */
    private final String OPENED_PAGE = "opened_page";

    /**
     * Set when the activity re-enters before the view exists. onViewCreated then runs the
     * transition once and clears the flag.
     */
    private boolean needToRunTransition;

    /**
     * Request codes that onActivityResult tells apart. They must differ from each other and from
     * STAR_REQUEST.
     */
    private final int DELETE_REQUEST = 40;
    private final int READ_NOTE = 42;
    private final int ACTION_MODE_PICK_REQUEST = 43;
    private final int MENU_PICK_REQUEST = 44;
    private final int RENAME_REQUEST = 45;

    private Note parent;
    private ItemTouchHelper touchHelper;
    /**
     * Back stack entry count minus one at creation: two entries give 1, and an empty stack gives
     * -1.
     */
    int index = 0;

    /**
     * Notes deleted since the last undo bar, each carrying the position it had. commitDelete adds
     * to it and undo drains it.
     */
    private LinkedList<Note> deletedNotes = new LinkedList<>();

    /**
     * Adapter position of the note last opened in the page screen, or -1 when none has been
     * opened.
     */
    private int openPage = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must hold PARENT. Without arguments this call fails.
        parent = getArguments().getParcelable(PARENT);
        // The adapter must exist before the touch helper, which takes it. getNoteAdapter starts
        // the adapter with the selection kept by onStop.
        adapter = getNoteAdapter();
        touchHelper = new ItemTouchHelper(new NoteTouchHelper(this, adapter));
        index = getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1;

        // Restored so that runTransition can scroll back to the opened note after recreation.
        openPage = savedInstanceState != null
                ? savedInstanceState.getInt(OPENED_PAGE) : -1;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setAdapter(adapter);

        if (supportSwipeToDelete())
            touchHelper.attachToRecyclerView(getRecyclerView());

        // On recreation the adapter takes back its saved items instead of loading again. Only a
        // fresh view starts the loader.
        if (savedInstanceState != null)
            adapter.onRestoreInstanceState(savedInstanceState);
        else
            startLoader();

        // Covers the case where onActivityReenter ran before this view was made.
        if (needToRunTransition) {
            needToRunTransition = false;
            runTransition();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.onSaveInstanceState(outState);
        outState.putInt(OPENED_PAGE, openPage);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stores the checked items under the parent-based key, so a new adapter for this folder
        // can start with the same selection.
        getStateFragment().put(getSavedStateKey(), adapter.getCheckedItems());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Undoes the freeze that openPage sets before leaving for the page screen.
        getRecyclerView().setLayoutFrozen(false);
        // While the action bar shows, its left button is disabled when nothing is checked and
        // enabled otherwise. Without the bar, any leftover selection is cleared.
        if(supportsActionMode()) {
            if (isActionModeVisible()) {
                if (adapter.getCheckedItems().size() == 0)
                    getActionMode().disable(R.id.left);
                else
                    getActionMode().enable();
            }else if (adapter.getCheckedItems().size() > 0)
                adapter.clearSelection(false);
        }

        getStateFragment().get(getSavedStateKey());
    }

    @Override
    public void onActivityReenter() {
        super.onActivityReenter();
        // Holds the shared element transition until runTransition has scrolled the list to the
        // opened note.
        getActivity().supportPostponeEnterTransition();
        final RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) needToRunTransition = true;
        else runTransition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // delete gets resultCode, which is RESULT_OK inside this branch, so the checked items
            // are deleted.
            if (requestCode == DELETE_REQUEST)
                delete(resultCode);

            else if (requestCode == ACTION_MODE_PICK_REQUEST)
                move(data);

            else if (requestCode == MENU_PICK_REQUEST)
                menuMove(data);

            else if (requestCode == RENAME_REQUEST)
                folderRenamed(data);

            else if (requestCode == STAR_REQUEST)
                openFolderWithBackStack(data.getParcelableExtra("extra_note"), -1);

        }
        // Handled outside the RESULT_OK check because the page screen reports its outcome in the
        // result_code extra. The default -30 marks a missing extra and throws.
        if (requestCode == READ_NOTE) {
            int code = data.getIntExtra("result_code", -30);
            if (code == -30)
                throw new IllegalArgumentException("Result code must be set");

            pageActivityResult(code, data);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_base_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        // Each sort option reorders the items already in the adapter. Other items go to the
        // superclass, and its answer is returned.
        switch (item.getItemId()) {

            case R.id.sortByName:
                sort(SortLoader.SORT_BY_NAME);
                break;

            case R.id.sortByDate:
                sort(SortLoader.SORT_BY_DATE);
                break;

            case R.id.sortBySize:
                sort(SortLoader.SORT_BY_SIZE);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }

        return handled;
    }

    @Override
    public void noteClicked(int pos, Note note, View view) {
        // Folders open in a new fragment. Notes open in the page screen with mode -1, which waits
        // for a result and animates from the clicked view.
        if (note.isFolder())
            openFolder(note, pos);
        else openPage(-1, READ_NOTE, note, pos, view);
    }


    @Override
    public void itemCheckChanged(boolean checked, int pos, Note note) {
        // Position -1 means the selection has ended, so the action bar is dismissed. Otherwise the
        // bar's counter follows each check and uncheck.
        if (pos == -1) {
            if (isActionModeVisible())
                getActionMode().dismiss();
        } else {
            if (!checked) {
                // Unchecking the last item disables the left button. Checking the first item while
                // the bar shows enables it again.
                if (adapter.getCheckedItems().size() == 0) {
                    getActionMode().disable(R.id.left);
                }
                getActionMode().decrement();
            } else {
                if (adapter.getCheckedItems().size() == 1 && isActionModeVisible())
                    getActionMode().enable();
                getActionMode().increment();
            }
        }

    }

    @Override
    public void starChanged(boolean star, int pos, Note note) {
        // Saves the note with no old path. shouldNotify is true only for notes that isChild
        // rejects.
        NoteUtil.update(note, null, getContext(), shouldNotify(note));
    }

    @Override
    public boolean delete(int pos, Note note, int offset, boolean more) {
        // Removes the row, stores the deletion and queues the note. When more is false, the undo
        // bar is shown for everything queued so far. The result from adapter.remove is passed back
        // so callers can widen their offset.
        boolean remove = adapter.remove(pos, offset);
        commitDelete(note, pos, false, getContext());
        if (!more)
            undo();
        return remove;
    }

    @Override
    public void menuClicked(MenuItem item, int position, Note note) {
        switch (item.getItemId()) {

            case R.id.rename:
                // The note, with its position set, is kept in the state fragment so folderRenamed
                // can read it back when the dialog returns.
                getStateFragment().put(getSavedNoteKey(), note.setPos(position));
                UserInputFragment inputFragment = new UserInputFragment.Builder()
                        .setExtraText(note.getTitle()).
                                setTitle("Rename folder")
                        .setFolder(true).setPath(note.getParents())
                        .build();
                // The dialog answers through onActivityResult with RENAME_REQUEST.
                inputFragment.setTargetFragment(this, RENAME_REQUEST);
                inputFragment.show(getActivity().getSupportFragmentManager(), "UserInputFragment");
                break;

            case R.id.delete:
                // A single delete with more set to false, so the undo bar shows at once.
                delete(position, note, 0, false);
                break;

            case R.id.move:
                // Kept so menuMove can read it back after the picker returns.
                getStateFragment().put(getSavedNoteKey(), note.setPos(position));
                startPicker(note, MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    protected final BaseDisplayAdapter<?, ?> getAdapter() {
        return adapter;
    }

    @Override
    public String getTitle() {
        return getParent().getTitle();
    }

    @Override
    protected Bundle getLoaderBundle() {
        Bundle bundle = new Bundle();
        // Asks for the children of this folder. The URI and the first selection argument both come
        // from the parent's child path, and the second argument is "0".
        bundle.putParcelable("uri", NoteUtil.buildUri(NoteUtil.getChildPath(getParent())));
        bundle.putString("com.umeugwa.selection", NoteUtil.buildQuerySelection());
        bundle.putStringArray("com.umeugwa.selection_arg",
                new String[]{NoteUtil.getChildPath(getParent()), "0"});
        return bundle;
    }

    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        return new NoteLoader(getContext(), args);
    }

    @Override
    public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
        super.onLoadFinished(loader, data);
        toggleProgress(false);

        // Clearing first makes a reload replace the list instead of adding to it. Notes are added
        // before folders.
        adapter.clear();
        ArrayList<Note> notes = data.getParcelableArrayList("com.umeugwa.note");
        adapter.addNotes(notes);

        notes = data.getParcelableArrayList("com.umeugwa.folder");
        adapter.addFolders(notes);
    }

    /**
     * Unfreezes the list, then waits for its next draw, so the scroll to openPage happens before
     * the postponed enter transition starts. The listener removes itself, so it runs only once.
     */
    private void runTransition() {
        final RecyclerView recyclerView = getRecyclerView();
        getRecyclerView().setLayoutFrozen(false);
        recyclerView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        recyclerView.scrollToPosition(openPage);
                        getActivity().supportStartPostponedEnterTransition();
                        return true;
                    }
                }
        );
    }

    protected NoteAdapter getNoteAdapter() {
        // Reads the selection that onStop stored under the same key.
        SparseArray<Note> checkedItems = getStateFragment().get(getSavedStateKey());
        return new NoteAdapter(this, this,
                getContext(), checkedItems);
    }

    private void startLoader() {
        // Loader id 1 holds the folder contents. initLoader reuses an existing loader, while
        // refresh restarts it so the query runs again.
        if (supportLoader()) {
            toggleProgress(true);
            getLoaderManager().initLoader(1, getLoaderBundle(), this);
        }
    }

    protected void refresh() {
        if (supportLoader()) {
            toggleProgress(true);
            getLoaderManager().restartLoader(1, getLoaderBundle(), this);
        }
    }


    /**
     * Sends the adapter's current notes and folders, copied into new lists, together with the sort
     * type to a SortLoader under id 2. The result then refills the adapter.
     */
    private void sort(int type) {
        LoaderManager.LoaderCallbacks<Bundle> sortCallback =
                new LoaderManager.LoaderCallbacks<Bundle>() {
                    @Override
                    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
                        toggleProgress(true);
                        return new SortLoader(getContext(), args);
                    }

                    @Override
                    public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
                        toggleProgress(false);

                        // Either list may be missing from the result. A missing list is skipped,
                        // and the adapter stays cleared for that kind.
                        adapter.clear();
                        ArrayList<Note> notes = data.getParcelableArrayList("com.umeugwa.note");
                        if (notes != null) {
                            adapter.addNotes(notes);
                        }

                        notes = data.getParcelableArrayList("com.umeugwa.folder");
                        if (notes != null)
                            adapter.addFolders(notes);
                    }

                    @Override
                    public void onLoaderReset(Loader<Bundle> loader) {

                    }
                };

        Bundle arg = new Bundle();
        arg.putInt("sort_type", type);
        arg.putParcelableArrayList("com.umeugwa.note", new ArrayList<Note>(adapter.getNotes()));
        arg.putParcelableArrayList("com.umeugwa.folder", new ArrayList<Note>(adapter.getFolders()));

        getLoaderManager().restartLoader(2, arg, sortCallback);
    }


    /**
     * Shows one undo bar, lasting ten seconds, for every note queued in deletedNotes since the
     * last bar. The bar takes those notes as its own batch and empties the queue, so a later bar
     * never touches them. It throws when the queue is empty, so callers must queue at least one
     * deletion first.
     */
    private void undo() {

        if (deletedNotes.size() == 0)
            throw new IllegalStateException("Deleted notes is empty");
        final LinkedList<Note> batch = new LinkedList<>(deletedNotes);
        deletedNotes.clear();

        // The application context outlives this fragment, so the bar's callbacks can still write
        // to storage after the fragment is gone.
        final Context context = getContext().getApplicationContext();
        Snackbar snackbar =
                AppUtil.snackBarMessage(
                        "Undo delete",
                        AppUtil.findSuitableView(getRecyclerView(), "snackbar_tag"),
                        10000)
                        .setAction("Undo", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each note of this bar's batch goes back to the position it
                                // had when deleted, and only when it is a child of this folder.
                                while (!batch.isEmpty()) {
                                    Note n = batch.pollFirst();
                                    int pos = n.getPos();
                                    // Deleted folders were only flagged, so undo clears the flag.
                                    // Notes were deleted, so undo inserts them again and notifies
                                    // only when they are not children of this folder.
                                    if (n.isFolder()) {
                                        if (isChild(n))
                                            adapter.addFolder(n, pos);
                                        NoteUtil.flagNote(n, context, false);
                                    } else if (!n.isFolder()) {
                                        if (isChild(n))
                                            adapter.addNote(n, pos);
                                        NoteUtil.insert(n, context, !isChild(n));
                                    }
                                }
                            }
                        })
                        .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                super.onDismissed(transientBottomBar, event);
                                // Any dismissal other than the Undo action makes the deletion
                                // final. Only folders need a further step: they are now deleted
                                // with force set to true, which does not queue them again.
                                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {

                                    while (!batch.isEmpty()) {
                                        Note note = batch.pollFirst();

                                        if (note.isFolder())
                                            commitDelete(note, note.getPos(), true, context);
                                    }
                                }
                            }
                        });
        snackbar.show();

    }

    protected void pageActivityResult(int resultCode, Intent data) {
        // The page screen returns the note and its position. RESULT_OK replaces the row with the
        // edited note, and code 3 deletes it with an undo bar.
        Note edited = data.getParcelableExtra("com.umeugwa.data_list");
        int pos = data.getIntExtra("com.umeugwa.pos", -1);
        if (resultCode == Activity.RESULT_OK) {
            adapter.set(edited, pos);
        } else if (resultCode == 3)
            delete(pos, edited, 0, false);
    }

    protected Fragment getFolderHost() {
        return new ListFragment();
    }

    /**
     * Returns at once if n is already shown. Otherwise it walks the folders of n's path from
     * buildStack and finds the first one that already has a fragment. It pops back to that entry
     * and reopens the folders at lower indexes, from the highest down. Finally it either pops
     * everything to show the root or opens n itself.
     */
    protected void openFolderWithBackStack(Note n, int pos) {

        if (n.equals(getParent())) return;

        ArrayList<Note> stack = NoteUtil.buildStack(n);
        FragmentManager manager = getActivity().getSupportFragmentManager();

        for (int i = 0; i < stack.size(); i++) {
            Note note = stack.get(i);
            Fragment fragment = manager.findFragmentByTag(NoteUtil.getChildPath(note));

            if (fragment == null) continue;

            manager.popBackStackImmediate(NoteUtil.getChildPath(note), 0);

            for (int j = i - 1; j >= 0; j--)
                openFolder(stack.get(j), -1);
            break;
        }
        if (NoteUtil.isRootNote(n))
            manager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        else
            openFolder(n, pos);
    }

    protected boolean supportSwipeToDelete() {
        return true;
    }

    protected boolean supportLoader() {
        return true;
    }

    protected void openFolder(Note note, int pos) {
        Fragment host = getFolderHost();
        Bundle arg = new Bundle();
        arg.putParcelable(PARENT, note);
        host.setArguments(arg);

        // The fragment tag and the back stack entry name are both the folder's child path.
        // openFolderWithBackStack relies on this when it calls findFragmentByTag and
        // popBackStackImmediate.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.listContainer, host, NoteUtil.getChildPath(note))
                .addToBackStack(NoteUtil.getChildPath(note)).commit();
    }

    protected void openPage(int mode, int request, Note n, int pos, View v) {
        // The position is remembered and the list frozen, so the return transition can scroll back
        // to this row. onStart and runTransition unfreeze the list.
        openPage = pos;
        getRecyclerView().setLayoutFrozen(true);
        Intent intent = new Intent(getActivity(), PageActivity.class);

        intent.putExtra("com.umeugwa.data_list", n);
        intent.putExtra("com.umeugwa.pos", pos);
        intent.putExtra("com.umeugwa.param_MODE", mode);

        // Mode -1 waits for a result and, on Lollipop and later, animates the clicked view as the
        // shared element "readTransit". Older versions, and all other modes, use the slide-in
        // animation. Other modes also get no result back.
        if (mode == -1) {

            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v,
                    "readTransit").toBundle();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                startActivityForResult(intent, request, options);
            else {
                startActivityForResult(intent, request);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
            }
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
        }
    }

    /**
     * Does nothing here; subclasses override it to show loading.
     */
    protected void toggleProgress(boolean visible) {

    }

    /**
     * Compares the dialog's title with the stored folder's title. An unchanged title does nothing
     * and an empty one shows a message. Otherwise the row gets a copy of the old note with the new
     * title, and storage gets both the old and the new note.
     */
    protected void folderRenamed(Intent data) {
        Note n = data.getParcelableExtra("note");
        Note old = getStateFragment().get(getSavedNoteKey());

        if (!TextUtils.equals(old.getTitle(), n.getTitle())) {
            if (TextUtils.isEmpty(n.getTitle()))
                AppUtil.snackBarMessage("Folder name cannot be empty",
                        AppUtil.findSuitableView(getRecyclerView(), "snackbar_tag"), Snackbar.LENGTH_LONG).show();
            else {
                old.setDateModified(n.getDateModified());
                adapter.set(new Note(old).setTitle(n.getTitle()), old.getPos());
                NoteUtil.updateFolder(old, n, getContext(), shouldNotify(old));
            }
        }
    }

    protected void menuMove(Intent data) {
        Note to = data.getParcelableExtra("com.umeugwa.RESULT_SELECTION");
        // The note that menuClicked stored with its position. Its row is removed before the move,
        // and the snackbar offers to locate the destination.
        Note n = getStateFragment().get(getSavedNoteKey());
        adapter.remove(n.getPos(), 0);
        move(n, to, true);
        locateFolder(to, n.getTitle() + " moved");
    }


    protected void move(Note n, Note to, boolean notify) {
        // Folders move through moveFolder. Notes get their new path set on them and are then
        // updated with the path they had before.
        if (n.isFolder())
            NoteUtil.moveFolder(n, to, getContext(), notify);
        else {
            String oldPath = n.getParents();
            NoteUtil.setPath(to, n);
            NoteUtil.update(n, oldPath, getContext(), notify);
        }
    }

    /**
     * Moves every checked item that can go into the chosen folder. Storage is told of the change
     * only with the last item moved. The selection then ends with its action bar, the list is
     * reloaded, and the user sees either how many notes could not be moved or a way to locate
     * the folder.
     */
    protected void move(Intent data) {
        Note to = data.getParcelableExtra("com.umeugwa.RESULT_SELECTION");
        int offset = 0;
        int unMoved = 0;
        SparseArray<Note> notes = adapter.getCheckedItems();
        int count = notes.size();
        int last = notes.size() - 1;
        while (last >= 0 && !NoteUtil.canHost(notes.valueAt(last), to)) last--;

        for (int i = 0; i < notes.size(); i++) {
            int key = notes.keyAt(i);
            Note n = notes.get(key);

            if (!NoteUtil.canHost(n, to)) {
                unMoved++;
                continue;
            }
            // The last argument is true only for the last item that moves, so storage notifies
            // once for the whole batch.
            move(n, to, i == last);
            // offset is passed to adapter.remove and grows by one for each move, plus one more
            // when remove returns true.
            boolean removed = adapter.remove(key, offset++);
            if (removed) offset++;
        }
        adapter.clearSelection(true);
        refresh();

        // count includes items that could not move, but this branch runs only when every item
        // moved.
        if (unMoved > 0)
            AppUtil.snackBarMessage(unMoved + (unMoved > 1 ? " notes" : " note") + " could not be moved",
                    AppUtil.findSuitableView(getRecyclerView(), "snackbar_tag"), 6000)
                    .show();
        else
            locateFolder(to, count + (count > 1 ? " notes moved" : " note moved"));
    }

    protected void locateFolder(final Note folder, String message) {
        // The Locate action opens the folder through the back stack, so the user lands in it with
        // its parent folders behind it.
        Snackbar snackbar = AppUtil.snackBarMessage(
                message,
                AppUtil.
                        findSuitableView(getRecyclerView(), "snackbar_tag"),
                Snackbar.LENGTH_LONG
        ).setAction(
                "Locate",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFolderWithBackStack(folder, folder.getPos());
                    }
                }
        );
        snackbar.show();
    }

    protected void confirmDelete() {
        // Answering Yes returns through onActivityResult with DELETE_REQUEST, which deletes the
        // checked items.
        AlertMessageFragment fragment =
                new AlertMessageFragment.Builder()
                        .setTitle("Delete notes")
                        .setMessage("Do you wish to delete the selected notes ?")
                        .setPositive("Yes").setNegative("No")
                        .build();
        fragment.setTargetFragment(this, DELETE_REQUEST);
        fragment.show(getActivity().getSupportFragmentManager(), "AlertMessageFragment");
    }


    /**
     * Folders are flagged unless force is true, in which case they are deleted. Notes are deleted
     * in storage at once. Only calls without force queue the note with its position for the undo
     * bar.
     */
    protected void commitDelete(Note note, int pos, boolean force, Context context) {
        if (note.isFolder()) {
            if (force)
                NoteUtil.deleteFolder(note, context, shouldNotify(note));
            else
                NoteUtil.flagNote(note, context, true);
        } else
            NoteUtil.deleteNote(note, context, shouldNotify(note));
        if (!force)
            deletedNotes.add(note.setPos(pos));
    }

    /**
     * First commits each SparseArray selection kept in the state fragment and removes it from
     * there, whatever the result. Then, on RESULT_OK, it deletes the adapter's checked items in
     * order; only the last has more set to false, so one undo bar covers them all. The selection
     * is cleared in every case.
     */
    protected void delete(int resultCode) {
        Collection<Object> objects = getStateFragment().getAll();
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof SparseArray) {
                if (resultCode == Activity.RESULT_OK) {
                    for (int i = 0; i < ((SparseArray) object).size(); i++) {
                        int p = ((SparseArray) object).keyAt(i);
                        Note n = (Note) ((SparseArray) object).get(p);
                        commitDelete(n, p, false, getContext());
                    }
                }
                iterator.remove();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            SparseArray<Note> items = adapter.getCheckedItems();
            if (items.size() == 0) undo();

            int shift = 0;

            for (int i = 0; i < items.size(); i++) {
                int p = items.keyAt(i);
                Note n = items.get(p);

                // shift works like the offset in move(Intent): one per item, plus one more when
                // the row removal returned true.
                boolean removed = delete(p, n, shift++, i < items.size() - 1);
                if (removed) shift++;
            }
        }
        adapter.clearSelection(true);
    }


    public void actionModeAction(View v) {
        // The right button asks for confirmation. The close button calls delete with 0, which is
        // not RESULT_OK, so it only drops stored selections and clears the current one. Any other
        // button starts a move, using the last checked note as the picker's filter.
        if (v.getId() == R.id.right)
            confirmDelete();
        else if (v.getId() == R.id.close) {
            delete(0);
        } else {
            int k = adapter.getCheckedItems().keyAt(adapter.getCheckedItems().size() - 1);
            Note note = adapter.getCheckedItems().get(k);
            startPicker(note, ACTION_MODE_PICK_REQUEST);
        }
    }

    private void startPicker(Note filter, int request) {
        // The picker starts at the root, is set to filter folders, and gets the given note as its
        // filter. Its choice comes back under RESULT_SELECTION.
        Intent arg = new Intent(getActivity(), PickerActivity.class);
        arg.putExtra("com.umeugwa.param_IS_FOLDER_FILTER", true);
        arg.putExtra("com.umeugwa.param_STARTING_FOLDER", NoteUtil.getRootNote());
        arg.putExtra("com.umeugwa.param_ACTION_BUTTON_TEXT", "Move Here");
        arg.putExtra("com.umeugwa.param_TITLE", "Destination folder");
        arg.putExtra("com.umeugwa.param_FILTER", filter);
        startActivityForResult(arg, request);
    }

    protected boolean isChild(Note note) {
        return NoteUtil.isChild(getParent(), note);
    }

    /**
     * Storage is told of a change only for notes that isChild rejects.
     */
    protected boolean shouldNotify(Note note) {
        return !isChild(note);
    }

    /**
     * State fragment keys: the selection is stored under the parent's child path, and the single
     * renamed or moved note under the same path prefixed with "note_".
     */
    protected String getSavedStateKey() {
        return NoteUtil.getChildPath(getParent());
    }

    protected String getSavedNoteKey() {
        return "note_" + NoteUtil.getChildPath(parent);
    }

    public Note getParent() {
        return parent;
    }
}
