/*
 * Checks list order and display through the main menu. setUp seeds three notes and two folders
 * with different times and content lengths, opens MainActivity and waits until seven rows show: a
 * "Notes" header, the three notes, a "Folders" header and the two folders. Each test acts through
 * the menu or a touch gesture, idles the looper, and reads titles or row layouts back by adapter
 * position.
 */
package com.mellaVia.Umeugwa;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sorting by name, date and size from the menu, pull to refresh, and the grid/list switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SortDisplayTest {
    private Context context;
    private MainActivity main;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Rows.skipWelcome(context);
        // Times and lengths are set so each sort gives a different order: by date, c, a, b
        // (1000_000, 2000_000, 3000_000 ms); by content length, b (12), a (3), c (0).
        Rows.seed(context, "b", "longest text", "\\Notes", false, 3000_000);
        Rows.seed(context, "c", "", "\\Notes", false, 1000_000);
        Rows.seed(context, "a", "mid", "\\Notes", false, 2000_000);
        Rows.seed(context, "Zf", "", "\\Notes", true, 5000_000);
        Rows.seed(context, "Af", "", "\\Notes", true, 4000_000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recycler = (RecyclerView) main.findViewById(R.id.recycler);
        Wait.until(() -> recycler.getAdapter().getItemCount() == 7);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the title of every laid-out row, headers included.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++)
            titles.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title)).getText().toString());
        return titles;
    }

    private List<String> sortBy(int id) throws Exception {
        shadowOf(main).clickMenuItem(id);
        Wait.settle();
        return titles();
    }

    @Test
    public void menuSortsNotesAndFoldersByNameDateAndSize() throws Exception {
        // The folders stay Af, Zf in all three orders. Af comes first both by name and by date
        // (4000_000 before 5000_000), and both folders are empty, so these cases cannot tell the
        // folder sorts apart.
        assertEquals(Arrays.asList("Notes", "a", "b", "c", "Folders", "Af", "Zf"), sortBy(R.id.sortByName));
        // Date order puts the oldest first, and size order puts the longest content first.
        assertEquals(Arrays.asList("Notes", "c", "a", "b", "Folders", "Af", "Zf"), sortBy(R.id.sortByDate));
        assertEquals(Arrays.asList("Notes", "b", "a", "c", "Folders", "Af", "Zf"), sortBy(R.id.sortBySize));
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        // Seeding writes straight to the database without notifying, so the count stays at 7 until
        // a refresh.
        Rows.seed(context, "new", "", "\\Notes", false, 6000_000);
        Wait.settle();
        assertEquals(7, recycler.getAdapter().getItemCount());

        View swipe = main.findViewById(R.id.swipeLayout);
        long t = SystemClock.uptimeMillis();
        // A downward drag on the swipe layout, from y 10 to 600, starts a refresh that reloads the
        // list to 8 rows.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        Wait.until(() -> recycler.getAdapter().getItemCount() == 8);
    }

    @Test
    public void displayModeSwitchesBetweenGridAndListRows() throws Exception {
        // Each tap on the menu item flips the layout manager: to a staggered grid first, then back
        // to linear.
        shadowOf(main).clickMenuItem(R.id.displayMode);
        Wait.settle();
        assertTrue(recycler.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // Grid rows (row_note_grid, row_folder_grid) stack vertically; list rows lie horizontally.
        assertEquals(LinearLayout.VERTICAL, orientation(1));
        // Position 1 is the first note and position 5 the first folder, so both row types are
        // checked.
        assertEquals(LinearLayout.VERTICAL, orientation(5));

        shadowOf(main).clickMenuItem(R.id.displayMode);
        Wait.settle();
        assertTrue(recycler.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(LinearLayout.HORIZONTAL, orientation(1));
        assertEquals(LinearLayout.HORIZONTAL, orientation(5));
    }

    private int orientation(int pos) {
        // The row roots are LinearLayouts in both modes; only their orientation changes.
        return ((LinearLayout) recycler.findViewHolderForAdapterPosition(pos).itemView).getOrientation();
    }
}
