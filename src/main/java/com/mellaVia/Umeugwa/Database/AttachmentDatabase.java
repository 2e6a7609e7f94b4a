/*
 * SQLite helper for the attachments full-text table. add inserts one attachment, remove deletes it
 * by row id, and the query and search methods return cursors sorted by row id, either over every
 * row or filtered by a selection the caller writes. Every data method is synchronized on the
 * helper, so calls made through one instance run one at a time.
 */
package com.mellaVia.Umeugwa.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.mellaVia.Umeugwa.Parcelables.Attachment;

public class AttachmentDatabase extends SQLiteOpenHelper {

  public AttachmentDatabase(Context context) {
    super(context, AttachmentColumns.DB_NAME, null, AttachmentColumns.VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // An FTS4 virtual table stores each column as text and ignores the declared types, so rows are
    // found through the implicit rowid.
    db.execSQL("CREATE VIRTUAL TABLE " + AttachmentColumns.TABLE + " USING fts4" +
        "(" + BaseColumns._ID + " INTEGER PRIMARYKEY AUTOINCREMENT," +
        AttachmentColumns.NAME + " TEXT," +
        AttachmentColumns.LOCATION + " TEXT," +
        AttachmentColumns.TYPE + " VARCHAR(50)," +
        AttachmentColumns.SIZE + " TEXT DEFAULT -1," +
        AttachmentColumns.DATE_ADDED + " TEXT," +
        AttachmentColumns.EXTRA_DATA + " TEXT);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Upgrading drops the table and its rows, then creates it anew.
    db.execSQL("DROP TABLE IF EXISTS " + AttachmentColumns.TABLE);
    onCreate(db);
  }

  /**
   * Size and _id are not set here, so the new row relies on the table defaults; the result is the
   * new rowid, or -1 if the insert fails.
   */
  public synchronized long add(Attachment attachment) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(AttachmentColumns.NAME, attachment.getName());
    contentValues.put(AttachmentColumns.LOCATION, attachment.getLocation());
    contentValues.put(AttachmentColumns.TYPE, attachment.getType());
    contentValues.put(AttachmentColumns.DATE_ADDED, attachment.getDateAdded());
    contentValues.put(AttachmentColumns.EXTRA_DATA, attachment.getExtraData());
    return db.insert(AttachmentColumns.TABLE, null, contentValues);
  }

  /**
   * A lighter projection than getColumns, without the extra data and date columns.
   */
  public String[] getDefaultColumns() {
    return new String[]{
        AttachmentColumns.NAME,
        AttachmentColumns.TYPE,
        AttachmentColumns.LOCATION,
        AttachmentColumns.ROW_ID,
    };
  }

  public String[] getColumns() {
    return new String[]{
        AttachmentColumns.NAME,
        AttachmentColumns.TYPE,
        AttachmentColumns.LOCATION,
        AttachmentColumns.ROW_ID,
        AttachmentColumns.EXTRA_DATA,
        AttachmentColumns.DATE_ADDED,
    };
  }

  /**
   * Matches the attachment's id against the rowid and returns how many rows were deleted, which is
   * 0 if none matched.
   */
  public synchronized int remove(Attachment attachment) {
    SQLiteDatabase db = getWritableDatabase();
    return db.delete(AttachmentColumns.TABLE,
        AttachmentColumns.ROW_ID + " =?",
        new String[]{attachment.getId() + ""});
  }

  /**
   * Returns every row with the getColumns projection, ordered by rowid ascending.
   */
  public synchronized Cursor query(Attachment attachment) {
    SQLiteDatabase db = getReadableDatabase();
    return db.query(AttachmentColumns.TABLE, getColumns(),
        null, null, null, null,
        AttachmentColumns.ROW_ID + " ASC");
  }

  /**
   * The selection must contain exactly one ? placeholder, which is bound to query.
   */
  public synchronized Cursor query(String query, String[] columns, String selection) {
    SQLiteDatabase db = getReadableDatabase();
    return db.query(AttachmentColumns.TABLE, columns,
        selection, new String[]{query}, null, null,
        AttachmentColumns.ROW_ID + " ASC");
  }

  /**
   * The values in query are bound to the placeholders of selection in order, so their counts must
   * match.
   */
  public synchronized Cursor search(String[] query, String selection) {
    SQLiteDatabase db = getReadableDatabase();
    return db.query(AttachmentColumns.TABLE, getColumns(),
        selection, query, null, null,
        AttachmentColumns.ROW_ID + " ASC");
  }


  public static class SearchParam {
    public static final int TYPE = 0;
    public static final int NAME = 1;
  }

}
