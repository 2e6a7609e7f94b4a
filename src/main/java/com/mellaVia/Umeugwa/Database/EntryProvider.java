/*
 * A ContentProvider for the notes table. It sorts URIs into the whole table, a numbered row, or a
 * QUERY/text search, but query only logs the match and returns null. Insert returns null, delete
 * and update return 0, and getType reports text/plain for every URI.
 */
package com.mellaVia.Umeugwa.Database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class EntryProvider extends ContentProvider {

  private static final String TAG = "EntryProvider";
  private static final int ALL = 0;
  private static final int ROW = 1;
  private static final int QUERY = 2;
  private static final UriMatcher matcher;
  private EntryDataBase db;

  static {
    matcher = new UriMatcher(UriMatcher.NO_MATCH);
    matcher.addURI(DatabaseColumns.AUTHORITY, DatabaseColumns.TABLE, ALL);
    matcher.addURI(DatabaseColumns.AUTHORITY, DatabaseColumns.TABLE + "/#", ROW);
    matcher.addURI(DatabaseColumns.AUTHORITY, DatabaseColumns.TABLE + "/QUERY/*", QUERY);

  }

  public EntryProvider() {
  }

  @Override
  public boolean onCreate() {
    // Returning true tells the system that the provider loaded.
    db = new EntryDataBase(getContext(), DatabaseColumns.VERSION);
    return true;
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, String[] projection, String select, String[] selectArg, String sortOrder) {

    // A NO_MATCH result hits no case, so nothing is logged for it.
    switch (matcher.match(uri)) {
      case ALL:
        Log.i(TAG, "query: Read all");
        break;
      case ROW:
        Log.i(TAG, "query: Fetching row: " + uri.getLastPathSegment());
        break;
      case QUERY:
        Log.i(TAG, "query: Query database for: " + uri.getLastPathSegment());
        break;
    }
    return null;
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {

    return "text/plain";
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
    return null;
  }

  @Override
  public int delete(@NonNull Uri uri, String selection, String[] strings) {
    return 0;
  }

  @Override
  public int update(@NonNull Uri uri, ContentValues contentValues, String selection,
                    String[] selectionArg) {
    return 0;
  }
}
