/*
 * Drives MainActivity through its UI using the Rows and Wait helpers. Each test starts from two
 * notes and two folders under the root and waits until the adapter reports six items. Rows are
 * selected through their check views or by a long press, and barTitle reads the count from
 * ActionModeFragment, returning null once the bar is gone. The right button deletes after the
 * AlertMessageFragment confirmation. The left button starts PickerActivity for a result, which the
 * tests feed back with receiveResult. parentOf reads a row's stored parent, which is null after
 * deletion.
 */
package com.mellaVia.Umeugwa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Activity.MainActivity;
import com.mellaVia.Umeugwa.Activity.PickerActivity;
import com.mellaVia.Umeugwa.Fragments.ActionModeFragment;
import com.mellaVia.Umeugwa.Parcelables.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Multi-select from the row checkboxes, the action-mode bar, delete after confirmation,
 * and move through the folder picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {
    private Context context;
    private MainActivity main;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Rows.skipWelcome(context);
        Rows.seed(context, "a", "x", "\\Notes", false, 1000);
        Rows.seed(context, "b", "y", "\\Notes", false, 2000);
        Rows.seed(context, "Dest", "", "\\Notes", true, 3000);
        Rows.seed(context, "Self", "", "\\Notes", true, 4000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recycler = (RecyclerView) main.findViewById(R.id.recycler);
        // The adapter is filled asynchronously, so the test waits for all six items before
        // selecting.
        Wait.until(() -> recycler.getAdapter().getItemCount() == 6);
    }

    private void check(int pos) throws Exception {
        recycler.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.check).performClick();
        // Lets the selection change and the bar update before the caller asserts.
        Wait.settle();
    }

    private String barTitle() {
        ActionModeFragment bar = (ActionModeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ActionModeFragment.TAG);
        // Null both when the fragment does not exist and when it is not added, so a closed bar
        // counts as no title.
        return bar == null || !bar.isAdded() ? null
                : ((TextView) bar.getView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void checkedRowsShowCountAndAreDeletedAfterConfirmation() throws Exception {
        check(1);
        assertEquals("1 note selected", barTitle());
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        check(2);
        assertEquals("2 notes selected", barTitle());

        main.findViewById(R.id.right).performClick();
        Wait.settle();
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("AlertMessageFragment");
        // Before confirmation the note is still stored.
        assertNotNull(parentOf("a"));
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> parentOf("a") == null && parentOf("b") == null);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertNull(barTitle());
    }

    @Test
    public void movePicksDestinationButNotTheFolderItself() throws Exception {
        check(1);
        main.findViewById(R.id.left).performClick();
        // The left button starts the picker for a result rather than moving anything itself.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker starts at the root, notes dimmed; open Dest (row 4) and pick it.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick.intent).setup().get();
        RecyclerView folders = (RecyclerView) picker.findViewById(R.id.recycler);
        Wait.until(() -> folders.getAdapter().getItemCount() == 6);
        // Row 4 of the picker is Dest; clicking it opens that folder, and actionButton then picks
        // the folder now shown.
        folders.findViewHolderForAdapterPosition(4).itemView.performClick();
        Wait.settle();
        picker.findViewById(R.id.actionButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not pass results between activities, so the picker's result intent is
        // handed to main by hand.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Wait.until(() -> "\\Notes\\Dest".equals(parentOf("a")));
        assertNotNull(Rows.text(main.getWindow().getDecorView(), "1 note moved"));

        // Folder Self (now row 4) is selected by a long press and offered itself as destination.
        recycler.findViewHolderForAdapterPosition(4).itemView.performLongClick();
        Wait.settle();
        main.findViewById(R.id.left).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        // The result is the folder being moved, taken from the filter extra, so Self is offered as
        // its own destination.
        Intent self = new Intent().putExtra(PickerActivity.RESULT_SELECTION,
                (Note) pick.intent.getParcelableExtra("com.umeugwa.param_FILTER"));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, self);
        Wait.settle();
        assertNotNull(Rows.text(main.getWindow().getDecorView(), "1 note could not be moved"));
        // The failed move leaves Self's path unchanged.
        assertEquals("\\Notes", parentOf("Self"));
    }

    @Test
    public void moveThatLeavesSomeItemsBehindEndsTheSelectionAndItsBar() throws Exception {
        check(1);
        // Rows 1 and 4 select note a and folder Dest.
        check(4);
        assertEquals("2 notes selected", barTitle());
        main.findViewById(R.id.left).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Dest, the second item, is offered as the destination: note a goes in, Dest cannot.
        Note dest = new Note("Dest", "").setParents("\\Notes").setFolder(true);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(PickerActivity.RESULT_SELECTION, dest));
        Wait.until(() -> "\\Notes\\Dest".equals(parentOf("a")));
        assertNotNull(Rows.text(main.getWindow().getDecorView(), "1 note could not be moved"));
        // Even though one item stayed behind, the selection ends and the bar closes.
        assertNull(barTitle());
    }

    private String parentOf(String title) {
        return Rows.stored(context, "parent", "title = ?", title);
    }
}
