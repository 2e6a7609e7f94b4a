/*
 * Robolectric tests of NoteAdapter set on a real RecyclerView with a linear layout, so view
 * holders are bound and their check boxes can be clicked. setUp records each size report in size
 * and each check change in checks as "checked position note". It then loads two notes and two
 * folders, giving the rows Notes header, a, b, Folders header, f, g. The tests compare rows, which
 * renders each row as its title with a star added for headers, and the two logs. A last test
 * covers BaseAdapter's clear and the CheckBox's measuring.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaVia.Umeugwa.CustomView.CheckBox;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of NoteAdapter: the Notes/Folders sections with their header rows,
 * positions across both sections, removal with the list's offsets, and the checked-item selection.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteAdapterTest {
    /**
     * Each entry holds the checked flag, the adapter position and the note's string form, in call
     * order.
     */
    private final List<String> checks = new ArrayList<>();
    /**
     * Starts at -1, so a 0 can only come from a real size report.
     */
    private int size = -1;
    private NoteAdapter adapter;
    private RecyclerView recycler;
    /**
     * Two notes and two folders, all under the Notes path.
     */
    private final Note a = note("a", false), b = note("b", false), f = note("f", true), g = note("g", true);

    private static Note note(String title, boolean folder) {
        // The creation date is set to the title, so each test note has its own.
        return new Note(title, "").setFolder(folder).setDateCreated(title).setParents("\\Notes");
    }

    @Before
    public void setUp() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The size callback stores the latest count, header rows included.
        adapter = new NoteAdapter(newSize -> size = newSize, new NoteAdapter.NoteActionCallback() {
            public void itemCheckChanged(boolean checked, int position, Note note) {
                checks.add(checked + " " + position + " " + note);
            }

            public void starChanged(boolean checked, int position, Note note) {
            }

            public void noteClicked(int position, Note note, View v) {
            }

            public void menuClicked(MenuItem m, int position, Note note) {
            }
        }, context, null);
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(adapter);
        // Adding empty lists creates no header rows, as the assertion of zero items checks.
        adapter.addNotes(new ArrayList<Note>());
        adapter.addFolders(new ArrayList<Note>());
        assertEquals(0, adapter.getItemCount());
        adapter.addNotes(new ArrayList<>(Arrays.asList(a, b)));
        adapter.addFolders(new ArrayList<>(Arrays.asList(f, g)));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            rows.add(adapter.getItem(i).getTitle() + (adapter.getItem(i).isHeader() ? "*" : ""));
        return rows;
    }

    private View row(int pos, int id) {
        // Only works for rows the recycler has laid out; other positions have no holder.
        return recycler.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void sectionsHoldHeadersAndMapPositions() {
        assertEquals(Arrays.asList("Notes*", "a", "b", "Folders*", "f", "g"), rows());
        assertEquals(Arrays.asList(a, b), adapter.getNotes());
        assertEquals(Arrays.asList(f, g), adapter.getFolders());
        // 6 counts 4 items and 2 headers.
        assertEquals(6, size);

        Note c = note("c", false), d = note("d", false), h = note("h", true);
        // Positions are adapter positions: 1 puts c just under the Notes header, and -1 adds d at
        // the end of the notes.
        adapter.addNote(c, 1);
        adapter.addNote(d, -1);
        // With c and d in place the Folders header is at 5, so 6 puts h first among the folders.
        adapter.addFolder(h, 6);
        assertEquals(Arrays.asList("Notes*", "c", "a", "b", "d", "Folders*", "h", "f", "g"), rows());
        // set replaces the row at a position: 8 is g and 3 is b.
        adapter.set(note("g2", true), 8);
        adapter.set(note("b2", false), 3);
        assertEquals(Arrays.asList("Notes*", "c", "a", "b2", "d", "Folders*", "h", "f", "g2"), rows());
        // The replaced row is rebound and shows the new title.
        assertEquals("b2", ((TextView) row(3, R.id.title)).getText().toString());

        // A folder added to an empty section brings its header back.
        adapter.clear();
        adapter.addFolder(h, -1);
        assertEquals(Arrays.asList("Folders*", "h"), rows());
        assertEquals(2, size);
    }

    @Test
    public void removingCheckedRowsWithOffsetsDropsEmptyHeaders() {
        // Rows 1, 2 and 4 are a, b and f.
        row(1, R.id.check).performClick();
        row(2, R.id.check).performClick();
        row(4, R.id.check).performClick();
        assertEquals(Arrays.asList("true 1 a", "true 2 b", "true 4 f"), checks);
        checks.clear();

        // As the list deletes a selection: the offset grows by one a row, and once more when a
        // header went with it.
        assertFalse(adapter.remove(1, 0));
        // b was at 2 and now sits at 2 - 1 = 1. It empties the Notes section, so its header goes
        // too and true is returned.
        assertTrue(adapter.remove(2, 1));
        assertEquals(Arrays.asList("Folders*", "f", "g"), rows());
        // f was at 4; with offset 3 (two rows and one header gone) it is at row 1, under the
        // Folders header.
        assertFalse(adapter.remove(4, 3));
        assertEquals(Arrays.asList("Folders*", "g"), rows());
        // Each removed checked row is unchecked and reported with its original position.
        assertEquals(Arrays.asList("false 1 a", "false 2 b", "false 4 f"), checks);
        assertEquals(0, adapter.getCheckedItems().size());
        // g goes, then the empty Folders header, and the size callback reports 0.
        assertTrue(adapter.remove(1, 0));
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, size);
    }

    @Test
    public void selectionShowsFolderChecksAndClears() {
        // Folder rows hide their check box until a selection starts.
        assertEquals(View.GONE, row(4, R.id.check).getVisibility());
        // A long press on f starts the selection and checks it, which is the first logged entry.
        recycler.findViewHolderForAdapterPosition(4).itemView.performLongClick();
        assertEquals(View.VISIBLE, row(5, R.id.check).getVisibility());
        row(1, R.id.check).performClick();
        // Checked items are keyed by adapter position.
        assertEquals(Arrays.asList(1, 4), Arrays.asList(adapter.getCheckedItems().keyAt(0),
                adapter.getCheckedItems().keyAt(1)));
        // A long press while something is selected does not select.
        recycler.findViewHolderForAdapterPosition(5).itemView.performLongClick();

        // Unchecking f is logged as false at 4.
        row(4, R.id.check).performClick();
        assertEquals(Arrays.asList("true 4 f", "true 1 a", "false 4 f"), checks);

        // A row inserted above a checked one shifts it: the stale selection is dropped.
        adapter.addNote(note("c", false), 1);
        assertEquals(0, adapter.getCheckedItems().size());
        assertEquals("false 1 a", checks.get(3));

        // After c went in at 1, b is at 3.
        row(3, R.id.check).performClick();
        adapter.clearSelection(false);
        adapter.clearSelection(true);
        assertEquals(0, adapter.getCheckedItems().size());
        // The two clearSelection calls between them add just one report, an uncheck with position
        // -1 and no note.
        assertEquals(Arrays.asList("true 3 b", "false -1 null"), checks.subList(4, checks.size()));
    }

    @Test
    public void baseClearReportsTheSizeAndCheckBoxesMeasure() {
        // A bare subclass that counts its own data list, enough to test clear on its own.
        BaseAdapter<RecyclerView.ViewHolder, String> base = new BaseAdapter<RecyclerView.ViewHolder, String>(
                recycler.getContext(), newSize -> size = newSize) {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return dataList.size();
            }
        };
        base.addData("x");
        base.clear();
        // clear reports the new size, 0, through the same callback.
        assertEquals(0, size);

        // One made in code lays out; an exact spec is the size taken.
        int exact = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        CheckBox made = new CheckBox(recycler.getContext());
        made.measure(exact, exact);
        made.layout(0, 0, 100, 100);
        View check = row(1, R.id.check);
        // The row's check box, measured with an exact 100 px spec both ways, takes 100 by 100.
        check.measure(exact, exact);
        assertEquals(Arrays.asList(100, 100), Arrays.asList(check.getMeasuredWidth(), check.getMeasuredHeight()));
    }
}
