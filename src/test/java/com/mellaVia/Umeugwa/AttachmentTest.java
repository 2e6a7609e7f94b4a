/*
 * Robolectric tests of attachments on the note page and the full-screen attachment view, using the
 * real entry, attachment and link databases. Notes are written with seedNote and keyed by their
 * creation date. stored puts a sized file under the storage root, adds its attachment row and
 * links it to notes. links counts a note's link rows. Outside apps are faked with resolvable, so
 * the page's prompts start intents that each test answers with receiveResult. Background work is
 * awaited with Wait.until or Wait.settle, and each media source the page plays is registered with
 * ShadowMediaPlayer first.
 */
package com.mellaVia.Umeugwa;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mellaVia.Umeugwa.Activity.FullAttachmentActivity;
import com.mellaVia.Umeugwa.Activity.PageActivity;
import com.mellaVia.Umeugwa.Database.AttachmentColumns;
import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.EntryDataBase;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Managers.StorageManager;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attachments in a note (pick or capture, speech with its audio, play / pause, delete with
 * Undo, full screen with properties, unlink and delete), plus the rules of PropertyFragment's size
 * text and AttachmentAdapter's row kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Note seedNote(String title, String created) {
        Note note = new Note(title, "body").setDateCreated(created).setDateModified(created)
                .setParents("\\Notes");
        // The note is written straight to the entry table before any page opens.
        new EntryDataBase(app, 3).newEntry(note, false);
        return note;
    }

    private ActivityController<PageActivity> page(Note note) {
        // The page is built from an intent carrying the note, with position 0 and mode -1.
        Intent intent = new Intent(app, PageActivity.class).putExtra(PageActivity.NOTE, note)
                .putExtra(PageActivity.POS, 0).putExtra(PageActivity.MODE, -1);
        return Robolectric.buildActivity(PageActivity.class, intent).setup();
    }

    private PageActivity openPage(Note note) {
        return page(note).get();
    }

    private File file(String name, int size) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a zero-filled file of the given size in the cache directory.
            out.write(new byte[size]);
        }
        return f;
    }

    /** Lets an outside app answer the intent. */
    private void resolvable(Intent intent) {
        // A ResolveInfo with activity and application info filled in makes the shadow package
        // manager return a match for this exact intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "ext";
        info.activityInfo.name = "ext.App";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "ext";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Clicks a bottom bar item, then the prompt's option at pos; returns what was started. */
    private Intent prompt(PageActivity page, int item, int pos) {
        page.findViewById(R.id.bottomBar).findViewById(item).performClick();
        // The idle lets the prompt dialog show before its options list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
        // Clicks the option at pos, passing pos as both the position and the id.
        options.performItemClick(options.getChildAt(pos), pos, pos);
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    @Test
    public void pickedImageAndRecordedVideoAreStoredLinkedAndShown() throws Exception {
        Note note = seedNote("Trip", "1000");
        // The camera feature and handlers for picking an image and capturing video are set up
        // before the page opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        resolvable(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        resolvable(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        PageActivity page = openPage(note);
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.attachments);

        Intent pick = prompt(page, R.id.camera, 1);
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.fromFile(file("cat.png", 100));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Wait.until(() -> grid.getChildCount() == 1);
        // The picked file is copied into the storage root under its own name.
        assertTrue(new File(StorageManager.getRoot(app), "cat.png").exists());
        Wait.until(() -> links("1000") == 1);
        // A plain path, with no scheme or authority, cannot be copied and gives no location.
        assertNull(new StorageManager(app).transfer(new Attachment().setName("raw.png")
                .setLocation(file("raw.png", 10).getPath())));

        // A picked document is refused: the page says so, links nothing and stores no file.
        pick = prompt(page, R.id.camera, 1);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("doc.pdf", 100))));
        Wait.until(() -> "application/pdf not supported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, grid.getChildCount());
        assertFalse(new File(StorageManager.getRoot(app), "doc.pdf").exists());
        assertEquals(1, links("1000"));

        // Option 0 of the video prompt starts a capture with an output uri. The test creates that
        // file itself and returns no data, as a camera app would.
        Intent record = prompt(page, R.id.video, 0);
        Uri output = record.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new FileOutputStream(new File(StorageManager.getRoot(app), output.getLastPathSegment())).close();
        shadowOf(page).receiveResult(record, Activity.RESULT_OK, null);
        assertEquals(2, grid.getChildCount());
        // The video row shows its play overlay.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.playIcon).getVisibility());
        Wait.until(() -> links("1000") == 2);
    }

    @Test
    public void speechTextIsAppendedAndItsAudioPlaysPausesResumesAndDeletesWithUndo() throws Exception {
        Note note = seedNote("Memo", "2000");
        // RECORD_AUDIO is granted up front, so the audio button starts recognition directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        resolvable(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        PageActivity page = openPage(note);
        page.findViewById(R.id.bottomBar).findViewById(R.id.audio).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());

        Uri recorded = Uri.fromFile(file("memo.amr", 500));
        // The recording is given a 65000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, recorded), new MediaInfo(65000, 0));
        Intent heard = new Intent().setData(recorded).putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("buy milk", "by milk")));
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, heard);
        // Only the first recognized phrase is added to the body, after a space.
        assertEquals("body buy milk", ((TextView) page.findViewById(R.id.textBox)).getText().toString());
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.attachments);
        Wait.until(() -> grid.getChildCount() == 1);
        View row = grid.getChildAt(0);
        // 65000 ms is 65 s, shown as 1:05.
        assertEquals("1:05", ((TextView) row.findViewById(R.id.time)).getText().toString());

        // play, pause after five seconds, then play resumes where it paused
        Uri stored = FileProvider.getUriForFile(app, StorageManager.AUTHORITY,
                new File(StorageManager.getRoot(app), "memo.amr"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, stored), new MediaInfo(65000, 0));
        row.findViewById(R.id.playButton).performClick();
        // The player is read from the AudioManager fragment's mediaPlayer field.
        MediaPlayer player = ReflectionHelpers.getField(
                page.getSupportFragmentManager().findFragmentByTag("AudioManager"), "mediaPlayer");
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        row.findViewById(R.id.pauseButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        row.findViewById(R.id.playButton).performClick();
        assertTrue(player.isPlaying());
        // After five seconds of play and a pause, playing again resumes at 5000 ms or later.
        assertTrue(player.getCurrentPosition() >= 5000);
        Wait.until(() -> links("2000") == 1);

        // delete after confirming, then undo
        row.findViewById(R.id.deleteButton).performClick();
        // The settle lets the confirmation dialog show before its positive button is clicked.
        Wait.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.settle();
        assertEquals(0, grid.getChildCount());
        Rows.text(page.getWindow().getDecorView(), "Undo").performClick();
        Wait.settle();
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void audioRowsAndPlayerFollowFailedLoadsReusedRowsUserPausesAndThePageLifecycle() throws Exception {
        Note note = seedNote("Clips", "6000");
        Attachment bad = stored("bad.amr", 10, Attachment.Extension.AUD, "6000");
        Attachment clip = stored("clip.amr", 10, Attachment.Extension.AUD, "6000");
        // Loading bad throws an IOException, while clip loads with a 65 s duration.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(bad.getLocation())),
                new IOException("unreadable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clip.getLocation())),
                new MediaInfo(65000, 0));
        ActivityController<PageActivity> controller = page(note);
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.attachments);
        Wait.until(() -> grid.getChildCount() == 2);
        View badRow = grid.getChildAt(0), clipRow = grid.getChildAt(1);

        // A clip that fails to load puts its row back to its play button.
        badRow.findViewById(R.id.playButton).performClick();
        Wait.settle();
        assertNotNull(badRow.findViewById(R.id.playButton));
        clipRow.findViewById(R.id.playButton).performClick();
        MediaPlayer player = ReflectionHelpers.getField(
                controller.get().getSupportFragmentManager().findFragmentByTag("AudioManager"), "mediaPlayer");
        // EMULATE makes calls in a wrong state act as on a device instead of throwing.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(player.isPlaying());

        // The playing row's holder bound to the other clip, as a scrolled list reuses it, shows play.
        RecyclerView.ViewHolder holder = grid.getChildViewHolder(clipRow);
        // Rebinding the holder to row 0 shows play; binding it back to the playing clip at 1 shows
        // pause again.
        grid.getAdapter().onBindViewHolder(holder, 0, new ArrayList<>());
        assertNotNull(clipRow.findViewById(R.id.playButton));
        grid.getAdapter().onBindViewHolder(holder, 1, new ArrayList<>());
        Wait.until(() -> clipRow.findViewById(R.id.pauseButton) != null);

        // A user's pause outlasts the page pausing; playing on then survives the page stopping.
        clipRow.findViewById(R.id.pauseButton).performClick();
        // A user's pause stays after the page pauses and resumes.
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        clipRow.findViewById(R.id.playButton).performClick();
        // Playing continues through a full stop and start of the page.
        controller.pause().stop().start().resume();
        assertTrue(player.isPlaying());

        // Once the clip has ended, leaving the page still releases the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        controller.pause().stop().destroy();
        // END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void deletedNoteTakesOnlyTheAttachmentsNoOtherNoteLinks() throws Exception {
        Note note = seedNote("Old", "5000");
        seedNote("Other", "5001");
        // own is linked only to Old, and shared to both notes.
        stored("own.png", 10, "image/png", "5000");
        stored("shared.png", 10, "image/png", "5000", "5001");
        NoteUtil.deleteNote(note, app, false);
        Wait.until(() -> links("5000") == 0);
        Wait.settle();
        // A null attachment queries every attachment row.
        Cursor c = new AttachmentDatabase(app).query((Attachment) null);
        assertTrue(c.moveToFirst());
        assertEquals("shared.png", c.getString(c.getColumnIndex(AttachmentColumns.NAME)));
        // Only shared is left, since Other still links it.
        assertEquals(1, c.getCount());
        assertEquals(1, links("5001"));
    }

    @Test
    public void upgradedAttachmentAndLinkTablesTakeNewRows() {
        AttachmentDatabase attachments = new AttachmentDatabase(app);
        // Each table is upgraded from version 1 to 2 and must still take a row, shown by a
        // positive id.
        attachments.onUpgrade(attachments.getWritableDatabase(), 1, 2);
        assertTrue(attachments.add(new Attachment().setName("a.png")) > 0);
        LinkDatabase links = new LinkDatabase(app);
        links.onUpgrade(links.getWritableDatabase(), 1, 2);
        assertTrue(links.add("7000", 1) > 0);
    }

    @Test
    public void fullScreenShowsPropertiesUnlinksAndDeleteRemovesWithTimedOutUndo() throws Exception {
        Note note = seedNote("Home", "3000");
        seedNote("Garden", "3001");
        // A 2048 byte file linked to both notes, which the size field shows as 2 KB.
        stored("pic.png", 2048, "image/png", "3000", "3001");
        PageActivity page = openPage(note);
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.attachments);
        Wait.until(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FullAttachmentActivity.class.getName(), started.intent.getComponent().getClassName());

        FullAttachmentActivity full = Robolectric.buildActivity(FullAttachmentActivity.class, started.intent)
                .setup().get();
        assertEquals("pic.png", ((TextView) full.findViewById(R.id.name)).getText().toString());
        assertEquals("2 KB", ((TextView) full.findViewById(R.id.size)).getText().toString());
        RecyclerView linked = (RecyclerView) full.findViewById(R.id.linkedNotes);
        Wait.until(() -> linked.getChildCount() == 2);
        // The loop climbs from the found text view to its row, a direct child of the list.
        View garden = Rows.text(linked, "Garden");
        while (garden.getParent() != linked) garden = (View) garden.getParent();
        garden.findViewById(R.id.unlink).performClick();
        // Unlinking Garden drops its link row and its list row, and Home stays linked.
        Wait.until(() -> links("3001") == 0);
        assertEquals(1, linked.getChildCount());
        assertEquals(1, links("3000"));

        shadowOf(full).clickMenuItem(R.id.delete);
        // The delete menu item finishes the full view with RESULT_DELETE, which the page then
        // receives.
        assertEquals(FullAttachmentActivity.RESULT_DELETE, shadowOf(full).getResultCode());
        assertTrue(full.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals(0, grid.getChildCount());
        // The row goes at once and a snackbar names the deleted file.
        assertNotNull(Rows.text(page.getWindow().getDecorView(), "pic.png deleted"));
        // Three seconds pass so the delete is committed once its undo time is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The rows go first; the file's removal is not checked: Glide keeps the first test's
        // context, which can leave the FileProvider of a later test pointing at old directories.
        Wait.until(() -> links("3000") == 0);
        // The attachment row is gone as well as the links.
        assertEquals(0, new AttachmentDatabase(app).query((Attachment) null).getCount());
    }

    @Test
    public void propertySizeIsWholeKbThenMbThenGb() throws Exception {
        // Sizes are shown in whole units, rounded down: 1048576 bytes is 1024 KB, so MB starts
        // only above that; 3500000 bytes is about 3.34 MB and shows as 3; 3000000000 bytes is
        // about 2.79 GB and shows as 2.
        long[] sizes = {1024 * 1024, 3_500_000, 3_000_000_000L};
        String[] shown = {"1024 KB", "3 MB", "2 GB"};
        for (int i = 0; i < sizes.length; i++) {
            // These attachments are linked to no note; the full view is opened straight from its
            // intent.
            Attachment a = stored("f" + i + ".png", sizes[i], "image/png");
            Intent intent = new Intent(app, FullAttachmentActivity.class)
                    .putExtra(FullAttachmentActivity.ATTACHMENT, a);
            FullAttachmentActivity full = Robolectric.buildActivity(FullAttachmentActivity.class, intent)
                    .setup().get();
            assertEquals(shown[i], ((TextView) full.findViewById(R.id.size)).getText().toString());
        }
    }

    @Test
    public void audioGetsAPlayerRowVideoAndImageMediaRows() throws Exception {
        Note note = seedNote("Mixed", "4000");
        stored("a.amr", 10, Attachment.Extension.AUD, "4000");
        stored("v.mp4", 10, "video/mp4", "4000");
        stored("i.png", 10, "image/png", "4000");
        PageActivity page = openPage(note);
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.attachments);
        Wait.until(() -> grid.getChildCount() == 3);
        // Audio gets a player row with a play button and no overlay icon.
        assertNotNull(grid.getChildAt(0).findViewById(R.id.playButton));
        assertNull(grid.getChildAt(0).findViewById(R.id.playIcon));
        // Video shows the overlay play icon, the image hides it, and neither has a play button.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.playIcon).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.playIcon).getVisibility());
        assertNull(grid.getChildAt(2).findViewById(R.id.playButton));
    }

    /** A file in app storage, in the attachment table and linked to the notes. */
    private Attachment stored(String name, long size, String type, String... noteDates) throws Exception {
        File f = new File(StorageManager.getRoot(app), name);
        // Creates the storage root if it is missing.
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength makes the file exactly the requested size without writing its bytes.
            out.setLength(size);
        }
        Attachment a = new Attachment().setName(name).setType(type).setDateAdded("today")
                .setLocation(FileProvider.getUriForFile(app, StorageManager.AUTHORITY, f).toString());
        // The id returned by the insert is kept and used for the link rows.
        a.setId(new AttachmentDatabase(app).add(a));
        for (String date : noteDates) new LinkDatabase(app).add(date, a.getId());
        return a;
    }

    private int links(String noteDate) {
        // Counts the link rows whose note creation date matches.
        Cursor c = new LinkDatabase(app).query(noteDate, AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED);
        int n = c.getCount();
        c.close();
        return n;
    }

}
