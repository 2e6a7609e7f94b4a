package com.mellaVia.Umeugwa.Helpers;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.mellaVia.Umeugwa.Adapter.NoteAdapter;
import com.mellaVia.Umeugwa.Parcelables.Note;

/**
 * Swipe to delete for the note list: a note or folder row swiped left or right is handed to the
 * DeleteCallback; header rows do not move.
 */
public class NoteTouchHelper extends ItemTouchHelper.Callback {

    private final DeleteCallback callback;
    private final NoteAdapter adapter;

    public NoteTouchHelper(DeleteCallback callback, NoteAdapter adapter) {
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();
        // A row that has no adapter position any more counts as a header, so it cannot be swiped
        // and getItem is never called with NO_POSITION.
        boolean header = pos == RecyclerView.NO_POSITION || adapter.getItem(pos).isHeader();
        // No drag directions are given, so rows are never reordered; only horizontal swipes start.
        return makeMovementFlags(0, header ? 0 : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Reordering is refused, so rows stay where they are.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // A single swipe is a batch of its own: offset 0 and more false, so it is the one that
        // offers undo. Whether a header went with it is not used here.
        if (pos != RecyclerView.NO_POSITION)
            callback.delete(pos, adapter.getItem(pos), 0, false);
    }

    public interface DeleteCallback {
        /**
         * Removes the row at pos (shifted back by offset) and deletes note; more is true while
         * further deletions of the same batch follow, so only the last one offers undo.
         * Returns true when a header row went with it.
         */
        boolean delete(int pos, Note note, int offset, boolean more);
    }
}
