/*
 * The Builder collects the two databases, the table names and the column lists in call order;
 * build freezes them into arrays. copy reads the whole source table with one query and turns each
 * row into ContentValues inserted into the target, all inside one transaction opened on the target
 * database only.
 */
package com.mellaVia.Umeugwa.Utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Copies every row of one table into another, possibly in another database; the from and to
 * columns pair up by position, so both lists have the same length.
 */
public class CopyDataBase {

    private final SQLiteDatabase from, to;
    private final String fromTable, toTable;
    private final String[] fromColumns, toColumns;

    private CopyDataBase(Builder b) {
        from = b.from;
        to = b.to;
        fromTable = b.fromTable;
        toTable = b.toTable;
        // The lists become arrays here, so columns added to the Builder after build do not change
        // this copier.
        fromColumns = b.fromColumns.toArray(new String[0]);
        toColumns = b.toColumns.toArray(new String[0]);
    }

    /**
     * Inserts the rows in one transaction on the target, keeping each value's stored type.
     */
    public void copy() {
        // Selecting fromColumns in their order makes cursor index i line up with toColumns[i];
        // with no selection, every row is read.
        Cursor cursor = from.query(fromTable, fromColumns, null, null, null, null, null);
        to.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                for (int i = 0; i < toColumns.length; i++) {
                    // The switch follows the type SQLite stored in this cell, not the column's
                    // declared type: a stored 42 is put as the long 42, a stored 1.5 as a double,
                    // and text falls to the default branch.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            cv.putNull(toColumns[i]);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            cv.put(toColumns[i], cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            cv.put(toColumns[i], cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            cv.put(toColumns[i], cursor.getBlob(i));
                            break;
                        default:
                            cv.put(toColumns[i], cursor.getString(i));
                    }
                }
                // insert reports a failed row by returning -1 rather than throwing, so such a row
                // is left out and the copy goes on.
                to.insert(toTable, null, cv);
            }
            // Marked only after every row is handled; an exception before this point makes
            // endTransaction roll back all inserts.
            to.setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends and the cursor is closed, even when a read
            // or insert throws.
            to.endTransaction();
            cursor.close();
        }
    }

    /**
     * The order of addFromColumn and addToColumn calls is what pairs the columns.
     */
    public static class Builder {
        private final SQLiteDatabase from, to;
        private String fromTable, toTable;
        private final ArrayList<String> fromColumns = new ArrayList<>(), toColumns = new ArrayList<>();

        public Builder(SQLiteDatabase from, SQLiteDatabase to) {
            this.from = from;
            this.to = to;
        }

        public Builder addFromColumn(String column) {
            fromColumns.add(column);
            return this;
        }

        public Builder addToColumn(String column) {
            toColumns.add(column);
            return this;
        }

        public Builder setFromTable(String table) {
            fromTable = table;
            return this;
        }

        public Builder setToTable(String table) {
            toTable = table;
            return this;
        }

        public CopyDataBase build() {
            return new CopyDataBase(this);
        }
    }
}
