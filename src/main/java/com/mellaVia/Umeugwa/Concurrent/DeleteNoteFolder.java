/*
 * Paths are formed as parents, a backslash, then title, so a folder with parents P and title T
 * owns children whose parent is P\T. deleteFolder recurses through subfolders first; at each level
 * it runs a DeleteNote for every non-folder child, then calls the path overload of delete and then
 * the Note overload. One entry helper serves the whole recursion and is closed by run once it
 * returns.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.WorkerThread;

import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;

/*
* Deletes a note folder and all it contents.
* */
@WorkerThread
public class DeleteNoteFolder extends Work {

    private Note folder;

    private EntryDataBase entryDataBase;

    public DeleteNoteFolder(Context workContext, Note folder) {
        super(workContext);
        this.folder = folder;
        entryDataBase = new EntryDataBase(context, DatabaseColumns.VERSION);
    }

    @Override
    public void run() {
        deleteFolder(folder);
        entryDataBase.close();
    }

    private void deleteFolder(Note folder) {
        String selection = "isFolder = 1 AND parent = ?";
        // The Java literal "\\" is a single backslash separator.
        String childPath = folder.getParents() + "\\" + folder.getTitle();
        Cursor cursor = entryDataBase.query(selection, childPath, getSelectionColumns());
        while (cursor.moveToNext()) {
            Note note = new Note("", "");
            fill(note, cursor);
            // Recursing before the deletes clears the deepest folders first.
            deleteFolder(note);
            deleteAttachment(note.getParents() + "\\" + note.getTitle());
            entryDataBase.delete(note.getParents() + "\\" + note.getTitle(), notify);
            entryDataBase.delete(note, notify);
        }
        deleteAttachment(folder.getParents() + "\\" + folder.getTitle());
        entryDataBase.delete(folder.getParents() + "\\" + folder.getTitle(), notify);
        entryDataBase.delete(folder, notify);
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

    /**
     * Looks up every entry directly under the given path and, for each that is not a folder, runs
     * a DeleteNote on this same thread to remove its entry, its links and attachments no other
     * note uses.
     */
    private void deleteAttachment(String arg) {
        String[] columns = {"date_created", "isFolder"};
        String selection = "parent=?";
        Cursor cursor = entryDataBase.query(selection, arg, columns);
        while (cursor.moveToNext()) {
            Note note = new Note("", "");
            setDate(note, cursor);
            if (!note.isFolder()) {
                // Built without setNotify, so this DeleteNote keeps notify false.
                new DeleteNote(context, note).run();
            }
        }
        cursor.close();
    }

    /**
     * Reads only the creation date and folder bit, the two fields the folder check and DeleteNote
     * need.
     */
    private void setDate(Note n, Cursor cursor) {
        String date = cursor.getString(cursor.getColumnIndex("date_created"));
        boolean isFolder = cursor.getInt(cursor.getColumnIndex("isFolder")) == 1;
        n.setDateCreated(date).setFolder(isFolder);
    }
}
