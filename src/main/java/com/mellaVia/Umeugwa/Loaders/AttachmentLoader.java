/*
 * Loads on a background thread through the AsyncTaskLoader lifecycle. onStartLoading either hands
 * back the cached Bundle or forces loadInBackground. loadInBackground walks the link rows for the
 * note's creation date and looks up each linked attachment row. The Bundle stays in result until
 * onReset clears it, so a restart before a reset reuses it without opening either database.
 */
package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.mellaVia.Umeugwa.Database.AttachmentColumns;
import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;

import java.util.ArrayList;

/**
 * Loads the attachments linked to the note passed under PARCELABLE, by attachment id, into
 * RESULT_ATTACHMENTS. The result is cached and redelivered on restart.
 */
public class AttachmentLoader extends AsyncTaskLoader<Bundle> {
    private static final String TAG = "AttachmentLoader";
    // Spelled "uwmugwa", as AttachmentFragment writes it.
    public static final String PARCELABLE = "com.uwmugwa.param_PARCELABLE";
    public static final String RESULT_ATTACHMENTS = "com.umeugwa.result_ATTACHMENTS";
    private final Note note;
    private Bundle result;

    public AttachmentLoader(Context context, Bundle args) {
        super(context);
        // A missing PARCELABLE entry leaves note null, which loadInBackground treats like a note
        // without attachments and answers with an empty list.
        note = args.getParcelable(PARCELABLE);
    }

    @Override
    protected void onStartLoading() {
        // A result from an earlier load is delivered at once; only on the first start or after
        // onReset does a new background load run.
        if (result != null) deliverResult(result);
        else forceLoad();
    }

    @Override
    public Bundle loadInBackground() {
        ArrayList<Attachment> attachments = new ArrayList<>();
        // Without a creation date there is no link key, so the Bundle still comes back, holding an
        // empty list.
        if (note != null && note.getDateCreated() != null) {
            LinkDatabase links = new LinkDatabase(getContext());
            AttachmentDatabase database = new AttachmentDatabase(getContext());
            Cursor link = links.query(note.getDateCreated(), AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED);
            while (link.moveToNext()) {
                // One lookup per link row: the link's _ID value is matched against ROW_ID in the
                // attachment table. A link whose attachment row is gone gives an empty cursor and
                // is skipped.
                Cursor c = database.query(link.getString(link.getColumnIndex(AttachmentColumns._ID)),
                        database.getColumns(), AttachmentColumns.ROW_ID + "=?");
                if (c.moveToFirst()) attachments.add(read(c));
                c.close();
            }
            link.close();
            links.close();
            database.close();
        }
        // Stored before returning so a later onStartLoading can redeliver the same Bundle.
        result = new Bundle();
        result.putParcelableArrayList(RESULT_ATTACHMENTS, attachments);
        return result;
    }

    /**
     * Columns are read by name, so their order in getColumns does not matter.
     */
    private Attachment read(Cursor c) {
        return new Attachment()
                .setName(c.getString(c.getColumnIndex(AttachmentColumns.NAME)))
                .setType(c.getString(c.getColumnIndex(AttachmentColumns.TYPE)))
                .setLocation(c.getString(c.getColumnIndex(AttachmentColumns.LOCATION)))
                .setExtraData(c.getString(c.getColumnIndex(AttachmentColumns.EXTRA_DATA)))
                .setDateAdded(c.getString(c.getColumnIndex(AttachmentColumns.DATE_ADDED)))
                .setId(c.getLong(c.getColumnIndex(AttachmentColumns.ROW_ID)));
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Drops the cache so the next start queries the databases again.
        result = null;
    }
}
