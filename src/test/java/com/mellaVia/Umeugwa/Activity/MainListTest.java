/*
 * Robolectric tests drive MainActivity as a user would, after seeding rows straight into
 * EntryDataBase, then check both the rows on screen and what the database holds. Helpers reach the
 * RecyclerView of the fragment in listContainer, tap row popups and dialogs, and use Wait to poll
 * until background writes and reloads show up. launch keeps its controller in a static field so a
 * test can pause and restart the activity around another one.
 */
package com.mellaVia.Umeugwa.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Rows;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's list: main screen, creating notes and folders, and folder navigation with
 * the row menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    /**
     * Shared by every seed call, so each seeded note gets distinct date values: the first is
     * "c1"/"m1", the next "c2"/"m2".
     */
    private static int created;
    static ActivityController<MainActivity> mainController;

    @Before
    public void setUp() {
        Rows.skipWelcome(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mainScreenShowsRootItemsUnderHeadersOrEmptyViews() throws Exception {
        MainActivity empty = launch();
        // With nothing seeded, the note empty view must appear.
        Wait.until(() -> visible(empty, R.id.emptyNote));

        // "Deep" sits under \Notes\Other, a folder never seeded, so it must not show at the root;
        // the four expected rows are two headers and the two root items.
        seed("Shopping", "\\Notes", false);
        seed("Work", "\\Notes", true);
        seed("Deep", "\\Notes\\Other", false);
        MainActivity main = launch();
        Wait.until(() -> rows(main).size() == 4);
        assertEquals(List.of("Notes", "Shopping", "Folders", "Work"), rows(main));
        assertFalse(visible(main, R.id.emptyNote) || visible(main, R.id.emptyFolder));

        // Index 3 is the Work folder row, following the order asserted above.
        list(main).getChildAt(3).performClick();
        Wait.until(() -> visible(main, R.id.emptyFolder));
        assertFalse(visible(main, R.id.emptyNote));
    }

    @Test
    public void fabCreatesFolderAndNote() throws Exception {
        MainActivity main = launch();
        Wait.until(() -> visible(main, R.id.emptyNote));

        // Item 1 of the chooser makes a folder, which is written at once under \Notes.
        create(main, 1, "Trips");
        Wait.until(() -> rows(main).contains("Trips"));
        assertEquals(List.of("Trips"), titles("\\Notes", true));

        // Item 0 makes a note instead, which opens PageActivity in mode 0 rather than writing a
        // row.
        create(main, 0, "Groceries");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra(PageActivity.MODE, -2));
        // Main is paused and stopped as when another activity covers it, and is restarted below
        // after the page is left.
        mainController.pause().stop();
        PageActivity pageActivity = Robolectric.buildActivity(PageActivity.class, page).setup().get();
        Wait.settle();
        // Nothing is stored while the page is open; the note appears only after back.
        assertTrue(titles("\\Notes", false).isEmpty());
        pageActivity.onBackPressed();
        mainController.restart().start().resume();
        Wait.until(() -> rows(main).contains("Groceries"));
        assertEquals(List.of("Groceries"), titles("\\Notes", false));
    }

    @Test
    public void foldersOpenWithHistoryAndBackOut() throws Exception {
        seed("A", "\\Notes", true);
        seed("B", "\\Notes\\A", true);
        seed("inB", "\\Notes\\A\\B", false);
        MainActivity main = launch();
        Wait.until(() -> rows(main).contains("A"));

        // Index 1 is the first item after the Folders header: A at the root, then B inside A.
        list(main).getChildAt(1).performClick();
        Wait.until(() -> rows(main).contains("B"));
        list(main).getChildAt(1).performClick();
        Wait.until(() -> rows(main).contains("inB"));
        // Each opened folder adds one back-stack entry: two for A then B.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        RecyclerView history = main.findViewById(R.id.historyBar);
        assertEquals(List.of(main.getString(R.string.app_name), "A", "B"), texts(history, R.id.history));

        main.onBackPressed();
        Wait.until(() -> rows(main).contains("B"));
        assertEquals(List.of(main.getString(R.string.app_name), "A"), texts(history, R.id.history));

        // Tapping the first trail entry pops back to the root: the back stack empties and the
        // trail shrinks to one entry.
        history.getChildAt(0).performClick();
        Wait.until(() -> rows(main).contains("A"));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void rowMenuRenamesMovesAndDeletesFolder() throws Exception {
        seed("A", "\\Notes", true);
        seed("B", "\\Notes", true);
        seed("C", "\\Notes", true);
        seed("inA", "\\Notes\\A", false);
        MainActivity main = launch();
        Wait.until(() -> rows(main).size() == 4);

        // Row 1 is folder A; renaming it also rewrites the stored parent of its note inA, which
        // the next wait checks.
        rowMenu(main, 1, R.id.rename);
        AlertDialog input = dialog(main, "UserInputFragment");
        ((EditText) input.findViewById(R.id.textBox)).setText("Renamed");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> titles("\\Notes\\Renamed", false).contains("inA"));
        Wait.until(() -> rows(main).equals(List.of("Folders", "Renamed", "B", "C")));

        // Kept to notice when the list later rebuilds its row views.
        View renamedRow = list(main).getChildAt(1);
        // Row 3 is folder C; move opens PickerActivity for a result.
        rowMenu(main, 3, R.id.move);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        Note b = new Note("B", "").setParents("\\Notes").setFolder(true);
        // Feeds back folder B as the picker's selection, under the key the activity reads.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("com.umeugwa.RESULT_SELECTION", b));
        // C is now stored under \Notes\B and has left the root list.
        Wait.until(() -> titles("\\Notes\\B", true).contains("C"));
        assertEquals(List.of("Folders", "Renamed", "B"), rows(main));
        // The move notifies this folder, whose list reloads; the delete comes after that.
        Wait.until(() -> list(main).getChildAt(1) != renamedRow);

        // Row 2 is B; the check follows without waiting, so the row must leave the list at once.
        rowMenu(main, 2, R.id.delete);
        assertEquals(List.of("Folders", "Renamed"), rows(main));
    }

    /** Clicks the row's popup button and the menu item, as the user's tap would. */
    private static void rowMenu(MainActivity main, int row, int item) {
        // folderInfo is the row's button that opens its popup menu.
        list(main).getChildAt(row).findViewById(R.id.folderInfo).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Runs the work posted on the main thread, such as dialogs the menu action shows.
        shadowOf(main.getMainLooper()).idle();
    }

    /** Fab, then item (0 note, 1 folder) of the chooser, then the name typed and OK. */
    private static void create(MainActivity main, int item, String name) {
        main.findViewById(R.id.fab).performClick();
        shadowOf(main.getMainLooper()).idle();
        AlertDialog chooser = dialog(main, "NoteCreateDialog");
        ListView items = chooser.findViewById(android.R.id.list);
        // Guards the index: the chooser entry at item must carry the expected label.
        assertEquals(item == 0 ? "Note" : "Folder", items.getItemAtPosition(item));
        items.performItemClick(items.getChildAt(item), item, item);
        shadowOf(main.getMainLooper()).idle();
        AlertDialog input = dialog(main, "InputFragment");
        ((EditText) input.findViewById(R.id.textBox)).setText(name);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /** The dialog of the dialog fragment shown under tag. */
    static AlertDialog dialog(FragmentActivity activity, String tag) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static MainActivity launch() {
        // setup takes the activity through create, start and resume; the controller is kept so
        // tests can move the lifecycle later.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    static Note seed(String title, String parent, boolean folder) {
        Note note = new Note(title, "").setParents(parent).setFolder(folder)
                .setDateCreated("c" + (++created)).setDateModified("m" + created);
        // Try-with-resources closes the database after the single insert.
        try (EntryDataBase db = db()) {
            db.newEntry(note, false);
        }
        return note;
    }

    /** Plain titles stored under parent, folders or notes. */
    static List<String> titles(String parent, boolean folders) {
        List<String> out = new ArrayList<>();
        // Titles are passed through Html.fromHtml and trimmed, so stored markup and trailing line
        // breaks do not affect comparisons.
        try (EntryDataBase db = db(); Cursor c = db.query("parent = ?", new String[]{parent})) {
            while (c.moveToNext())
                if ((c.getInt(c.getColumnIndex("isFolder")) == 1) == folders) out.add(Html.fromHtml(c.getString(c.getColumnIndex("title"))).toString().trim());
        }
        return out;
    }

    static EntryDataBase db() {
        return new EntryDataBase(RuntimeEnvironment.getApplication(), 3);
    }

    static RecyclerView list(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.listContainer)
                .getView().findViewById(R.id.recycler);
    }

    static List<String> rows(MainActivity main) {
        return texts(list(main), R.id.title);
    }

    static List<String> texts(RecyclerView recycler, int id) {
        List<String> out = new ArrayList<>();
        // Only row views currently attached are read, so the lists reflect what is laid out on
        // screen.
        for (int i = 0; i < recycler.getChildCount(); i++)
            out.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString().trim());
        return out;
    }

    static boolean visible(MainActivity main, int id) {
        View root = main.getSupportFragmentManager().findFragmentById(R.id.listContainer).getView();
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
