/*
 * Searches either the attachment database by MIME family and name, or the entry database by title,
 * optionally limited to notes or to folders. The search type and text come from the constructor
 * arguments, and loadInBackground picks which search runs. Each search writes its lists into one
 * Bundle that the loader keeps until reset. The attachment database is opened on the first load
 * and closed on reset.
 */
package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.mellaVia.Umeugwa.Adapter.FilterAdapter;
import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;

import java.util.ArrayList;

public class SearchLoader extends NoteLoader {
    private int type = -1;
    private String query;
    /**
     * This field is separate from the base class's result field, and this Bundle is the one
     * returned. Keys written by one kind of search stay in it until onReset clears it.
     */
    private Bundle result;
    private int lastType = -2;
    private String lastQuery = "";
    private AttachmentDatabase attachmentDatabase;
    public static final String TYPE = "com.umeugwa.param_TYPE";
    public static final String QUERY = "com.umeugwa.param_QUERY";
    public static final String RESULT = "com.umeugwa.result_RESULT";

    public SearchLoader(Context context, Bundle args) {
        super(context, args);
        result = new Bundle();
        query = args.getString(SearchLoader.QUERY);
        type = args.getInt(TYPE);
    }

    @Override
    public boolean needToCopy() {
        return false;
    }

    @Override
    protected void onStartLoading() {
        // A load runs only when the query or type differs from lastQuery or lastType. With the
        // starting values "" and -2, a null query or any non-empty query always loads. No cached
        // result is delivered here.
        if (!lastQuery.equals(query) || lastType != type)
            forceLoad();
    }

    @Override
    public Bundle loadInBackground() {
        // Created on the background thread at first use and reused until onReset closes it.
        if (attachmentDatabase == null) attachmentDatabase = new AttachmentDatabase(getContext());
        // 0-2: media by MIME family, 3: notes only, 4: folders only, otherwise any entry by title
        switch (type){
            case FilterAdapter.IMAGE:
                mediaSearch("image");
                break;
            case FilterAdapter.AUDIO:
                mediaSearch("audio");
                break;
            case FilterAdapter.VIDEO:
                mediaSearch("video");
                break;
            case FilterAdapter.NOTE:
                noteSearch(false, true);
                break;
            case FilterAdapter.FOLDER:
                noteSearch(true, false);
                break;
            default:
                noteSearch(false, false);
        }
        return result;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // super.onReset has already closed the entry database and nulled the base fields.
        if (attachmentDatabase != null) attachmentDatabase.close();
        attachmentDatabase = null;
        query = null;
        lastQuery = "";
        lastType = -2;
        type = -1;
        result.clear();
    }

    private void mediaSearch(String type){
        String selection;
        String[] args;
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (query ==null){
            args = new String[]{type+"/*"};
            selection = "Type MATCH ?";
        }
        else {
            args = new String[]{type+"/*", "%" + query + "%"};
            selection = "Type MATCH ? AND Name LIKE ?";
        }
        Cursor cursor = attachmentDatabase.search(args, selection);
        while (cursor.moveToNext()){
            attachments.add(setFields(cursor));
        }
        cursor.close();
        // Attachments are stored under RESULT, while FILE and FOLDER lists from an earlier note
        // search remain in the Bundle.
        result.putParcelableArrayList(SearchLoader.RESULT, attachments);
    }

    private void noteSearch(boolean isFolder, boolean isNote){
        ArrayList<Note> files = new ArrayList<>();
        ArrayList<Note> folders = new ArrayList<>();
        String[] arg = null;
        String selection;
        if (!isFolder && !isNote){
            // With a null query the argument becomes "%%", which matches every title.
            selection = DatabaseColumns.NAME + " LIKE ?";
            arg = new String[]{"%" + (query == null ? "" : query) + "%"};
        }
        else {
            // Without text, the folder flag is written into the selection itself and arg stays
            // null.
            if (query == null) selection = DatabaseColumns.IS_FOLDER + "=" + (isFolder ? 1 : 0);
            else {
                // A folder search for the text work builds the IS_FOLDER column =1 AND the NAME
                // column LIKE ?, with the argument %work%.
                selection = DatabaseColumns.IS_FOLDER + "=" + (isFolder ? "1" : "0") + " AND "
                        + DatabaseColumns.NAME + " LIKE ?";
                arg = new String[]{"%" + query + "%"};
            }
        }
        // The inherited fillDetail turns each row into a Note, including the attachment check.
        Cursor cursor = db.query(selection, arg);
        while (cursor.moveToNext()){
            Note note = fillDetail(cursor);
            if (note.isFolder()) folders.add(note);
            else files.add(note);
        }
        cursor.close();
        result.putParcelableArrayList(NoteLoader.FILE, files);
        result.putParcelableArrayList(NoteLoader.FOLDER, folders);
    }

    private Attachment setFields(Cursor cursor){
        // Columns are looked up by name, so the attachment query must return Name, Type, Location,
        // Date_Added, extra_data and rowid.
        String name = cursor.getString(cursor.getColumnIndex("Name"));
        String type = cursor.getString(cursor.getColumnIndex("Type"));
        String location = cursor.getString(cursor.getColumnIndex("Location"));
        String dateAdded = cursor.getString(cursor.getColumnIndex("Date_Added"));
        String extraData = cursor.getString(cursor.getColumnIndex("extra_data"));
        int id = cursor.getInt(cursor.getColumnIndex("rowid"));
        return new Attachment().setName(name).setLocation(location).setType(type).setId(id)
                .setExtraData(extraData).setDateAdded(dateAdded);
    }
}
