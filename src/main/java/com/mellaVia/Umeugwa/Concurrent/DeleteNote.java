/*
 * Deletes a note's entry row, then walks the link rows keyed by the note's creation date. Each
 * attachment id that no other note links has its attachment rows and stored content deleted. Last,
 * all of this note's link rows are removed. The entry helper is opened when the object is built
 * and closed in delete; the link helper is opened in removeAttachment and shared by hasMoreLink
 * and removeLink before being closed.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;

public class DeleteNote extends Work {

    private Note note;

    private ContentResolver resolver;

    private EntryDataBase entryDataBase;

    /**
     * Opened in removeAttachment; hasMoreLink and removeLink read it, so they must run before it
     * is closed there.
     */
    private LinkDatabase linkDatabase;

    private static final String TAG = "DeleteNote";

    public DeleteNote(Context workContext, Note note) {
        super(workContext);
        this.note = note;
        resolver = context.getContentResolver();
        entryDataBase = new EntryDataBase(context, DatabaseColumns.VERSION);
    }

    @Override
    public void run() {
        delete();
    }

    private void delete() {
        int r = entryDataBase.delete(note, notify);
        Log.i(TAG, "delete: Note affected: " + r);
        entryDataBase.close();

        removeAttachment();
    }

    private void removeAttachment() {
        linkDatabase = new LinkDatabase(context);
        // Link rows store the note's creation date in Note_Index and the attachment's id in _id,
        // the pairing Link writes.
        Cursor cursor = linkDatabase.query(note.getDateCreated(), "Note_Index");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            if (!hasMoreLink(id)){
                deleteAttachment(id);
            }
        }
        // Removes every link of this note at once, after the loop, so each count above still
        // includes this note's own link.
        int r = removeLink();
        Log.i(TAG, "removeAttachment: Link affected: " + r);
        cursor.close();
        linkDatabase.close();
    }

    private boolean hasMoreLink(int id) {
        // The count still includes this note's own link, so 1 means no other note holds the
        // attachment; an attachment shared by two notes counts 2 and is kept.
        return linkDatabase.queryCount("_id", "" + id) > 1;

    }

    private void deleteAttachment(int id) {
        AttachmentDatabase database = new AttachmentDatabase(context);
        // The link's _id is matched against the attachment table's rowid.
        Cursor cursor = database.query("" + id, database.getDefaultColumns(), "rowid=?");
        while (cursor.moveToNext()) {
            Attachment attachment = new Attachment();
            setFields(cursor, attachment);
            // The row is removed before the stored content; each matched row gets both steps.
            int r = database.remove(attachment);
            Log.i(TAG, "deleteAttachment: Attachment affect: " + r);
            deleteAttachment(attachment);
        }
        cursor.close();
        database.close();
    }

    private int removeLink() {
        return linkDatabase.remove(new String[]{note.getDateCreated()}, "Note_Index=?");
    }

    private int deleteAttachment(Attachment attachment) {
        int d = resolver.delete(Uri.parse(attachment.getLocation()), null, null);
        Log.i(TAG, "deleteAttachment: " + d);
        return d;
    }

    /**
     * Rebuilds an attachment from the Name, Type, Location and rowid columns so remove and the
     * content delete have its id and location.
     */
    private void setFields(Cursor cursor, Attachment attachment) {
        String name = cursor.getString(cursor.getColumnIndex("Name"));
        String type = cursor.getString(cursor.getColumnIndex("Type"));
        String location = cursor.getString(cursor.getColumnIndex("Location"));
        int id = cursor.getInt(cursor.getColumnIndex("rowid"));
        attachment.setName(name).setLocation(location).setType(type).setId(id);
    }
}
