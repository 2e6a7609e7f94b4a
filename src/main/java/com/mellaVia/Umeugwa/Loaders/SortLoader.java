/*
 * Sorts the note and folder lists passed in its argument Bundle on a background thread and returns
 * that same Bundle with the sorted lists. Each list is copied, sorted by date created, content
 * length or title, and written back under the note loader's FILE and FOLDER keys. Every comparator
 * first applies a shared ordering by kind (headers, notes, folders). The chosen field is compared
 * only when that ordering returns 0, for example for two plain notes or two folders.
 */
package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.mellaVia.Umeugwa.Parcelables.Note;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SortLoader extends AsyncTaskLoader<Bundle> {
    /**
     * Serves as both input and output, and loadInBackground overwrites its FILE and FOLDER
     * entries.
     */
    private final Bundle arg;
    public static final String SORT_TYPE = "sort_type";
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_SIZE = 2;
    public static final int SORT_BY_NAME = 3;
    private static final String TAG = "SortLoader";
    private Collator collator;
    public SortLoader(Context context, Bundle arg) {
        super(context);
        collator = Collator.getInstance();
        this.arg = arg;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Always reloads on start, and no earlier result is cached or delivered.
        forceLoad();
    }

    @Override
    public Bundle loadInBackground() {
        int sort_by = arg.getInt(SORT_TYPE);
        ArrayList<Note> list = arg.getParcelableArrayList(NoteLoader.FILE);
        ArrayList<Note> notes = null;
        if (list != null) {
            // The list is copied so the object stored in the Bundle is not reordered in place, and
            // the sorted copy replaces it below.
            notes = new ArrayList<>(list);
            sort(notes, sort_by);
        }
        list = arg.getParcelableArrayList(NoteLoader.FOLDER);
        ArrayList<Note> folders = null;
        if (list != null) {
            folders = new ArrayList<>(list);
            sort(folders, sort_by);
        }
        // A missing input key is written back as a null list.
        arg.putParcelableArrayList(NoteLoader.FILE, notes);
        arg.putParcelableArrayList(NoteLoader.FOLDER, folders);
        return arg;
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    private void sort(ArrayList<Note> arrayList, int sort_by){
        switch (sort_by){
            case SORT_BY_DATE:
                Collections.sort(arrayList, sortByDate);
                break;
            case SORT_BY_NAME:
                Collections.sort(arrayList, sortByName);
                break;
            case SORT_BY_SIZE:
                Collections.sort(arrayList, sortBySize);
                break;
            // An unknown sort type leaves the copied list in its original order.
            default:
                break;
        }
    }

    // Orders by kind (the "Notes" header, other headers, folders) before any field comparison
    private int sort(Note note1, Note note2) {
        // The "Notes" header sorts first, and notes sort before other headers and folders.
        if (note2.isHeader() && note2.getTitle().equals("Notes")) return 1;
        if (note1.isHeader() && note1.getTitle().equals("Notes")) return -1;
        if (note2.isHeader() && !note1.isFolder()) return -1;
        if (!note2.isFolder() && note1.isHeader()) return 1;
        if (note2.isFolder() && !note1.isFolder()) return -1;
        if (!note2.isFolder() && note1.isFolder()) return 1;
        return 0;
    }

    private Comparator<Note> sortByName = new Comparator<Note>() {
        @Override
        public int compare(Note d1, Note d2) {
            String s1 = d1.getTitle();
            String s2 = d2.getTitle();
            int r = sort(d1, d2);
            // Titles are compared with a Collator for the default locale, so the order follows
            // that locale's rules rather than raw character codes.
            if (r == 0) r = collator.compare(s1, s2);
            return r;
        }
    };

    private Comparator<Note> sortBySize = new Comparator<Note>() {
        @Override
        public int compare(Note d1, Note d2) {
            int r = sort(d1, d2);
            if (r == 0){
                int length1 = TextUtils.isEmpty(d1.getContent()) ? 0 :  d1.getContent().length();
                int length2 = TextUtils.isEmpty(d2.getContent()) ? 0 : d2.getContent().length();
                // Longer content sorts first: lengths 3 for d1 and 10 for d2 give 1, which places
                // the 10-character note ahead.
                r = (length2 > length1) ? 1 : (length2 == length1) ? 0 : -1;
            }
            return r;
        }
    };

    private Comparator<Note> sortByDate = new Comparator<Note>() {
        @Override
        public int compare(Note d1, Note d2) {
            try {
                int r = sort(d1, d2);
                if (r == 0){
                    // Each created date is parsed with the medium date-time format of the note's
                    // own stored locale, so dates saved under different locales can be compared.
                    Date date1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                            new Locale(d1.getLocal())).parse(d1.getDateCreated());
                    Date date2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                            new Locale(d2.getLocal())).parse(d2.getDateCreated());
                    r = date1.compareTo(date2);
                }
                return r;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If either date fails to parse, the pair compares as equal.
            return 0;
        }
    };

}
