/*
 * Runs SortLoader and NotePickerLoader synchronously through loadInBackground on bundles built by
 * the helpers. sort splits the notes into the file and folder lists the loader reads. pick passes
 * a start folder, a folder-or-notes flag and a filter, then flattens the result into folders,
 * files and finally the start folder. marked lists, in that same order, the titles whose
 * shouldFilter is set, so each expected string also fixes the order.
 */
package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.os.Bundle;

import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * SortLoader orders notes and folders by name, date and size; NotePickerLoader lists
 * a folder's children and marks what cannot be picked (notes and the moved folder with its
 * descendants when moving a folder, the moved notes when moving notes).
 */
@RunWith(RobolectricTestRunner.class)
public class SortAndPickerLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The date string uses the medium date-time format of the note's own locale, and the same
     * language is stored with setLocal.
     */
    private static Note note(String title, String content, long time, String lang) {
        String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                new Locale(lang)).format(new Date(time));
        return new Note(title, content).setDateCreated(date).setLocal(lang);
    }

    private static String titles(Bundle b, String key) {
        StringBuilder s = new StringBuilder();
        for (Note n : b.<Note>getParcelableArrayList(key)) s.append(n.getTitle()).append(' ');
        return s.toString().trim();
    }

    private Bundle sort(int type, Note... notes) {
        ArrayList<Note> files = new ArrayList<>(), folders = new ArrayList<>();
        // Routes each note into the folder or file list according to isFolder.
        for (Note n : notes) (n.isFolder() ? folders : files).add(n);
        Bundle arg = new Bundle();
        arg.putInt(SortLoader.SORT_TYPE, type);
        arg.putParcelableArrayList(NoteLoader.FILE, files);
        arg.putParcelableArrayList(NoteLoader.FOLDER, folders);
        return new SortLoader(context, arg).loadInBackground();
    }

    @Test
    public void sortsByNameDateAndSize() {
        // Milliseconds in one day, so the created dates fall 1 to 6 days after the epoch.
        long day = 86400000L;
        // Files: alpha on day 1 with 0 characters, gamma on day 2 with 3 characters (French date),
        // Beta on day 3 with 5 characters. Folders: Zed on day 5 and aardvark on day 6 (German
        // date).
        Note[] all = {
                note("gamma", "123", 2 * day, "fr"),
                note("Beta", "12345", 3 * day, "en"),
                note("alpha", "", 1 * day, "en"),
                note("Zed", "", 5 * day, "en").setFolder(true),
                note("aardvark", "", 6 * day, "de").setFolder(true)};
        Bundle byName = sort(SortLoader.SORT_BY_NAME, all);
        // Case is ignored: by raw character code "Beta" would come before "alpha".
        assertEquals("alpha Beta gamma", titles(byName, NoteLoader.FILE));
        assertEquals("aardvark Zed", titles(byName, NoteLoader.FOLDER));
        // Each date is read in its own note's locale, oldest first.
        Bundle byDate = sort(SortLoader.SORT_BY_DATE, all);
        // Days 1, 2 and 3 give alpha, gamma, Beta, even though gamma's date is written in French.
        assertEquals("alpha gamma Beta", titles(byDate, NoteLoader.FILE));
        assertEquals("Zed aardvark", titles(byDate, NoteLoader.FOLDER));
        // Content lengths 5, 3 and 0 put the largest note first.
        assertEquals("Beta gamma alpha", titles(sort(SortLoader.SORT_BY_SIZE, all), NoteLoader.FILE));

        // In one mixed list, notes come before folders whatever their names.
        Bundle mixed = new Bundle();
        mixed.putInt(SortLoader.SORT_TYPE, SortLoader.SORT_BY_NAME);
        // Only the FILE key is filled here, with folders mixed into the same list.
        mixed.putParcelableArrayList(NoteLoader.FILE, new ArrayList<>(Arrays.asList(all)));
        assertEquals("alpha Beta gamma aardvark Zed",
                titles(new SortLoader(context, mixed).loadInBackground(), NoteLoader.FILE));
    }

    private Note add(EntryDataBase db, String title, String parents, boolean folder) {
        Note n = new Note(title, "").setParents(parents).setFolder(folder)
                .setDateCreated("c-" + title).setDateModified("m-" + title);
        // newEntry returns the new row id, which is cast to int and set on the note.
        return n.setId((int) db.newEntry(n, false));
    }

    private ArrayList<Note> pick(Note start, boolean isFolderFilter, Bundle filter) {
        filter.putParcelable(NotePickerLoader.START_FOLDER, start);
        filter.putBoolean(NotePickerLoader.IS_FOLDER_FILTER, isFolderFilter);
        Bundle r = new NotePickerLoader(context, filter).loadInBackground();
        // Copies the folder list so that adding to it leaves the bundle's own list unchanged.
        ArrayList<Note> all = new ArrayList<>(r.<Note>getParcelableArrayList(NoteLoader.FOLDER));
        all.addAll(r.<Note>getParcelableArrayList(NoteLoader.FILE));
        all.add(r.<Note>getParcelable(NotePickerLoader.START_FOLDER));
        return all;
    }

    private static String marked(ArrayList<Note> notes) {
        StringBuilder s = new StringBuilder();
        for (Note n : notes) if (n.shouldFilter()) s.append(n.getTitle()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void pickerMarksWhatCannotBePicked() {
        EntryDataBase db = new EntryDataBase(context, 3);
        Note a = add(db, "a", "\\Notes", true);
        add(db, "a1", "\\Notes\\a", true);
        add(db, "ab", "\\Notes", true);
        Note n1 = add(db, "n1", "\\Notes", false);
        add(db, "n2", "\\Notes", false);
        add(db, "deep", "\\Notes\\a\\a1", false);
        db.close();
        Note root = NoteUtil.getRootNote();

        // Moving folder a: notes, a itself and, inside a, a1 and a as start folder are marked.
        Bundle folderFilter = new Bundle();
        folderFilter.putParcelable(NotePickerLoader.FILTER, a);
        ArrayList<Note> atRoot = pick(root, true, folderFilter);
        // The root holds a, ab, n1 and n2, plus the start folder appended by pick: five in all.
        assertEquals(5, atRoot.size());
        // In the order folders a, ab, then files n1, n2, then the root: a and both notes are
        // marked, while ab and the root stay selectable.
        assertEquals("a n1 n2", marked(atRoot));
        folderFilter = new Bundle();
        folderFilter.putParcelable(NotePickerLoader.FILTER, a);
        // Inside a, the only folder is a1 (deep lies one level lower), and a1 is marked as a
        // descendant; the start folder a is marked last.
        assertEquals("a1 a", marked(pick(a, true, folderFilter)));

        // Moving n1 and a as a selection: only n1 is marked; folders stay open to walk into.
        Bundle noteFilter = new Bundle();
        noteFilter.putParcelableArrayList(NotePickerLoader.FILTER, new ArrayList<>(Arrays.asList(a, n1)));
        ArrayList<Note> notes = pick(root, false, noteFilter);
        // With a list filter, only the selected note n1 is marked; a, n2 and the root are not.
        assertEquals("n1", marked(notes));
    }
}
