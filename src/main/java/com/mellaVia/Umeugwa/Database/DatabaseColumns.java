/*
 * Table, database, content-provider and column names for the notes and folders store used by
 * EntryDataBase and EntryProvider.
 */
package com.mellaVia.Umeugwa.Database;

import android.net.Uri;
import android.provider.BaseColumns;

public interface DatabaseColumns extends BaseColumns {
  public static final String TABLE = "entryTable";
  public static final String DB_NAME = "user_entry";
  /**
   * EntryProvider opens the database with this version, so raising it makes
   * EntryDataBase.onUpgrade rebuild the table.
   */
  public static final int VERSION = 3;
  /**
   * The column that EntryDataBase.newTable adds when it rebuilds the table.
   */
  public static final String DATE_LOCAL = "local";
  public static final String AUTHORITY = "com.umeugwa.Provider";
  public static final String CONTENT = "content";
  /**
   * Built from the authority and table name, so it matches the whole-table pattern in
   * EntryProvider's UriMatcher.
   */
  Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
  public static final String NAME = "title";
  public static final String DATE_MODIFIED = "date_modified";
  public static final String DATE_CREATED = "date_created";
  public static final String PARENT = "parent";
  public static final String IS_FOLDER = "isFolder";
  public static final String STARRED = "starred";
  public static final String IS_RECENT = "is_recent";
  public static final String BG = "bg";
  public static final String FG = "fg";
  public static final String TAG = "tag";
  public static final String LOCATION = "location";
  public static final String LAST_OPENED = "last_opened";
  public static final String ROOT = "";
  /**
   * The implicit SQLite row id of the full-text table.
   */
  public static final String ROW_ID = "rowid";
  public static final String FOLDER_NAME = "folder_name";
  public static final String IMAGE_PATH = "image_path";
}
