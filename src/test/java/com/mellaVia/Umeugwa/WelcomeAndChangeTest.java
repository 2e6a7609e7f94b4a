/*
 * Checks two things about MainActivity: its start-up and its reloads. The first test sets no seen
 * flag, so the first launch starts WelcomeScreen. Its NEXT buttons are tapped until none is shown,
 * DONE finishes it, and a second launch starts nothing. The second test writes notes through
 * NoteUtil.insert, with and without notification, and watches the open list's row count. It then
 * checks that EntryProvider is registered for its authority.
 */
package com.mellaVia.Umeugwa;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Activity.MainActivity;
import com.mellaVia.Umeugwa.Activity.WelcomeScreen;
import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.EntryProvider;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The welcome screen is started once after install and not after it was seen.
 * A write from outside the open list notifies the folder's URI and the list reloads;
 * EntryProvider is registered for its authority.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndChangeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void welcomeScreenShowsOnceUntilItsPagesAreDone() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());

        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        TextView next;
        // Rows.text returns null once no visible view shows "NEXT", which ends the loop on the
        // last page.
        while ((next = Rows.text(screen.getWindow().getDecorView(), "NEXT")) != null)
            next.performClick();
        Rows.text(screen.getWindow().getDecorView(), "DONE").performClick();
        assertTrue(screen.isFinishing());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DONE stored the seen flag, so the second launch starts no activity.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void notifiedWriteReloadsTheOpenFolder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) main.findViewById(R.id.recycler);
        Wait.settle();
        // No notes are stored yet, so the list shows no rows, not even headers.
        assertEquals(0, recycler.getAdapter().getItemCount());

        // A write that does not notify leaves the list as it was; the next, notified one reloads it.
        NoteUtil.insert(note("quiet", "1"), context, false);
        Wait.settle();
        assertEquals(0, recycler.getAdapter().getItemCount());
        NoteUtil.insert(note("loud", "2"), context, true);
        // The three rows are the "Notes" header and both notes: the quiet insert was stored too,
        // and it appears with the reload.
        Wait.until(() -> recycler.getAdapter().getItemCount() == 3);

        ProviderInfo provider = context.getPackageManager().resolveContentProvider(DatabaseColumns.AUTHORITY, 0);
        assertEquals(EntryProvider.class.getName(), provider.name);
        // The provider answers text/plain as the type of the entry URI.
        assertEquals("text/plain", context.getContentResolver().getType(DatabaseColumns.uri));
    }

    private Note note(String title, String created) {
        Note note = new Note(title, "").setDateCreated(created);
        // setPath under the root places the note in the "\Notes" folder that the list shows, and
        // the created string keys the row.
        NoteUtil.setPath(NoteUtil.getRootNote(), note);
        return note;
    }
}
