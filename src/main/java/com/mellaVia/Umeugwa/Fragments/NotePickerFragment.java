/*
 * Lists one folder's notes for picking inside PickerActivity. Its arguments hold the starting
 * folder, whether several notes may be checked and whether folders are filtered. Each opened
 * subfolder becomes a new instance with the same arguments but a new starting folder, pushed on
 * the back stack. Check changes go to the activity through ActivityCallback, and checked items are
 * read from the state fragment under the folder's child path. Opening pages, swipe-to-delete and
 * action mode are turned off.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaVia.Umeugwa.Activity.PickerActivity;
import com.mellaVia.Umeugwa.Adapter.NoteAdapter;
import com.mellaVia.Umeugwa.Adapter.PickerAdapter;
import com.mellaVia.Umeugwa.Loaders.NotePickerLoader;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.NoteUtil;
import com.mellaVia.Umeugwa.databinding.FragmentPickerFragmentBinding;

public class NotePickerFragment extends BaseDisplayNoteFragment
{
    public static final String TAG = "NotePickerFragment";
    private ActivityCallback activityCallback;
    private Note startingFolder;
    private boolean canSelectMultiple;
    private boolean isFolderFilter;
    private FragmentPickerFragmentBinding binding;
    private PickerAdapter pickerAdapter;

    @Override
    public void onAttach (Context context)
    {
        super.onAttach(context);
        // A host that does not implement ActivityCallback fails here at attach rather than on the
        // first check change.
        if (!(context instanceof ActivityCallback))
        {
            throw new IllegalStateException("Parent activity has to be an instance of ActivityCallback");
        }
        activityCallback = (ActivityCallback) context;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        // The fields are filled before super.onCreate so that overrides such as getParent already
        // return them if the base class calls them during its own setup.
        isFolderFilter = getArguments().getBoolean("com.umeugwa.param_IS_FOLDER_FILTER");
        canSelectMultiple = getArguments().getBoolean("com.umeugwa.param_MULTIPLE_SELECT");
        startingFolder = getArguments().getParcelable("com.umeugwa.param_STARTING_FOLDER");
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_picker_fragment, container, false);
        // The loader gets a copy of the arguments, so changes it makes to that bundle do not reach
        // this fragment's own arguments.
        getLoaderManager().initLoader(1, new Bundle(getArguments()), this);
        return binding.getRoot();
    }

    @Override
    public Loader<Bundle> onCreateLoader (int id, Bundle args)
    {
        return new NotePickerLoader(getContext(), args);
    }

    @Override
    public void onLoadFinished (Loader<Bundle> loader, Bundle data)
    {
        super.onLoadFinished(loader, data);
        if (isFolderFilter)
        {
            // The loaded folder is copied into the existing startingFolder object instead of
            // replacing it, so code holding that reference sees the update. The action button is
            // enabled only when the folder does not need filtering, and the cast requires the host
            // to be PickerActivity.
            startingFolder.copy(data.<Note>getParcelable("com.umeugwa.param_STARTING_FOLDER"));
            ((PickerActivity)getActivity()).enableActionButton(!startingFolder.shouldFilter());
        }
    }

    @Override
    public void itemCheckChanged (boolean checked, int pos, final Note note)
    {
        // A position of -1 is not reported to the activity.
        if (pos != -1)
        {
            if (checked) activityCallback.noteSelected(pos, note);
            else activityCallback.noteUnselected(pos, note);
        }
    }

    @Override
    protected NoteAdapter getNoteAdapter ()
    {
        // Saved checked items are looked up by this folder's child path, so each folder has its
        // own entry; the cast assumes that entry is a SparseArray of notes.
        final SparseArray<Note> checkedItems = (SparseArray<Note>) getStateFragment().get(NoteUtil.getChildPath(getParent()));
        pickerAdapter = new PickerAdapter(getContext(), this, this, checkedItems, canSelectMultiple);
        return pickerAdapter;
    }

    @Override
    protected RecyclerView getRecyclerView ()
    {
        return binding.recycler;
    }

    @Override
    protected void openPage (int pos, int type, Note note, int style, View image)
    {
        // Opening a page does nothing in the picker.
        return;
    }

    @Override
    protected boolean supportSwipeToDelete ()
    {
        return false;
    }

    @Override
    protected boolean supportsActionMode ()
    {
        return false;
    }

    @Override
    protected void openFolder (Note note, int pos)
    {
        NotePickerFragment npf = new NotePickerFragment();
        Bundle b = new Bundle(getArguments());
        // Same options, new folder: only the starting folder argument changes.
        b.putParcelable("com.umeugwa.param_STARTING_FOLDER", note);
        npf.setArguments(b);
        getActivity().getSupportFragmentManager().beginTransaction()
                     .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                     .replace(R.id.pickerContainer, npf, TAG)
                     .addToBackStack(null)
                     .commit();
    }

    @Override
    protected Bundle getLoaderBundle ()
    {
        return new Bundle(getArguments());
    }

    @Override
    public Note getParent ()
    {
        return startingFolder;
    }

    @Override
    @SuppressWarnings("unused")
    protected boolean shouldNotify (Note note)
    {
        return true;
    }

    public void actionModeClosed ()
    {
        // pickerAdapter is set in getNoteAdapter, so this must only run after the adapter was
        // created.
        pickerAdapter.actionModeClosed();
    }

    public Note getStartingFolder ()
    {
        return startingFolder;
    }

    public interface ActivityCallback
    {
        void noteSelected (int pos, Note note);

        void noteUnselected (int pos, Note note);

        Bundle getStateBundle ();
    }
}
