/*
 * Tests how data moves from the legacy FileDatabase into EntryDataBase. Launching MainActivity
 * shows the old notes and removes the legacy database file. Calling NoteLoader directly copies
 * content, dates and the star flag, and reports that no further copy is needed. Opening an fts3
 * entryTable marked version 2 upgrades it to version 3 and keeps its rows. seedLegacy writes two
 * notes, one of them starred, for the tests that need them.
 */
package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.mellaVia.Umeugwa.Rows;
import com.mellaVia.Umeugwa.Activity.MainActivity;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Deprecated.FileDatabase;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;
import com.mellaVia.Umeugwa.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Old data: NoteLoader copies the legacy FileDatabase notes into entryTable once and
 * deletes the old database; EntryDataBase.onUpgrade rebuilds a version-2 table keeping its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyCopyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void seedLegacy() {
        FileDatabase old = new FileDatabase(context);
        old.insert(new Note("Old groceries", "milk, eggs").setDateCreated("c1").setDateModified("m1")
                .setStarred(true));
        old.insert(new Note("Old diary", "rainy").setDateCreated("c2").setDateModified("m2"));
        old.close();
    }

    @Test
    public void launcherShowsLegacyNotesAndDropsOldDatabase() throws Exception {
        seedLegacy();
        // setup() drives the activity through its lifecycle; Wait.until then polls until both
        // legacy titles appear in the view tree.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Wait.until(() -> Rows.text(root, "Old groceries") != null && Rows.text(root, "Old diary") != null);
        // The legacy database file must be gone once the copy has run.
        assertFalse(context.getDatabasePath(FileDatabase.DATABASE_NAME).exists());
    }

    @Test
    public void copyMapsColumnsKeepsStarAndRunsOnce() throws Exception {
        seedLegacy();
        // Its search finds a title by a word's start, past a stray quote or space too.
        FileDatabase old = new FileDatabase(context);
        // Three keys: a plain word start, the same with a trailing quote, and with a trailing
        // space; each must find exactly the one title "Old groceries".
        for (String key : new String[]{"gro", "gro\"", "gro "}) {
            Cursor found = old.search(key);
            assertEquals(key, 1, found.getCount());
            found.close();
        }
        old.close();
        Bundle arg = new Bundle();
        // The selection and its arguments ask for the children of the root note, with "0" as the
        // second argument.
        arg.putString(NoteLoader.SELECTION, NoteUtil.buildQuerySelection());
        arg.putStringArray(NoteLoader.SELECTION_ARG,
                new String[]{NoteUtil.getChildPath(NoteUtil.getRootNote()), "0"});
        NoteLoader loader = new NoteLoader(context, arg);
        // loadInBackground is called on the test thread, so the copy and the query finish before
        // it returns.
        ArrayList<Note> notes = loader.loadInBackground().getParcelableArrayList(NoteLoader.FILE);
        assertEquals(2, notes.size());
        // The result order is not assumed; the starred note is picked out by its title.
        Note starred = notes.get(0).getTitle().equals("Old groceries") ? notes.get(0) : notes.get(1);
        Note plain = notes.get(0) == starred ? notes.get(1) : notes.get(0);
        assertEquals("milk, eggs", starred.getContent());
        assertEquals("c1", starred.getDateCreated());
        assertEquals("m1", starred.getDateModified());
        assertTrue(starred.isStarred());
        assertEquals("rainy", plain.getContent());
        assertFalse(plain.isStarred());
        assertFalse(plain.isFolder());
        // After the first load the loader reports that nothing is left to copy.
        assertFalse(loader.needToCopy());
        // A second load must not copy again.
        assertEquals(2, loader.loadInBackground().getParcelableArrayList(NoteLoader.FILE).size());
    }

    @Test
    public void upgradeFromVersion2KeepsRowsAndAddsLocal() {
        // Builds the version-2 layout by hand under the "user_entry" name, without a local column;
        // the Kept note sits in folder A.
        SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("user_entry"), null);
        v2.execSQL("CREATE VIRTUAL TABLE entryTable USING fts3 (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "folder_name TEXT, title TEXT, content TEXT, date_created TEXT, date_modified TEXT,"
                + " parent TEXT, bg TEXT, fg TEXT, isFolder TEXT, starred TEXT, is_recent TEXT,"
                + " tag TEXT, location TEXT, last_opened TEXT);");
        v2.execSQL("INSERT INTO entryTable (title, content, date_created, date_modified, parent, isFolder,"
                + " starred, tag) VALUES ('Kept', 'body', 'c1', 'm1', '\\Notes\\A', 0, 1, '0'),"
                + " ('A', '', 'c2', 'm2', '\\Notes', 1, 0, '0');");
        // Marking the file as version 2 makes opening it with version 3 go through onUpgrade.
        v2.setVersion(2);
        v2.close();

        // Constructing and querying with version 3 runs the upgrade before the query.
        EntryDataBase db = new EntryDataBase(context, 3);
        Cursor c = db.query("parent = ?", new String[]{"\\Notes\\A"});
        assertTrue(c.moveToFirst());
        assertEquals("Kept", c.getString(c.getColumnIndex("title")));
        assertEquals("body", c.getString(c.getColumnIndex("content")));
        assertEquals("c1", c.getString(c.getColumnIndex("date_created")));
        assertEquals(1, c.getInt(c.getColumnIndex("starred")));
        // The local column exists after the upgrade and is null for the carried-over rows.
        assertNull(c.getString(c.getColumnIndex("local")));
        c.close();
        assertEquals(3, db.getReadableDatabase().getVersion());
        db.close();
    }

}
