package com.mellaVia.Umeugwa;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Test helper for the list tests: seeds stored notes and finds what the screen shows.
 */
public final class Rows {
    private Rows() {
    }

    /** Stores a note under parent (a child path); time orders date_created, which keys the note. */
    public static Note seed(Context context, String title, String content, String parent, boolean folder, long time) {
        // The medium format keeps seconds, so seeds given different times get distinct strings.
        // Since this string keys the note, give each seed its own time.
        String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                Locale.getDefault()).format(new Date(time));
        Note note = new Note(title, content).setParents(parent).setFolder(folder)
                .setDateCreated(date).setDateModified(date);
        EntryDataBase db = new EntryDataBase(context, 3);
        db.newEntry(note, false);
        db.close();
        return note;
    }

    /** A column of the stored note matching where (one ? argument), or null when none is stored. */
    public static String stored(Context context, String column, String where, String arg) {
        EntryDataBase db = new EntryDataBase(context, 3);
        Cursor cursor = db.query(where, new String[]{arg});
        // Only the first matching row is read.
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        cursor.close();
        db.close();
        return value;
    }

    /** Marks the welcome screen as seen, so the list is what the launcher shows. */
    public static void skipWelcome(Context context) {
        // This uses commit, which writes at once, so the flag is stored before the main screen
        // reads it.
        context.getSharedPreferences("com.stephentuso.welcome", 0).edit()
                .putBoolean("welcome_screen_seen_3", true).commit();
    }

    /** The first visible TextView under root showing exactly text, or null. */
    public static TextView text(View root, String text) {
        // A hidden view hides its whole subtree, so nothing under it is found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly, including case.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
