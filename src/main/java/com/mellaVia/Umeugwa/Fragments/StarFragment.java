/*
 * Lists starred notes by asking the loader for rows matching starred=1; every note is accepted and
 * triggers notification, and picking a folder hands it back to the calling activity as an OK
 * result instead of opening it here.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

public class StarFragment extends ListFragment {
    public static final String TAG = "StarFragment";

    @Override
    protected boolean isChild(Note note) {
        // Every note is accepted here; the starred filter comes from the selection in
        // getLoaderBundle.
        return true;
    }

    @Override
    protected boolean shouldNotify(Note note) {
        return true;
    }

    @Override
    public Note getParent() {
        return new Note("star_notes",null);
    }

    @Override
    public void sizeChanged(int size) {
        super.sizeChanged(size);
        // With no rows, the shared empty-folder view gets a star icon and the starred-note text.
        if (size == 0) {
            binding.emptyFolder.icon.setImageResource(R.drawable.star);
            binding.emptyFolder.text.setText(getString(R.string.starred_note));
        }
    }

    @Override
    protected void pageActivityResult(int resultCode, Intent data) {
        super.pageActivityResult(resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Note edited = data.getParcelableExtra("com.umeugwa.data_list");
            // Notifies the edited note's own parents, not the star_notes parent returned by
            // getParent.
            NoteUtil.broadCastNoteChange(getContext(), edited.getParents());
        }
    }

    @Override
    protected Bundle getLoaderBundle() {
        Bundle arg = new Bundle();
        arg.putString("com.umeugwa.selection", "starred=1");
        return arg;
    }

    @Override
    protected void openFolder(Note note, int pos) {
        Intent intent = new Intent();
        intent.putExtra("extra_note", note);
        // The chosen folder goes back to the caller under extra_note, and onBackPressed then
        // closes this screen.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }
}
