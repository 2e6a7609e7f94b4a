/*
 * Shows one attachment passed in the intent: an image loaded with Glide, a video in a VideoView,
 * or an audio placeholder, with a play button for the last two. Its properties go in a
 * PropertyFragment added once, and a loader fills the linked-notes list, where an unlink posts
 * UnLink work and drops the row at once. The Delete menu item deletes nothing here. It returns
 * RESULT_DELETE with the attachment and the position the caller passed in, and the caller does the
 * removal.
 */
package com.mellaVia.Umeugwa.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.mellaVia.Umeugwa.Adapter.LinkedNoteAdapter;
import com.mellaVia.Umeugwa.Concurrent.UnLink;
import com.mellaVia.Umeugwa.Concurrent.WorkUtil;
import com.mellaVia.Umeugwa.Database.AttachmentColumns;
import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Fragments.PropertyFragment;
import com.mellaVia.Umeugwa.Loaders.NoteLoader;
import com.mellaVia.Umeugwa.Managers.AudioManager;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows one attachment full screen: the image, video or audio, its properties
 * ({@link PropertyFragment}) and the notes linked to it, each of which can be unlinked. Delete
 * closes with result RESULT_DELETE and the attachment and its position, so the caller removes it
 * with an undo bar.
 */
public class FullAttachmentActivity extends BaseActivity
        implements LinkedNoteAdapter.UnLinkListener, LoaderManager.LoaderCallbacks<Bundle> {
    public static final String TAG = "FullAttachmentActivity";
    /**
     * These extra keys have the same strings as AttachmentHelper's ATTACHMENT and POS, so that
     * helper's intents and this activity's result share keys.
     */
    public static final String ATTACHMENT = "com.umeugwa.param_ATTACHMENT";
    public static final String ATTACHMENT_POS = "com.umeugwa.param_ATTACHMENT_POS";
    /**
     * The value is negative and so cannot equal RESULT_OK (-1) or RESULT_CANCELED (0), which lets
     * the caller tell a delete from an ordinary close.
     */
    public static final int RESULT_DELETE = -5;
    private Attachment attachment;
    private LinkedNoteAdapter adapter;
    /**
     * This stays null unless the attachment is a video, and onClick uses that to choose between
     * video and audio playback.
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_attachment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The caller must supply this extra, since its name and location are read straight away.
        attachment = getIntent().getParcelableExtra(ATTACHMENT);
        setTitle(attachment.getName());
        showMedia();

        adapter = new LinkedNoteAdapter(this, this);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.linkedNotes);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        // This runs only on a fresh start. After recreation the fragment manager restores
        // PropertyFragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arg = new Bundle();
            arg.putParcelable(ATTACHMENT, attachment);
            PropertyFragment fragment = new PropertyFragment();
            fragment.setArguments(arg);
            fragmentManager.beginTransaction()
                    .add(R.id.propertyContainer, fragment, "PropertyFragment")
                    .commit();
        }
        // initLoader reuses a loader that survived recreation, so the linked notes are not queried
        // again on rotation; results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * The play button is shown only for video and audio; for images it keeps the visibility the
     * layout gives it, but the click listener is set in every case.
     */
    private void showMedia() {
        Uri uri = Uri.parse(attachment.getLocation());
        View play = findViewById(R.id.play);
        if (AppUtil.isVideo(attachment)) {
            videoView = (VideoView) findViewById(R.id.video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            play.setVisibility(View.VISIBLE);
        } else if (AppUtil.isAudio(attachment)) {
            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.audio_white);
            play.setVisibility(View.VISIBLE);
        } else
            Glide.with(this).load(uri).into((ImageView) findViewById(R.id.image));
        play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a videoView, a play click is taken as audio and played through AudioManager,
        // which reports progress under ACTION_PROGRESS_UPDATE.
        if (v.getId() != R.id.play) return;
        if (videoView != null) {
            // The overlay is hidden once the video starts and is not shown again here.
            v.setVisibility(View.GONE);
            videoView.start();
        } else
            AudioManager.with(this, new Intent(AudioManager.ACTION_PROGRESS_UPDATE))
                    .play(Uri.parse(attachment.getLocation()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item reuses the R.id.delete id so onOptionsItemSelected can tell it apart from Up.
        menu.add(Menu.NONE, R.id.delete, Menu.NONE, "Delete");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.delete)
            return super.onOptionsItemSelected(item);
        // The position falls back to -1 when the starting intent did not carry one.
        Intent data = new Intent()
                .putExtra(ATTACHMENT, attachment)
                .putExtra(ATTACHMENT_POS, getIntent().getIntExtra(ATTACHMENT_POS, -1));
        setResult(RESULT_DELETE, data);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // transit runs after the activity starts finishing, which is when
        // overridePendingTransition takes effect.
        super.onBackPressed();
        transit();
    }

    @Override
    public void unLink(Note note, int pos) {
        // The unlink runs as posted work while the row goes at once, so the list does not wait for
        // the database.
        WorkUtil.getWorkUtil().post(new UnLink(this, note, attachment));
        adapter.remove(pos);
    }

    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        return new LinkedNoteLoader(this, attachment);
    }

    @Override
    public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
        ArrayList<Note> notes = data.getParcelableArrayList(NoteLoader.FILE);
        // The adapter's own list is cleared and refilled from the loaded notes, then the whole
        // list is redrawn.
        adapter.getLinkedNotes().clear();
        adapter.getLinkedNotes().addAll(notes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Bundle> loader) {

    }

    @Override
    protected void transit() {
        // The activity closes by sliding down, the reverse of the slide_in_bottom that
        // AttachmentHelper uses to open it.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
    }

    /**
     * Loads the notes linked to the attachment: the link table gives their creation dates, which
     * then select them from the entry table.
     */
    private static class LinkedNoteLoader extends NoteLoader {
        private final long attachmentId;

        LinkedNoteLoader(Context context, Attachment attachment) {
            // It starts from an empty bundle; loadInBackground writes the selection into arg on
            // each load before the note query runs.
            super(context, new Bundle());
            attachmentId = attachment.getId();
        }

        @Override
        public boolean needToCopy() {
            return false;
        }

        @Override
        public Bundle loadInBackground() {
            ArrayList<String> dates = new ArrayList<>();
            LinkDatabase links = new LinkDatabase(getContext());
            // The id is bound as a string and cast back to INTEGER in SQL so that it compares as a
            // number with _id.
            Cursor cursor = links.rawQuery(new String[]{String.valueOf(attachmentId)},
                    "SELECT " + AttachmentColumns.LinkedColumns.NOTE_DATE_CREATED + " FROM "
                            + AttachmentColumns.LinkedColumns.TABLE + " WHERE _id = CAST(? AS INTEGER)");
            while (cursor.moveToNext()) dates.add(cursor.getString(0));
            // The cursor and link database are closed before super runs the note query.
            cursor.close();
            links.close();

            // Example: two links with dates d1 and d2 give the selection "DATE_CREATED IN (?,?)"
            // with arguments [d1, d2].
            String[] marks = new String[dates.size()];
            Arrays.fill(marks, "?");
            arg.putString(SELECTION, DatabaseColumns.DATE_CREATED + " IN (" + TextUtils.join(",", marks) + ")");
            arg.putStringArray(SELECTION_ARG, dates.toArray(new String[0]));
            return super.loadInBackground();
        }
    }
}
