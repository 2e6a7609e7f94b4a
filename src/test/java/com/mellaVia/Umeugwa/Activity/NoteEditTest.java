/*
 * Robolectric tests that drive the note list (MainActivity) and the note page (PageActivity) by
 * hand. They seed rows with helpers shared from MainListTest, then check both the list's visible
 * rows and the stored columns. Each trip to a page is an openRow followed by a leave. openRow
 * clicks a row, pauses and stops the shared mainController, and builds the page from a parcelled
 * copy of the requested intent. leave backs out, restarts that same controller and hands it the
 * page's result, so the two calls must always come in that order. Storage is checked by polling
 * stored, which finds a note by its creation date.
 */
package com.mellaVia.Umeugwa.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Rows;
import com.mellaVia.Umeugwa.CustomView.TextBox;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;

import static com.mellaVia.Umeugwa.Activity.MainListTest.launch;
import static com.mellaVia.Umeugwa.Activity.MainListTest.list;
import static com.mellaVia.Umeugwa.Activity.MainListTest.mainController;
import static com.mellaVia.Umeugwa.Activity.MainListTest.rows;
import static com.mellaVia.Umeugwa.Activity.MainListTest.seed;
import static com.mellaVia.Umeugwa.Activity.MainListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A note's page opened from the list: edit, star and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditTest {

    @Before
    public void setUp() {
        // Runs against the shared application before each test, ahead of any launch.
        Rows.skipWelcome(RuntimeEnvironment.getApplication());
    }

    @Test
    public void editedNoteUpdatesRowAndStorage() throws Exception {
        // The note is seeded first and then given a body, which the update below writes before the
        // list launches.
        Note note = seed("Title", "\\Notes", false).setContent("Body");
        try (EntryDataBase db = MainListTest.db()) {
            db.update(note, false);
        }
        MainActivity main = launch();
        // The list fills in asynchronously, so the test waits for the row before clicking it.
        Wait.until(() -> rows(main).contains("Title"));

        // Row 0 is the Notes header, so row 1 is the seeded note.
        PageActivity page = openRow(main, 1);
        TextBox content = page.findViewById(R.id.textBox);
        assertEquals("Title", ((TextView) page.findViewById(R.id.title)).getText().toString().trim());
        assertEquals("Body", content.getText().toString().trim());
        // The click, the new text and the Done action act like a user's edit; the result is read
        // only once leave has delivered it.
        content.performClick();
        content.setText("Changed");
        content.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent result = leave(main, page);
        // An edit returns RESULT_OK under the result_code extra; a delete from the page returns 3
        // there instead, as the delete test shows.
        assertEquals(Activity.RESULT_OK, result.getIntExtra("result_code", 0));

        // Child 1 is the edited note's row under the header, and it is rebound with the new text.
        TextView row = list(main).getChildAt(1).findViewById(R.id.note);
        assertEquals("Changed", row.getText().toString().trim());
        // The stored content can lag behind the row, so it is polled.
        Wait.until(() -> stored(note, "content").contains("Changed"));
    }

    @Test
    public void starFromRowAndPageThenStarListOpensFolder() throws Exception {
        Note first = seed("First", "\\Notes", false);
        Note second = seed("Second", "\\Notes", false);
        // The folder is marked starred before the update writes it, so it shows in the star list
        // without a click.
        Note folder = seed("Box", "\\Notes", true).setStarred(true);
        try (EntryDataBase db = MainListTest.db()) {
            db.update(folder, false);
        }
        // Inside sits under the folder's path, so it is not a top-level row; the 5 rows are Notes,
        // First, Second, Folders and Box.
        seed("Inside", "\\Notes\\Box", false);
        MainActivity main = launch();
        Wait.until(() -> rows(main).size() == 5);

        // Row 1 is First; its own star view is clicked.
        list(main).getChildAt(1).findViewById(R.id.star).performClick();
        Wait.until(() -> "1".equals(stored(first, "starred")));

        // Row 2 is Second, starred this time from the star action view in the page's options menu.
        PageActivity page = openRow(main, 2);
        Menu menu = shadowOf(page).getOptionsMenu();
        menu.findItem(R.id.star).getActionView().performClick();
        leave(main, page);
        Wait.until(() -> "1".equals(stored(second, "starred")));

        // The starred menu item starts StarActivity for a result, and the test builds that
        // activity from the same intent.
        shadowOf(main).clickMenuItem(R.id.starred);
        Intent starIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        StarActivity star = Robolectric.buildActivity(StarActivity.class, starIntent).setup().get();
        RecyclerView starList = star.getSupportFragmentManager().findFragmentByTag("StarFragment")
                .getView().findViewById(R.id.recycler);
        Wait.until(() -> MainListTest.texts(starList, R.id.title).size() == 5);
        // The star list groups the two starred notes under a Notes header and the starred folder
        // under a Folders header.
        assertEquals(List.of("Notes", "First", "Second", "Folders", "Box"), MainListTest.texts(starList, R.id.title));

        // Child 4 is Box; clicking it finishes StarActivity, and its result is passed back to the
        // list by hand.
        starList.getChildAt(4).performClick();
        assertTrue(star.isFinishing());
        shadowOf(main).receiveResult(starIntent, shadowOf(star).getResultCode(), shadowOf(star).getResultIntent());
        Wait.until(() -> rows(main).contains("Inside"));
        // Opening the folder adds one back stack entry, and its child Inside appears in the rows.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deleteFromPageAndSwipeWithUndo() throws Exception {
        Note gone = seed("Gone", "\\Notes", false);
        Note kept = seed("Kept", "\\Notes", false);
        // Old is a folder with one child, inOld, which lets the test check a folder delete against
        // its contents.
        seed("Old", "\\Notes", true);
        seed("inOld", "\\Notes\\Old", false);
        MainActivity main = launch();
        Wait.until(() -> rows(main).size() == 5);

        PageActivity page = openRow(main, 1);
        // Delete is chosen from the page's options menu; the idle lets the confirmation dialog
        // fragment show before its positive button is clicked.
        page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.delete));
        shadowOf(page.getMainLooper()).idle();
        MainListTest.dialog(page, "AlertMessageFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(page.getMainLooper()).idle();
        // A delete makes the page finish itself, so leave skips onBackPressed and returns result
        // code 3.
        assertEquals(3, leave(main, page).getIntExtra("result_code", 0));
        assertEquals(List.of("Notes", "Kept", "Folders", "Old"), rows(main));
        Wait.until(() -> stored(gone, "title") == null);
        // Ten seconds pass on the list's looper so the delayed work from the page delete runs out
        // before the swipes start.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Swiping Kept removes it from storage at once. Its Notes section is left empty, so the
        // header goes too.
        swipe(list(main), 1);
        Wait.until(() -> stored(kept, "title") == null);
        assertEquals(List.of("Folders", "Old"), rows(main));
        // Undo writes Kept back and brings back both the row and its header.
        View undo = Rows.text(main.getWindow().getDecorView(), "Undo");
        undo.performClick();
        Wait.until(() -> "Kept".equals(stored(kept, "title")));
        assertEquals(List.of("Notes", "Kept", "Folders", "Old"), rows(main));

        // Row 3 is the folder Old. Its row and the Folders header go at once, but the stored
        // folder stays until the delay passes.
        swipe(list(main), 3);
        assertEquals(List.of("Notes", "Kept"), rows(main));
        Wait.settle();
        assertEquals(List.of("Old"), titles("\\Notes", true));
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten more seconds both the folder and its child are gone from storage.
        Wait.until(() -> titles("\\Notes", true).isEmpty() && titles("\\Notes\\Old", false).isEmpty());
        assertEquals(List.of("Notes", "Kept"), rows(main));
    }

    @Test
    public void undoOfASecondDeleteRestoresItsOwnItem() throws Exception {
        Note note = seed("Note", "\\Notes", false);
        seed("Box", "\\Notes", true);
        MainActivity main = launch();
        Wait.until(() -> rows(main).size() == 4);

        // The first swipe removes Note and its header, so Box moves up to row 1 and the second
        // swipe removes Box.
        swipe(list(main), 1);
        Wait.until(() -> stored(note, "title") == null);
        swipe(list(main), 1);
        Wait.settle();
        Rows.text(main.getWindow().getDecorView(), "Undo").performClick();
        Wait.settle();
        // Undo restores only Box, the last removal, while Note stays deleted.
        assertEquals(List.of("Folders", "Box"), rows(main));
        assertEquals(List.of("Box"), titles("\\Notes", true));
    }

    /** Taps the row and starts the page it asked for, the list's activity going to the back. */
    private static PageActivity openRow(MainActivity main, int row) {
        list(main).getChildAt(row).performClick();
        // The click does not start the page; the test reads the intent the list asked to start.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The list is paused and stopped as if the page covered it; leave later restarts it from
        // this stopped state.
        mainController.pause().stop();
        // The page gets a parcelled copy, so edits on its notes do not reach the objects the list
        // holds.
        PageActivity page = Robolectric.buildActivity(PageActivity.class, parcel(intent)).setup().get();
        // Pending main-looper work from the page's setup runs before the test touches its views.
        shadowOf(page.getMainLooper()).idle();
        return page;
    }

    /** Backs out of the page (unless it closed itself); the list restarts and gets the result. */
    private static Intent leave(MainActivity main, PageActivity page) {
        // A page that finished itself, as after a delete, is not backed out of a second time.
        if (!page.isFinishing()) page.onBackPressed();
        Intent result = parcel(shadowOf(page).getResultIntent());
        // As on a device, the result comes after restart and start but before resume.
        mainController.restart().start();
        shadowOf(main).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), result);
        mainController.resume();
        // The main looper is drained so the list finishes applying the result before the test
        // checks its rows.
        shadowOf(main.getMainLooper()).idle();
        return result;
    }

    /** The intent as another activity gets it: its notes are copies. */
    private static Intent parcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound to its start so the copy reads what was just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once the copy is built.
        parcel.recycle();
        return copy;
    }

    /** Drags the row sideways past half its width. */
    private static void swipe(RecyclerView recycler, int row) {
        View v = recycler.getChildAt(row);
        // Touches run along the row's vertical middle.
        float y = v.getTop() + v.getHeight() / 2f, w = v.getWidth();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The drag goes from x 10 to 60 and then to 80% of the width; for a 1000 px row that ends
        // at 800, past half.
        float[] xs = {10, 60, w * .8f, w * .8f};
        for (int i = 0; i < 4; i++)
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
        // The main looper is drained so the swipe's callbacks run before the test checks the rows.
        shadowOf(recycler.getContext().getMainLooper()).idle();
    }

    /** A stored column of note, or null when the note is not stored. */
    private static String stored(Note note, String column) {
        try (EntryDataBase db = MainListTest.db();
             Cursor c = db.query("date_created = ?", new String[]{note.getDateCreated()})) {
            // A missing row gives null, which the delete tests wait for.
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }
}
