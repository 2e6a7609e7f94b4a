/*
 * Robolectric tests that seed a small folder tree into EntryDataBase, call NoteUtil's folder
 * rename, move or delete, and then check each row's stored parent path. Every test starts from the
 * tree built by seed(). The add and parentOf helpers each open and close their own database
 * handle. awaitWorkThread posts an empty Work to WorkUtil and blocks until it has run, so the
 * assertions that follow rely on the folder work posted before it having already finished.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.database.Cursor;

import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Renaming (UpdateNoteFolder), moving (MoveFolder) and deleting (DeleteNoteFolder)
 * a folder rewrite or remove the paths two levels below it, posted through NoteUtil on WorkUtil,
 * and leave a folder whose name merely starts the same alone.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderWorksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept because the rename and delete tests act on a and the move test acts on a1.
     */
    private Note a, a1;

    /** Root: a, ab, b; a: a1, nA; a1: a2, nA1; a2: nA2; ab: nAB. */
    @Before
    public void seed() {
        // A row's parents string is its folder's parents plus a backslash plus the folder's title;
        // for example, a1 inside a gets "\\Notes\\a".
        a = add("a", "\\Notes", true);
        a1 = add("a1", "\\Notes\\a", true);
        add("a2", "\\Notes\\a\\a1", true);
        add("nA", "\\Notes\\a", false);
        add("nA1", "\\Notes\\a\\a1", false);
        add("nA2", "\\Notes\\a\\a1\\a2", false);
        // ab begins with the same letter as a, so nAB, stored under "\\Notes\\ab", shows whether a
        // rewrite of "\\Notes\\a" leaks into a sibling whose name only shares that prefix.
        add("ab", "\\Notes", true);
        add("nAB", "\\Notes\\ab", false);
        add("b", "\\Notes", true);
    }

    private Note add(String title, String parents, boolean folder) {
        // The dates are built from the title, so each seeded row has its own created and modified
        // values.
        Note n = new Note(title, "").setParents(parents).setFolder(folder)
                .setDateCreated("c-" + title).setDateModified("m-" + title);
        EntryDataBase db = new EntryDataBase(context, 3);
        db.newEntry(n, false);
        db.close();
        return n;
    }

    /** The stored parent of the row titled title, or null when it is gone. */
    private String parentOf(String title) {
        EntryDataBase db = new EntryDataBase(context, 3);
        Cursor c = db.query("title = ?", new String[]{title});
        // moveToFirst is false when no row has the title, so null here means the row was renamed
        // or deleted.
        String parent = c.moveToFirst() ? c.getString(c.getColumnIndex("parent")) : null;
        c.close();
        db.close();
        return parent;
    }

    private void awaitWorkThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down only when this Work runs on the work thread.
        WorkUtil.getWorkUtil().post(new Work(context) {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test if the work thread has not reached the latch within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void renameRewritesNestedPaths() throws Exception {
        // Renaming a to z should rewrite every path that starts with "\\Notes\\a\\", up to three
        // levels down (nA2 sits at "\\Notes\\a\\a1\\a2").
        NoteUtil.updateFolder(a, new Note("z", ""), context, true);
        awaitWorkThread();
        assertEquals("\\Notes", parentOf("z"));
        // The old title no longer exists after the rename.
        assertNull(parentOf("a"));
        assertEquals("\\Notes\\z", parentOf("nA"));
        assertEquals("\\Notes\\z", parentOf("a1"));
        assertEquals("\\Notes\\z\\a1", parentOf("a2"));
        assertEquals("\\Notes\\z\\a1", parentOf("nA1"));
        assertEquals("\\Notes\\z\\a1\\a2", parentOf("nA2"));
        // The sibling that only shares the prefix keeps its path.
        assertEquals("\\Notes\\ab", parentOf("nAB"));
    }

    @Test
    public void moveRewritesNestedPaths() throws Exception {
        // Moving a1 into b changes the prefix "\\Notes\\a\\a1" to "\\Notes\\b\\a1", so nA2 goes
        // from "\\Notes\\a\\a1\\a2" to "\\Notes\\b\\a1\\a2".
        NoteUtil.moveFolder(a1, new Note("b", "").setParents("\\Notes").setFolder(true), context, true);
        awaitWorkThread();
        assertEquals("\\Notes\\b", parentOf("a1"));
        assertEquals("\\Notes\\b\\a1", parentOf("nA1"));
        assertEquals("\\Notes\\b\\a1", parentOf("a2"));
        assertEquals("\\Notes\\b\\a1\\a2", parentOf("nA2"));
        // nA sits beside a1 rather than under it, so it stays where it was.
        assertEquals("\\Notes\\a", parentOf("nA"));
    }

    @Test
    public void deleteRemovesFolderAndEverythingBelow() throws Exception {
        // a3 was modified at the same time as a1.
        EntryDataBase db = new EntryDataBase(context, 3);
        // a3 is given a1's modified date, so the test also requires a3 and its child nA3 to be
        // removed even though that date matches another row.
        db.newEntry(new Note("a3", "").setParents("\\Notes\\a").setFolder(true).setDateCreated("c-a3").setDateModified("m-a1"), false);
        db.close();
        add("nA3", "\\Notes\\a\\a3", false);
        NoteUtil.deleteFolder(a, context, true);
        awaitWorkThread();
        for (String gone : new String[]{"a", "a1", "a2", "a3", "nA", "nA1", "nA2", "nA3"})
            assertNull(gone, parentOf(gone));
        // Folders outside a, including ab with its shared prefix, survive the delete.
        assertEquals("\\Notes", parentOf("ab"));
        assertEquals("\\Notes\\ab", parentOf("nAB"));
        assertEquals("\\Notes", parentOf("b"));
    }
}
