/*
 * Shows one folder's notes in a swipe-to-refresh list and lets the user create notes or folders
 * and search. The activity's floating button opens NoteCreateDialog with this fragment as target
 * and CREATE_NOTE as request code, so the created note comes back through onActivityResult into
 * noteCreated. The search menu item starts SearchActivity the same way with SEARCH_REQUEST, and
 * the note it returns is opened as a folder. Loading and list contents come from
 * BaseDisplayNoteFragment; this class maps its progress and size callbacks onto the layout.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mellaVia.Umeugwa.Activity.SearchActivity;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;
import com.mellaVia.Umeugwa.Utility.NoteUtil;
import com.mellaVia.Umeugwa.databinding.FragmentListBinding;

public class ListFragment extends BaseDisplayNoteFragment implements SwipeRefreshLayout.OnRefreshListener
{
    @SuppressWarnings("WeakerAccess") protected FragmentListBinding binding;
    /**
     * Request codes are told apart in onActivityResult, and the dialog chain hands CREATE_NOTE on
     * unchanged, so the two must stay distinct.
     */
    private final int CREATE_NOTE               = 41;
    private final int SEARCH_REQUEST            = 46;
    private FloatingActionButton fab;

    @Override
    public @Nullable View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_list, container, false);
        binding.swipeLayout.setOnRefreshListener(this);
        binding.swipeLayout.setDistanceToTriggerSync(getResources().getDimensionPixelSize(R.dimen.swipeDistance));
        binding.swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.black, R.color.colorAccent);
        // The button is looked up in the activity's layout, not this fragment's, so it can be
        // absent; the null check keeps hosts without it working.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        if (fab != null)
        {
            fab.setOnClickListener(this);
            AppUtil.createScaleAnimation(fab).start();
        }
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;
        if (item.getItemId() == R.id.search_bar)
        {
            startActivityForResult(new Intent(getActivity(), SearchActivity.class), SEARCH_REQUEST);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            ret = true;
        }
        else ret = super.onOptionsItemSelected(item);

        return ret;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode ==  Activity.RESULT_OK)
        {
            if (requestCode ==  CREATE_NOTE)
            {
                noteCreated(data);
            }
            else if (requestCode == SEARCH_REQUEST)
            {
                // A successful search result is expected to carry the chosen note under this extra
                // key.
                openFolderWithBackStack(data.getParcelableExtra("com.umeugwa.result_RESULT"), -1);
            }
        }
    }

    @Override
    protected RecyclerView getRecyclerView ()
    {
        // Null until onCreateView has inflated the binding, so callers must handle a null view.
        return binding ==  null ?  null : binding.recycler;
    }

    @Override
    public void onRefresh ()
    {
        refresh();
    }

    @Override
    public void onClick (View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.fab:
            NoteCreateDialog.create(this, CREATE_NOTE, getParent());
            break;
        }
    }

    @Override
    protected void toggleProgress (boolean visible)
    {
        super.toggleProgress(visible);
        binding.setShowProgress(visible);
        // Hiding progress also stops the spinner that a pull-to-refresh started; showing it leaves
        // the spinner as it is.
        if (!visible) binding.swipeLayout.setRefreshing(false);
    }

    @Override
    public void sizeChanged (int size)
    {
        super.sizeChanged(size);
        // At most one placeholder shows: size 0 at the root sets only emptyNote, size 0 in a
        // subfolder sets only emptyFolder, and size 3 sets neither.
        binding.emptyFolder.setEmptyFolder(size == 0 && !NoteUtil.isRootNote(getParent()));
        binding.emptyNote.setEmptyNote(size == 0 && NoteUtil.isRootNote(getParent()));
    }

    /**
     * Inserts a newly created folder, or opens the page of a newly created note
     */
    protected void noteCreated (Intent data)
    {
        Note note = data.getParcelableExtra("note");
        // The note's path is set from the current parent before it is inserted or opened.
        NoteUtil.setPath(getParent(), note);
        // Folders are inserted at once; plain notes go straight to their page instead.
        if (note.isFolder()) NoteUtil.insert(note, getContext(), true);
        else openPage(0, -1, note, -1, null);
    }

}
