package com.mellaVia.Umeugwa.Deprecated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.mellaVia.Umeugwa.Parcelables.Note;

@Deprecated
public class FileDatabase extends SQLiteOpenHelper{
	
	public static final String DATABASE_NAME = "FileDatabase";
	public static final String TABLE = "FILE_TABLE";
	public static final String CONTENT = "CONTENT";
	public static final String TITLE = "TITLE";
	public static final String DATE_CREATED = "DATE_CREATED";
    public static final String DATE_MODIFIED = "DATE_MODIFIED";
	public static final String STARRED = "STARRED";
    public static final int VERSION = 5;





	public FileDatabase(Context context){
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db){
        // FTS3 virtual tables ignore column types and constraints, so the _ID type and
        // AUTOINCREMENT are not enforced and MATCH searches work on the text columns.
        String create = "CREATE VIRTUAL TABLE " + TABLE + " USING Fts3 (" + BaseColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + TITLE + " TEXT," + CONTENT + " TEXT,"
                + DATE_CREATED + " TEXT," + DATE_MODIFIED + " TEXT," + STARRED + " BOOLEAN);";

        db.execSQL(create);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	     // Any schema version change drops the table and every stored note, then rebuilds it
	     // empty.
	     db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	     onCreate(db);
    }
    public interface DataBaseContract {
        void read();
        void update(Note note);
        void insert(Note note);
        void delete(Note note);
        void search(String key);
    }
    //Inserting a note and its arguments into the database
    public void insert(Note note){
		SQLiteDatabase db  = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
        initialValues.put(CONTENT, note.getContent());
        initialValues.put(TITLE, note.getTitle());
        initialValues.put(DATE_CREATED, note.getDateCreated());
        initialValues.put(DATE_MODIFIED, note.getDateModified());
        // SQLite has no boolean storage, so the starred flag is stored as 1 or 0.
        initialValues.put(STARRED, note.isStarred());
		db.insert(TABLE, null, initialValues);
	}

	//Deleting a note from the database
	public long delete(Note note){
		SQLiteDatabase db  = this.getWritableDatabase();
		// Notes are identified by creation date, so every row with the same DATE_CREATED is
		// deleted together.
		return db.delete(TABLE, DATE_CREATED + " = ?", new String[]{note.getDateCreated()});
	}

	//Searching for a note using a key, only searches by title.
	public Cursor search (String key){
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE);
		// The trailing asterisk makes MATCH a prefix query, so "gro" finds titles with a word
		// starting "gro". Double quotes in key become spaces and outer spaces are trimmed, so an
		// unbalanced quote or a trailing space does not break the MATCH expression.
		return qb.query(db, new String[]{CONTENT, TITLE, DATE_CREATED, DATE_MODIFIED, STARRED},
                TITLE + " MATCH ?", new String[]{key.replace('"', ' ').trim() + "*"}, null, null, null);
	}

	//Read the entire database
	public Cursor read(){
		SQLiteDatabase db = this.getWritableDatabase();
		// _ID is not selected, so callers of read and search can only tell rows apart by
		// DATE_CREATED.
		return db.query(TABLE, new String[]{CONTENT, TITLE, DATE_CREATED, DATE_MODIFIED, STARRED},
                null, null, null, null, null);
	}

    //Update a note's details, searches for note using the date of creation and then updates.
    public void update(Note note){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTENT, note.getContent());
        contentValues.put(TITLE, note.getTitle());
        contentValues.put(DATE_CREATED, note.getDateCreated());
        contentValues.put(DATE_MODIFIED, note.getDateModified());
        contentValues.put(STARRED, note.isStarred());
        // Matches on the old creation date; rows sharing that date are all overwritten, and the
        // date column itself is rewritten with the same value.
        db.update(TABLE, contentValues, DATE_CREATED + " = ?", new String[] {note.getDateCreated()});
    }

}
