/*
 * Sets the tag column of entryTable rows whose date_created matches the note to "1" when flagging
 * or "0" when clearing, writing directly through the writable database, then logs the count and
 * closes the helper.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;

public class FlagWorker extends Work {

    private static final String TAG = "FlagWorker";
    private boolean flag;

    private Note note;

    public FlagWorker(Context workContext, Note note, boolean flag) {
        super(workContext);
        this.note = note;
        this.flag = flag;
    }

    @Override
    public void run() {
        // The base run does nothing.
        super.run();
        EntryDataBase db = new EntryDataBase(context, DatabaseColumns.VERSION);
        ContentValues cv = new ContentValues();
        cv.put("tag", flag ? "1" : "0");
        // Returns the rows changed; 0 when no row has this creation date.
        int i = db.getWritableDatabase().update("entryTable",
                cv, "date_created=?",
                new String[]{
                        note.getDateCreated()
                });
        Log.i(TAG, i + " notes " + (flag ? " flagged" : " un-flagged"));
        db.close();
    }
}
