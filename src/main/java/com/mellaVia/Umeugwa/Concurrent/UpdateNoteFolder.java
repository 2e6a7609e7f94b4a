/*
 * Renames folder from to the title of to under the same parents. run sets the new title, lets
 * UpdateNote write the entry, then updateChildrenPath rewrites the parent paths of everything
 * below. Example: parents A, titles F and G give A\F rewritten to A\G.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;

public class UpdateNoteFolder extends UpdateNote {

    protected Note from;
    protected Note to;
    /**
     * Separate from UpdateNote's private helper, which UpdateNote closes; this one stays open for
     * updateChildrenPath and is closed by run or MoveFolder.
     */
    protected EntryDataBase entryDataBase;
    private static final String TAG = "UpdateNoteFolder";

    public UpdateNoteFolder(Context workContext, Note from, Note to) {
        super(workContext, from);
        this.from = from;
        this.to = to;
        entryDataBase = new EntryDataBase(context, DatabaseColumns.VERSION);
        // The parents stay the same on a rename, so UpdateNote sends no broadcast.
        setOldPath(from.getParents());
    }

    @Override
    public void run() {
        String oldPath = from.getParents() + "\\" + from.getTitle();
        String newPath = from.getParents() + "\\" + to.getTitle();
        from.setTitle(to.getTitle());
        super.run();
        updateChildrenPath(from, oldPath, newPath);
        entryDataBase.close();
    }

    /**
     * Recurses into each subfolder with both paths extended by its title, then calls updatePath
     * for this level after each subfolder; with no subfolders the call runs once below. For A\F to
     * A\G with subfolder S, A\F\S becomes A\G\S first.
     */
    protected void updateChildrenPath(Note folder, String oldPath, String newPath) {
        String selection = "isFolder = 1 AND parent = ?";
        Cursor cursor = entryDataBase.query(selection, oldPath, getSelectionColumns());
        while (cursor.moveToNext()) {
            Note note = new Note("", "");
            fill(note, cursor);
            updateChildrenPath(null, oldPath + "\\" + note.getTitle(), newPath + "\\" + note.getTitle());
            int r = entryDataBase.updatePath(oldPath, newPath);
            Log.i(TAG, "updateChildrenPath: Rows affected " + r);
        }
        if (cursor.getCount() == 0) {
            entryDataBase.updatePath(oldPath, newPath);
        }
        cursor.close();
    }

    private String[] getSelectionColumns() {
        return new String[]{"parent", "title"};
    }

    private void fill(Note note, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String parent = cursor.getString(cursor.getColumnIndex("parent"));
        note.setTitle(title).setParents(parent);
    }
}
