/*
 * Table and column names as constants, with _ID from BaseColumns; the values match those declared
 * in FileDatabase.
 */
package com.mellaVia.Umeugwa.Deprecated;

import android.provider.BaseColumns;

@Deprecated
public interface TableColumn extends BaseColumns {

    String DATABASE_NAME = "FileDatabase";
    String TABLE = "FILE_TABLE";
    String CONTENT = "CONTENT";
    String TITLE = "TITLE";
    String DATE_CREATED = "DATE_CREATED";
    String DATE_MODIFIED = "DATE_MODIFIED";
    String STARRED = "STARRED";
}
