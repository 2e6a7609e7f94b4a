/*
 * Shows search results in one of two RecyclerViews, and only one is visible at a time. Notes and
 * folders go through the inherited adapter in noteRecycler; attachments go through
 * AttachmentHelper in attachmentRecycler. The type argument picks the list, and lifecycle, result
 * and state calls are forwarded to the helper. Opening a folder stores it with RESULT_OK and goes
 * back, and setResult() later passes both to the activity.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaVia.Umeugwa.Adapter.LinkedNoteAdapter;
import com.mellaVia.Umeugwa.Helpers.AttachmentHelper;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import java.util.ArrayList;

public class SearchFragment extends BaseDisplayNoteFragment {

    public static final String TAG = "SearchFragment";

    /**
     * Saved-state key recording whether the note list was visible.
     */
    private final String NOTE_VISIBLE = "notes_visible";

    private AttachmentHelper attachmentHelper;

    private RecyclerView noteRecycler;
    private RecyclerView attachmentRecycler;
    /**
     * Stays 0 and note stays null until a folder is opened.
     */
    private int resultCode = 0;
    private Note note;

    public SearchFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_search,container,false);
        noteRecycler = (RecyclerView) findViewById(R.id.noteRecycler);
        attachmentRecycler = (RecyclerView) findViewById(R.id.attachmentRecycler);
        attachmentRecycler.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.span),StaggeredGridLayoutManager.VERTICAL));
        attachmentRecycler.addItemDecoration(new LinkedNoteAdapter.Decorator(1));
        attachmentHelper = new AttachmentHelper(this,attachmentRecycler);
        attachmentHelper.bind();

        if(savedInstanceState == null){
            Bundle arg = getArguments();
            int type = arg.getInt("com.umeugwa.state_TYPE",-1);
            // The type defaults to -1, which display() treats as a note result.
            display(arg,type);
        }else{
            // The saved flag records whether notes were visible, so it is negated into the
            // showAttachment parameter.
            toggleLayout(!savedInstanceState.getBoolean(NOTE_VISIBLE,false));
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        attachmentHelper.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onStart() {
        super.onStart();
        attachmentHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        attachmentHelper.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Helper state is restored only when a saved bundle exists.
        if(savedInstanceState!= null)
            attachmentHelper.onRestoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        attachmentHelper.onSaveState(outState);
        //root view type: notes visibile or attachment visible
        outState.putBoolean(NOTE_VISIBLE,noteRecycler.getVisibility() == View.VISIBLE);
    }

    /**
     * Opening a folder from results ends the search: the note is kept and RESULT_OK is
     * reported through setResult.
     */
    @Override
    protected void openFolder(Note note,int pos) {
        this.note = note;
        resultCode = Activity.RESULT_OK;
        getActivity().onBackPressed();
    }

    @Override
    protected void pageActivityResult(int resultCode, Intent data) {
        super.pageActivityResult(resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            Note note = data.getParcelableExtra("com.umeugwa.data_list");
            // When the page returns RESULT_OK, a change is broadcast for the parents of the
            // returned note.
            NoteUtil.broadCastNoteChange(getContext(),note.getParents());
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return noteRecycler;
    }

    @Override
    protected boolean supportGridView() {
        // A grid layout is offered only while the note list is the visible one.
        return noteRecycler.getVisibility() == View.VISIBLE ;
    }

    @Override
    protected boolean supportLoader() {
        return false;
    }

    @Override
    protected String getSavedStateKey() {
        return getClass().getSimpleName();
    }

    @Override
    protected boolean shouldNotify(Note note) {
        return true;
    }

    @Override
    protected boolean isChild(Note note) {
        return true;
    }

    public void display(Bundle results,int type){
        // Types 3, 4 and -1 mean note results; any other value, such as 1, means attachment
        // results.
        if(type != 3 && type!= 4 && type != -1){
            displayAttachment(results);
        }else {
            displayNote(results,type);
        }
    }

    private void displayAttachment(Bundle results) {
        // Any note selection is cleared before the note list is hidden.
        adapter.clearSelection(true);
        toggleLayout(true);

        ArrayList<Attachment> attachmentList = results.getParcelableArrayList("com.umeugwa.result_RESULT");
        attachmentHelper.getAdapter().setAttachments(attachmentList);

        sizeChanged(0);
    }

    private void displayNote(Bundle results,int type) {
        toggleLayout(false);
        // The attachment helper is stopped while notes are shown.
        attachmentHelper.stop();

        adapter.clearSelection(true);
        // Clears earlier results so that new notes and folders do not mix with them.
        adapter.clear();

        ArrayList<Note> notes = results.getParcelableArrayList("com.umeugwa.note");
        ArrayList<Note> folders = results.getParcelableArrayList("com.umeugwa.folder");
        displayNotes(notes);
        displayFolders(folders);
    }

    private void displayFolders(ArrayList<Note> folders) {
        adapter.addFolders(folders);
    }

    private void displayNotes(ArrayList<Note> notes) {
        adapter.addNotes(notes);
    }

    /**
     * Sends the stored folder and code; without an opened folder this is a null note with code 0.
     */
    public void setResult() {
        Intent intent = new Intent();
        intent.putExtra("com.umeugwa.result_RESULT",note);
        getActivity().setResult(resultCode,intent);
    }

    /**
     * Switches visibility so that exactly one list is shown.
     */
    private void toggleLayout(boolean showAttachment) {
        if(showAttachment){
            noteRecycler.setVisibility(View.GONE);
            attachmentRecycler.setVisibility(View.VISIBLE);
        }else{
            attachmentRecycler.setVisibility(View.GONE);
            noteRecycler.setVisibility(View.VISIBLE);
        }
    }
}
