/*
 * Runs an attachment grid inside a host fragment's RecyclerView. bind creates the
 * AttachmentAdapter, a click opens FullAttachmentActivity for a result, and a delete either asks
 * for confirmation through AlertMessageFragment or comes back as RESULT_DELETE from the full view.
 * Both delete paths end in undo, which removes the row at once and shows a Snackbar whose
 * ActionUndo either broadcasts the item back or posts DeleteAttachment. One local receiver,
 * registered from onStart to onStop, handles those undo broadcasts and audio progress. The host
 * must call bind before the other methods and forward its start, stop, state and results.
 */
package com.mellaVia.Umeugwa.Helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellaVia.Umeugwa.Actions.ActionUndo;
import com.mellaVia.Umeugwa.Activity.FullAttachmentActivity;
import com.mellaVia.Umeugwa.Adapter.AttachmentAdapter;
import com.mellaVia.Umeugwa.Concurrent.DeleteAttachment;
import com.mellaVia.Umeugwa.Fragments.AlertMessageFragment;
import com.mellaVia.Umeugwa.Managers.AudioManager;
import com.mellaVia.Umeugwa.Managers.StorageManager;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;

/**
 * The attachment grid behaviour of AttachmentFragment for another fragment's RecyclerView: open
 * one full screen, delete with undo, play audio with progress. The host forwards its lifecycle,
 * state and activity results.
 */
public class AttachmentHelper implements AttachmentAdapter.AttachmentClickListener,
        AttachmentAdapter.AudioPlayCallback {

    private static final String TAG = "AttachmentHelper";
    /**
     * This is the action of the undo broadcast. The delete intent is sent back under it when the
     * Snackbar's Undo is pressed.
     */
    private static final String UNDO_ACTION = "com.umeugwa.action_UNDO_ATTACHMENT_DELETION";
    private static final String PLAYING_AUDIO = "com.umeugwa.param_PLAYING_AUDIO";
    private static final String PLAYING_AUDIO_POSITION = "com.umeugwa.param_AUDIO_POSITION";
    /**
     * These are the same strings as FullAttachmentActivity's ATTACHMENT and ATTACHMENT_POS, so
     * that activity's result intent can go to undo unchanged.
     */
    private static final String ATTACHMENT = "com.umeugwa.param_ATTACHMENT";
    private static final String POS = "com.umeugwa.param_ATTACHMENT_POS";
    /**
     * These request codes tell the two result paths apart in onActivityResult.
     */
    private static final int VIEW_ATTACHMENT_REQUEST = 70;
    private static final int DELETE_CONFIRMATION_REQUEST = 71;
    private final Fragment fragment;
    private final RecyclerView recyclerView;
    private AttachmentAdapter adapter;
    /**
     * The filter matches undo broadcasts, and progress updates once the constructor adds
     * ACTION_PROGRESS_UPDATE.
     */
    private final IntentFilter filter = new IntentFilter(UNDO_ACTION);

    /**
     * Puts an undone deletion back at its position, and hands playback progress to its row.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent that is not an undo is taken as a progress update; the position falls
            // back to -1 and the progress to 0 when the extras are absent.
            if (UNDO_ACTION.equals(intent.getAction()))
                adapter.add(intent.getParcelableExtra(ATTACHMENT), intent.getIntExtra(POS, -1));
            else
                adapter.notifyItemChanged(intent.getIntExtra(PLAYING_AUDIO_POSITION, -1),
                        intent.getFloatExtra(AudioManager.PROGRESS, 0f));
        }
    };

    public AttachmentHelper(Fragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        filter.addAction(AudioManager.ACTION_PROGRESS_UPDATE);
    }

    /**
     * This creates the adapter that the receiver, the state methods and undo all use, so it must
     * come before them.
     */
    public void bind() {
        adapter = new AttachmentAdapter(fragment.getContext(), this);
        adapter.setAudioPlayCallback(this);
        recyclerView.setAdapter(adapter);
    }

    public AttachmentAdapter getAdapter() {
        return adapter;
    }

    /**
     * Broadcasts are received only between onStart and onStop.
     */
    public void onStart() {
        LocalBroadcastManager.getInstance(fragment.getContext()).registerReceiver(receiver, filter);
    }

    public void onStop() {
        LocalBroadcastManager.getInstance(fragment.getContext()).unregisterReceiver(receiver);
    }

    public void onSaveState(Bundle outState) {
        adapter.saveInstanceState(outState);
    }

    public void onRestoreState(Bundle state) {
        adapter.restoreState(state);
    }

    /**
     * A confirmed delete, or RESULT_DELETE from the full screen view, removes the item with an undo
     * bar.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmation returns the state intent built in attachmentDeleted under CALLER_STATE,
        // while the full view's result intent itself carries the same keys.
        if (requestCode == DELETE_CONFIRMATION_REQUEST && resultCode == Activity.RESULT_OK)
            undo(data.getParcelableExtra(AlertMessageFragment.CALLER_STATE));
        else if (requestCode == VIEW_ATTACHMENT_REQUEST && resultCode == FullAttachmentActivity.RESULT_DELETE)
            undo(data);
    }

    @Override
    public void OnAttachmentClicked(int pos, View view, Attachment attachment) {
        // When StorageManager does not find the attachment's name, the row is dropped with a
        // message instead of being opened.
        if (!StorageManager.exist(attachment.getName(), fragment.getContext())) {
            adapter.remove(pos);
            AppUtil.snackBarMessage(attachment.getName() + " does not exist anymore",
                    AppUtil.findSuitableView(recyclerView, "snackbar_tag"), Snackbar.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(fragment.getContext(), FullAttachmentActivity.class);
        intent.putExtra(ATTACHMENT, attachment);
        intent.putExtra(POS, pos);
        // The activity is started through the fragment so that the result reaches the host, which
        // must pass it on to onActivityResult.
        fragment.startActivityForResult(intent, VIEW_ATTACHMENT_REQUEST);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
    }

    @Override
    public void attachmentDeleted(int pos, View view, Attachment attachment) {
        // The position and attachment travel in the dialog's state and come back with the
        // confirmation, so nothing is kept here while the dialog shows.
        Intent state = new Intent();
        state.putExtra(POS, pos);
        state.putExtra(ATTACHMENT, attachment);
        AlertMessageFragment messageFragment = new AlertMessageFragment.Builder()
                .setTitle("Delete ?").setMessage("Do you wish to delete " + attachment.getName())
                .setNegative("Cancel").setPositive("Delete").setState(state).build();
        // The host is the target, so the dialog's answer reaches its onActivityResult under
        // DELETE_CONFIRMATION_REQUEST.
        messageFragment.setTargetFragment(fragment, DELETE_CONFIRMATION_REQUEST);
        messageFragment.show(fragment.getActivity().getSupportFragmentManager(), "AlertMessageFragment");
    }

    @Override
    public void play(int pos, Attachment attachment) {
        Intent intent = new Intent(AudioManager.ACTION_PROGRESS_UPDATE);
        intent.putExtra(PLAYING_AUDIO, attachment);
        // The row position goes in the template intent, and the receiver reads it back from
        // progress broadcasts to update that row.
        intent.putExtra(PLAYING_AUDIO_POSITION, pos);
        AudioManager.with((AppCompatActivity) fragment.getActivity(), intent)
                .play(Uri.parse(attachment.getLocation()));
    }

    @Override
    public void pause(int pos, Attachment attachment) {
        // Pause and stop act on the AudioManager fragment found by tag, and do nothing when none
        // is attached.
        AudioManager manager = audioManager();
        if (manager != null) manager.pause();
    }

    @Override
    public void stop() {
        AudioManager manager = audioManager();
        if (manager != null) manager.stop();
    }

    private AudioManager audioManager() {
        return (AudioManager) fragment.getActivity().getSupportFragmentManager()
                .findFragmentByTag(AudioManager.TAG);
    }

    /**
     * Removes the item now; Undo broadcasts it back, any other dismissal deletes it for good.
     */
    private void undo(Intent in) {
        // Example: deleting position 3 removes that row now, and Undo adds the attachment back at
        // 3 through the receiver.
        adapter.remove(in.getIntExtra(POS, -1));
        // The same intent becomes the undo broadcast, so it already holds the attachment and
        // position that the receiver needs.
        in.setAction(UNDO_ACTION);
        Attachment attachment = in.getParcelableExtra(ATTACHMENT);
        // DeleteAttachment runs only when the bar is dismissed in a way other than its Undo
        // action.
        ActionUndo actionUndo = new ActionUndo(in, new DeleteAttachment(fragment.getContext(), attachment));
        Snackbar.make(AppUtil.findSuitableView(recyclerView, "snackbar_tag"),
                attachment.getName() + " deleted", Snackbar.LENGTH_LONG)
                .setAction("Undo", actionUndo)
                .addCallback(actionUndo)
                .show();
    }
}
