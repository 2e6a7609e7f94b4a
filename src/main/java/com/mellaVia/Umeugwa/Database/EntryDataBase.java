/*
 * SQLite helper for the notes and folders table, which is an FTS3 full-text table. Notes are
 * matched by their creation date, and folder contents by the PARENT path. When the notify flag is
 * true, each write sends a change broadcast through NoteUtil for the affected parent path. An
 * upgrade copies the rows into a temporary plain table, rebuilds the full-text table with the
 * DATE_LOCAL column, and copies the rows back.
 */
package com.mellaVia.Umeugwa.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import java.util.Locale;

public class EntryDataBase extends SQLiteOpenHelper {
  private static final String TAG = "EntryDataBase";
  /**
   * Kept so that notifyObservers can send its broadcast.
   */
  private Context context;

  public EntryDataBase(Context context, int version) {
    super(context, DatabaseColumns.DB_NAME, null, version);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    Log.i(TAG, "onCreate: ");
    // DATE_LOCAL defaults to the language code of the default Locale at the moment the table is
    // created.
    String create = "CREATE VIRTUAL TABLE " + DatabaseColumns.TABLE + " " +
        " USING fts3 (" +
        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
        DatabaseColumns.FOLDER_NAME + " TEXT, " +
        DatabaseColumns.NAME + " TEXT," +
        DatabaseColumns.CONTENT + " TEXT," +
        DatabaseColumns.DATE_CREATED + " TEXT," +
        DatabaseColumns.DATE_MODIFIED + " TEXT," +
        DatabaseColumns.PARENT + " TEXT," +
        DatabaseColumns.BG + " TEXT," +
        DatabaseColumns.FG + " TEXT," +
        DatabaseColumns.IS_FOLDER + " TEXT," +
        DatabaseColumns.STARRED + " TEXT," +
        DatabaseColumns.IS_RECENT + " TEXT," +
        DatabaseColumns.TAG + " TEXT," +
        DatabaseColumns.LOCATION + " TEXT," +
        DatabaseColumns.LAST_OPENED + " TEXT," +
        DatabaseColumns.DATE_LOCAL + " TEXT DEFAULT " + Locale.getDefault().getLanguage() +
        ");";
    sqLiteDatabase.execSQL(create);
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    if (newVersion > oldVersion) {
      newTable(sqLiteDatabase);
    }
  }

  /**
   * A fresh INSERT INTO the full-text table with a plain SELECT is needed because the table itself
   * has to be dropped and recreated in its new shape.
   */
  private void newTable(SQLiteDatabase db) {
    beginTransaction(db);
    String tempTable = "temp";
    // A plain temporary table with the fifteen old columns, which holds the rows while the
    // full-text table is rebuilt.
    String createTemp = "CREATE TEMPORARY TABLE " + tempTable + " (" +
        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
        DatabaseColumns.FOLDER_NAME + " TEXT, " +
        DatabaseColumns.NAME + " TEXT," +
        DatabaseColumns.CONTENT + " TEXT," +
        DatabaseColumns.DATE_CREATED + " TEXT," +
        DatabaseColumns.DATE_MODIFIED + " TEXT," +
        DatabaseColumns.PARENT + " TEXT," +
        DatabaseColumns.BG + " TEXT," +
        DatabaseColumns.FG + " TEXT," +
        DatabaseColumns.IS_FOLDER + " TEXT," +
        DatabaseColumns.STARRED + " TEXT," +
        DatabaseColumns.IS_RECENT + " TEXT," +
        DatabaseColumns.TAG + " TEXT," +
        DatabaseColumns.LOCATION + " TEXT," +
        DatabaseColumns.LAST_OPENED + " TEXT" +
        ");";

    db.execSQL(createTemp);
    // This SELECT names the old columns one by one, so the old table must have all fifteen or the
    // upgrade fails.
    db.execSQL("INSERT INTO " + tempTable + " SELECT " +
        BaseColumns._ID + "," +
        DatabaseColumns.FOLDER_NAME + "," +
        DatabaseColumns.NAME + "," +
        DatabaseColumns.CONTENT + "," +
        DatabaseColumns.DATE_CREATED + "," +
        DatabaseColumns.DATE_MODIFIED + "," +
        DatabaseColumns.PARENT + "," +
        DatabaseColumns.BG + "," +
        DatabaseColumns.FG + "," +
        DatabaseColumns.IS_FOLDER + "," +
        DatabaseColumns.STARRED + "," +
        DatabaseColumns.IS_RECENT + "," +
        DatabaseColumns.TAG + "," +
        DatabaseColumns.LOCATION + "," +
        DatabaseColumns.LAST_OPENED +
        " FROM " + DatabaseColumns.TABLE + ";");

    // The old table is dropped before onCreate, which reuses its name.
    dropTable(db, DatabaseColumns.TABLE);
    // Rows copied from the old table get NULL in the new column; the copy-back inserts that NULL
    // explicitly, so the table default does not apply to them.
    addColumn(db, tempTable, DatabaseColumns.DATE_LOCAL, "TEXT");
    onCreate(db);

    // No target column list is given, so this SELECT order must match the column order in onCreate
    // exactly: _id first and DATE_LOCAL last.
    db.execSQL("INSERT INTO " + DatabaseColumns.TABLE + " SELECT " +
        BaseColumns._ID + "," +
        DatabaseColumns.FOLDER_NAME + "," +
        DatabaseColumns.NAME + "," +
        DatabaseColumns.CONTENT + "," +
        DatabaseColumns.DATE_CREATED + "," +
        DatabaseColumns.DATE_MODIFIED + "," +
        DatabaseColumns.PARENT + "," +
        DatabaseColumns.BG + "," +
        DatabaseColumns.FG + "," +
        DatabaseColumns.IS_FOLDER + "," +
        DatabaseColumns.STARRED + "," +
        DatabaseColumns.IS_RECENT + "," +
        DatabaseColumns.TAG + "," +
        DatabaseColumns.LOCATION + "," +
        DatabaseColumns.LAST_OPENED + "," +
        DatabaseColumns.DATE_LOCAL +
        " FROM " + tempTable + ";");

    dropTable(db, tempTable);
    // Each step runs with execSQL, so a failure throws before COMMIT is reached.
    commit(db);
  }

  private void addColumn(SQLiteDatabase db, String table, String columnName, String type) {
    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + type + ";");
  }

  private void dropTable(SQLiteDatabase db, String table) {
    db.execSQL("DROP TABLE IF EXISTS " + table + ";");
  }

  private void beginTransaction(SQLiteDatabase db) {
    db.execSQL("BEGIN TRANSACTION;");
  }

  private void commit(SQLiteDatabase db) {
    db.execSQL("COMMIT;");
  }

  /**
   * Moves only the rows whose parent equals oldPath exactly, returns how many were changed and
   * sends no broadcast.
   */
  public int updatePath(String oldPath, String newPath) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(DatabaseColumns.PARENT, newPath);
    SQLiteDatabase db = getWritableDatabase();
    return db.update(DatabaseColumns.TABLE, contentValues, DatabaseColumns.PARENT + " = ?", new String[]{oldPath});
  }

  /**
   * The note is matched by its creation date; folder name, tag and colors are left as stored, and
   * the booleans are stored as 1 or 0.
   */
  public int update(Note note, boolean notify) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(DatabaseColumns.NAME, note.getTitle());
    contentValues.put(DatabaseColumns.CONTENT, note.getContent());
    contentValues.put(DatabaseColumns.DATE_CREATED, note.getDateCreated());
    contentValues.put(DatabaseColumns.DATE_MODIFIED, note.getDateModified());
    contentValues.put(DatabaseColumns.PARENT, note.getParents());
    contentValues.put(DatabaseColumns.IS_FOLDER, note.isFolder());
    contentValues.put(DatabaseColumns.STARRED, note.isStarred());
    contentValues.put(DatabaseColumns.LOCATION, note.getLocation());
    contentValues.put(DatabaseColumns.DATE_LOCAL, note.getLocal());

    SQLiteDatabase db = getWritableDatabase();
    int r = db.update(DatabaseColumns.TABLE, contentValues, DatabaseColumns.DATE_CREATED + " = ?", new String[]{note.getDateCreated()});
    if (notify) {
      notifyObservers(note.getParents());
    }
    return r;
  }

  /**
   * New entries start with tag "0". The result is the new rowid, or -1 on failure; the broadcast
   * is sent whenever notify is true, whatever that result is.
   */
  public long newEntry(Note note, boolean notify) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(DatabaseColumns.NAME, note.getTitle());
    contentValues.put(DatabaseColumns.CONTENT, note.getContent());
    contentValues.put(DatabaseColumns.DATE_CREATED, note.getDateCreated());
    contentValues.put(DatabaseColumns.DATE_MODIFIED, note.getDateModified());
    contentValues.put(DatabaseColumns.PARENT, note.getParents());
    contentValues.put(DatabaseColumns.IS_FOLDER, note.isFolder());
    contentValues.put(DatabaseColumns.STARRED, note.isStarred());
    contentValues.put(DatabaseColumns.TAG, "0");
    contentValues.put(DatabaseColumns.LOCATION, note.getLocation());
    contentValues.put(DatabaseColumns.DATE_LOCAL, note.getLocal());

    long r = getWritableDatabase().insert(DatabaseColumns.TABLE, null, contentValues);
    if (notify) {
      notifyObservers(note.getParents());
    }
    return r;
  }

  public int delete(Note note, boolean notify) {
    SQLiteDatabase db = getWritableDatabase();
    // Deletes the rows whose creation date equals the note's and returns the count, 0 if none.
    int r = db.delete(DatabaseColumns.TABLE, DatabaseColumns.DATE_CREATED + " = ?", new String[]{note.getDateCreated()});
    if (notify) {
      notifyObservers(note.getParents());
    }
    return r;
  }

  public int delete(String path, boolean notify) {
    SQLiteDatabase db = getWritableDatabase();
    // Removes every entry whose parent equals path exactly, in other words the direct contents of
    // that folder.
    int r = db.delete(DatabaseColumns.TABLE, DatabaseColumns.PARENT + " = ?", new String[]{path});
    if (notify) {
      notifyObservers(path);
    }
    return r;
  }

  /**
   * Includes the rowid next to the named columns, since the full-text table's key is its implicit
   * rowid.
   */
  public String[] getDefaultColumn() {
    return new String[]{
        DatabaseColumns.CONTENT,
        DatabaseColumns.NAME,
        DatabaseColumns.DATE_CREATED,
        DatabaseColumns.DATE_MODIFIED,
        DatabaseColumns.PARENT,
        DatabaseColumns.DATE_LOCAL,
        DatabaseColumns.IS_FOLDER,
        DatabaseColumns.STARRED,
        DatabaseColumns.ROW_ID,};
  }

  /**
   * The rows come back in the order SQLite returns them, because no sort order is given.
   */
  public Cursor query(String selection, String[] arg) {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    queryBuilder.setTables(DatabaseColumns.TABLE);
    SQLiteDatabase db = getReadableDatabase();
    return queryBuilder.query(db, getDefaultColumn(), selection, arg, null, null, null);
  }

  public Cursor query(String selection, String arg, String[] columns) {
    SQLiteDatabase db = getReadableDatabase();
    // The results are ordered by DATE_MODIFIED; every matching row is returned.
    return db.query(DatabaseColumns.TABLE, columns, selection,
        arg == null ? null : new String[]{arg}, null,
        null, DatabaseColumns.DATE_MODIFIED);
  }

  /**
   * The broadcast carries the parent path, so receivers can tell which folder changed.
   */
  private void notifyObservers(String path) {
    NoteUtil.broadCastNoteChange(context, path);
  }
}
