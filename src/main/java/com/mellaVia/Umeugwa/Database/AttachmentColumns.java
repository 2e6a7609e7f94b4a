/*
 * Table, database and column names for the attachments store, plus a nested set of names for the
 * table that links attachments to notes.
 */
package com.mellaVia.Umeugwa.Database;

import android.provider.BaseColumns;

public interface AttachmentColumns extends BaseColumns {
  public static final String TABLE = "attachments";
  public static final String DB_NAME = "attachment";
  public static final int VERSION = 1;

  public static final String NAME = "Name";
  public static final String TYPE = "Type";
  public static final String LOCATION = "Location";
  /**
   * The implicit SQLite row id, which the attachment queries use to sort and match rows.
   */
  public static final String ROW_ID = "rowid";
  public static final String DATE_ADDED = "Date_Added";
  public static final String EXTRA_DATA = "extra_data";
  public static final String SIZE = "Size";

  public interface LinkedColumns extends BaseColumns {
    public static final String TABLE = "links";
    public static final String DB_NAME = "linked";
    public static final int VERSION = 1;

    /**
     * LinkDatabase stores a note's creation date under this column name.
     */
    public static final String NOTE_DATE_CREATED = "Note_Index";
  }
}
