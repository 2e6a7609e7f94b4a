/*
 * SQLite helper for the links table, an FTS4 table whose rows pair an attachment id (_id) with a
 * note's creation date. add inserts a pair, update rewrites both fields of matching rows, and
 * query, queryCount and rawQuery read pairs back, while remove and unLink delete rows with a where
 * clause written by the caller. Every data method is synchronized on the helper instance.
 */
package com.mellaVia.Umeugwa.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

public class LinkDatabase extends SQLiteOpenHelper {

  public LinkDatabase(Context context) {
    super(context, AttachmentColumns.LinkedColumns.DB_NAME, null, AttachmentColumns.LinkedColumns.VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // _id is a plain column, not the table key, so one attachment id can appear in many rows, one
    // per linked note.
    db.execSQL("CREATE VIRTUAL TABLE " + AttachmentColumns.LinkedColumns.TABLE + " USING fts4" +
        "(" + BaseColumns._ID + " INTEGER," +
        AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED + " TEXT);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // As in AttachmentDatabase, an upgrade drops the table and creates it anew.
    db.execSQL("DROP TABLE IF EXISTS " + AttachmentColumns.LinkedColumns.TABLE);
    onCreate(db);
  }

  /**
   * Stores id in the _id column, not as the rowid; the result is the new rowid, or -1 on failure.
   */
  public synchronized long add(String date, long id) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED, date);
    contentValues.put(BaseColumns._ID, id);
    return getWritableDatabase().insert(AttachmentColumns.LinkedColumns.TABLE, null, contentValues);
  }

  public String[] getDefaultColumns() {
    return new String[]{
        BaseColumns._ID,
        AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED,
    };
  }

  /**
   * Both remove and unLink pass the caller's clause and arguments straight to delete; a null
   * clause deletes every row.
   */
  public synchronized int remove(String[] arg, String sql) {
    return getWritableDatabase().delete(AttachmentColumns.LinkedColumns.TABLE,
        sql,
        arg);
  }

  public synchronized int unLink(String where, String[] args) {
    return getWritableDatabase().delete(AttachmentColumns.LinkedColumns.TABLE, where, args);
  }

  /**
   * column names the field to match against where, and each matching row gets both date and id;
   * for example update("5", d, 7, "_id") turns every _id 5 row into _id 7 with date d.
   */
  public synchronized int update(String where, String date, int id, String column) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED, date);
    contentValues.put(BaseColumns._ID, id);
    SQLiteDatabase db = getWritableDatabase();
    return db.update(AttachmentColumns.LinkedColumns.TABLE, contentValues,
        column + "=?", new String[]{where});
  }

  public synchronized Cursor query(String query, String column) {
    SQLiteDatabase db = getWritableDatabase();
    return db.query(AttachmentColumns.LinkedColumns.TABLE, getDefaultColumns(),
        column + "=?", new String[]{query}, null, null, BaseColumns._ID + " ASC", null);
  }

  /**
   * arg is pasted into the SQL text rather than bound, so a text value must carry its own quotes;
   * arg 12 gives WHERE column=12. COUNT(column) counts only the non-null values of that column.
   */
  public synchronized long queryCount(String column, String arg) {
    String sql = "SELECT COUNT(" + column + ") FROM " + AttachmentColumns.LinkedColumns.TABLE +
        " WHERE " + column + "=" + arg;
    SQLiteStatement statement = getWritableDatabase().compileStatement(sql);
    try {
      return statement.simpleQueryForLong();
    } finally {
      // The compiled statement is closed in finally, even when the query throws.
      statement.close();
    }
  }

  /**
   * Runs the caller's SQL with arg bound to its placeholders in order.
   */
  public synchronized Cursor rawQuery(String[] arg, String sql) {
    SQLiteDatabase db = getWritableDatabase();
    return db.rawQuery(sql, arg);
  }
}
