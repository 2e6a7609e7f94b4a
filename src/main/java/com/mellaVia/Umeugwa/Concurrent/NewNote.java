/*
 * Inserts the note as a new entry with the work's notify flag, using a helper opened at
 * construction and closed after the insert.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;

import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;

public class NewNote extends Work {

    private Note note;

    private EntryDataBase entryDataBase;

    public NewNote(Context workContext, Note note) {
        super(workContext);
        this.note = note;
        entryDataBase = new EntryDataBase(context, DatabaseColumns.VERSION);
    }

    @Override
    public void run() {
        insert();
    }

    public void insert() {
        entryDataBase.newEntry(note, notify);
        entryDataBase.close();
    }
}
