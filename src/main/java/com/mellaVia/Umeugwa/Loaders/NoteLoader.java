/*
 * Loads notes from the entry database on a background thread and splits them into folder and
 * non-folder lists packed into a Bundle. The caller supplies the selection, its arguments and
 * optionally a URI in the argument Bundle. When a URI is given, the open cursor watches it, and a
 * change marks the loader's content as changed so that a reload follows. Guarded by a
 * shared-preferences flag, the first load copies rows from the older file database and then
 * deletes that database. The last result and the open cursor are kept between loads and released
 * on reset.
 */
package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Deprecated.FileDatabase;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.AppUtil;
import com.mellaVia.Umeugwa.Utility.CopyDataBase;

import java.util.ArrayList;

public class NoteLoader extends AsyncTaskLoader<Bundle> {
    public static final String FILE  = "com.umeugwa.note";
    public static final String FOLDER  = "com.umeugwa.folder";
    public static final String SELECTION = ("com.umeugwa.selection");
    public static final String URI = "uri";
    public static final String SELECTION_ARG = "com.umeugwa.selection_arg";
    /**
     * Last loaded Bundle. It is delivered at once on restart and edited in place by update.
     */
    protected Bundle result = null;
    protected EntryDataBase db;
    private NoteObserver noteObserver;
    /**
     * Kept open after loading so the content observer stays registered. It is closed before the
     * next query, on cancel and on reset.
     */
    private Cursor cursor;
    protected Bundle arg;
    private final String NEED_TO_COPY_DB = "copy_db";
    private final String TAG = "NoteLoader";

    public NoteLoader(Context context, Bundle arg) {
        super(context);
        Log.i(TAG, "NoteLoader: ");
        this.arg = arg;
        db = new EntryDataBase(getContext(), DatabaseColumns.VERSION);
        noteObserver = new NoteObserver();
    }

    @Override
    protected void onStartLoading() {
        Log.i(TAG, "onStartLoading: ");
        // Hands back the cached result immediately, so the caller has data while a reload runs.
        if (result != null) deliverResult(result);
        // Reloads when an observer reported a change while the loader was stopped, or when nothing
        // has been loaded yet.
        if (takeContentChanged() || result == null)
            forceLoad();
    }

    @Override
    public void deliverResult(Bundle data) {
        super.deliverResult(data);
    }

    @Override
    public Bundle loadInBackground() {
        ArrayList<Note> folderList = new ArrayList<>();
        ArrayList<Note> fileList = new ArrayList<>();
        String selection = arg.getString(SELECTION);
        String[] selection_arg = arg.getStringArray(SELECTION_ARG);
        // The migration runs before the query, so the first query already sees the copied rows.
        if (needToCopy()) copy(new FileDatabase(getContext()), db);
        // The previous load's cursor is released before the field is overwritten.
        closeCursor();
        Uri uri = arg.getParcelable(URI);
        cursor = db.query(selection, selection_arg);
        cursor.getCount();
        // Without a URI no observer is registered, so later data changes never trigger a reload.
        if (uri != null){
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            cursor.registerContentObserver(noteObserver);
        }

        while (cursor.moveToNext()){
            Note note = fillDetail(cursor);
            // Rows keep the query's order within each list, and the isFolder column decides which
            // list a note goes to.
            if (note.isFolder()) folderList.add(note);
            else fileList.add(note);
        }
        result = new Bundle();
        result.putParcelableArrayList(FOLDER, folderList);
        result.putParcelableArrayList(FILE, fileList);
        return result;
    }

    /**
     * Replaces one list (key FILE or FOLDER) in the cached result, so a later start delivers it
     * without querying again. It does nothing before the first load finishes.
     */
    public void update(ArrayList<Note> newNote, String key){
      if (result != null) result.putParcelableArrayList(key, newNote);
    }

    protected Note fillDetail(Cursor cursor){
        String content = cursor.getString(cursor.getColumnIndex("content"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String dateCreated = cursor.getString(cursor.getColumnIndex("date_created"));
        String dateModified = cursor.getString(cursor.getColumnIndex("date_modified"));
        String parents = cursor.getString(cursor.getColumnIndex("parent"));
        String local = cursor.getString(cursor.getColumnIndex("local"));
        // Flags are stored as integers, and only the value 1 counts as true.
        boolean isFolder = cursor.getInt(cursor.getColumnIndex("isFolder")) == 1;
        boolean isStarred = cursor.getInt(cursor.getColumnIndex("starred")) == 1;
        int id = cursor.getInt(cursor.getColumnIndex("rowid"));
        Note note = new Note(title, content).setDateCreated(dateCreated).setDateModified(dateModified)
                .setParents(parents).setLocal(local).setFolder(isFolder).setId(id).setStarred(isStarred);
        note.setHasAttachment(AppUtil.hasAttachment(getContext(), note));
        return note;
    }

    public boolean needToCopy(){
        // Defaults to true when the preference has never been written, so the copy runs on the
        // first load.
        return getContext().getSharedPreferences(NEED_TO_COPY_DB, 0).getBoolean(NEED_TO_COPY_DB, true);
    }

    public void copy(FileDatabase fileDatabase, EntryDataBase entryDataBase){
       // The from-columns and to-columns are given in the same order: CONTENT goes to content,
       // TITLE goes to title, and so on for all five columns.
       CopyDataBase copyDataBase = new CopyDataBase.Builder(fileDatabase.getReadableDatabase(),
                entryDataBase.getWritableDatabase())
                .addFromColumn("CONTENT").addFromColumn("TITLE")
                .addFromColumn("DATE_CREATED").addFromColumn("DATE_MODIFIED")
                .addFromColumn("STARRED")
                .addToColumn("content").addToColumn("title")
                .addToColumn("date_created").addToColumn("date_modified")
                .addToColumn("starred")
                .setToTable("entryTable").setFromTable("FILE_TABLE").build();
        copyDataBase.copy();
        // The flag is cleared only after copy() returns, so if the copy throws, the next load
        // tries again. The old database file is deleted last.
        getContext().getSharedPreferences(NEED_TO_COPY_DB, 0).edit().putBoolean(NEED_TO_COPY_DB, false).apply();
        getContext().deleteDatabase("FileDatabase");
    }

    @Override
    protected void onStopLoading() {
        Log.i(TAG, "onStopLoading: ");
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    public void onCanceled(Bundle data) {
        super.onCanceled(data);
        if (cursor != null) cursor.close();
    }

    @Override
    protected void onReset() {
        Log.i(TAG, "onReset: ");
        super.onReset();
        // Cancels any running load before the cursor and database it uses are closed.
        onStopLoading();
        closeCursor();
        db.close();
        arg = null;
        result = null;
        cursor = null;
        // Fields are nulled so the reset loader holds no reference to the database, cursor or
        // argument Bundle.
        db = null;
    }

    private class NoteObserver extends ContentObserver{

        NoteObserver() {
            // The Handler binds to the looper of the thread that constructs the loader, so
            // onChange runs on that thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Loader's onContentChanged forces a new load if the loader is started. Otherwise it
            // records the change for takeContentChanged in onStartLoading.
            onContentChanged();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // The two-argument overload is routed into the one above, so both callbacks reach
            // onContentChanged.
            onChange(selfChange);
        }
    }

    private void closeCursor(){
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
}
