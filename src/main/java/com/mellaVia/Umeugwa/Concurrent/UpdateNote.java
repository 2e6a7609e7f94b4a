/*
 * Writes a note's fields through the entry helper with the notify flag, then compares the note's
 * parents with the old path given by setOldPath. When they differ, NoteUtil broadcasts a change
 * for the old path. setOldPath must be called before run.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

public class UpdateNote extends Work {

    private String oldPath;

    private EntryDataBase entryDataBase;
    private Note note;

    private static final String TAG = "UpdateNote";

    public UpdateNote(Context workContext, Note note) {
        super(workContext);
        this.note = note;
        this.entryDataBase = new EntryDataBase(context, DatabaseColumns.VERSION);
    }


    @Override
    public void run() {
        update();
    }

    private void update() {
        entryDataBase.update(note, notify);
        entryDataBase.close();
        // This check runs after the write, so a missing old path still saves the note before the
        // exception is thrown.
        if (oldPath == null) {
            throw new IllegalArgumentException("old path cannot be null");
        }

        // Equal paths mean the note stayed in its folder, so no broadcast is sent.
        if (!oldPath.equals(note.getParents())) {
            NoteUtil.broadCastNoteChange(context, oldPath);
        }
        Log.i(TAG, "update: ");
    }

    /**
     * Returns this so it chains with setNotify, as MoveFolder does.
     */
    public UpdateNote setOldPath(String oldPath) {
        this.oldPath = oldPath;
        return this;
    }
}
