/*
 * Plays one audio uri at a time with a single MediaPlayer held by a fragment, and reports progress
 * as a fraction from 0 to 1 by sending a caller-supplied intent as a local broadcast. with() finds
 * or adds the fragment and keeps a copy of the intent, and play, pause and stop drive the player.
 * The lifecycle callbacks pause the player in onPause, stop it in onStop, and restart it in
 * onStart and onResume unless the user paused it. While the player plays, a MediaBroadCast task
 * posts itself again and again, and every new task first ends the previous one through its end
 * flag. The flags isInitialized, isPaused, isStopped and pausedByUser are shared between these
 * callbacks and the task.
 */
package com.mellaVia.Umeugwa.Managers;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mellaVia.Umeugwa.Concurrent.Work;
import com.mellaVia.Umeugwa.Concurrent.WorkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioManager extends Fragment implements
        MediaPlayer.OnCompletionListener {

    /**
     * PROGRESS is the extra key under which broadCastProgress puts the float fraction.
     */
    public static final String
            ACTION_PROGRESS_UPDATE = "com.umeugwa.action_PROGRESS_UPDATE",
            PROGRESS = "com.umeugwa.PROGRESS";
    public static final String TAG = "AudioManager";
    /**
     * Keys for the values that onSaveInstanceState stores and onActivityCreated reads back.
     */
    private final String CURRENT_POSITION = "com.umeugwa.CURRENT_POSITION",
            IS_PAUSED = "com.umeugwa.IS_PAUSED",
            AUDIO_URI = "com.umeugwa.AUDIO_URI",
            BROADCAST_INTENT = "com.umeugwa.BROADCAST_INTENT";
    private MediaPlayer mediaPlayer;
    /**
     * isPaused is set by pause() and onPause, but pausedByUser only by pause(), which is how
     * onResume and onStop tell the two apart; isStopped is set only by onStop. Volatile because
     * MediaBroadCast.run reads isInitialized outside these callbacks.
     */
    private volatile boolean
            isInitialized,
            isPaused,
            isStopped,
            pausedByUser;

    /**
     * Position in milliseconds, recorded by onPause and used to seek when the clip is reloaded or
     * restarted; finish() resets it to 0.
     */
    private int currentTime;
    private Uri currentUri;
    private Intent broadCastIntent;
    private MediaBroadCast mediaBroadCast;

    /**
     * Reuses the fragment already registered under TAG, and commitNow adds a new one at once
     * rather than later. The intent is copied, so the PROGRESS extras put later don't change the
     * caller's intent, and each call replaces the intent kept by the previous one.
     */
    public static AudioManager with(AppCompatActivity activity, Intent broadCastIntent) {
        FragmentManager manager = activity.getSupportFragmentManager();
        AudioManager audioManager = (AudioManager) manager.findFragmentByTag(TAG);

        if (audioManager == null) {
            audioManager = new AudioManager();
            manager.beginTransaction().add(audioManager, TAG).commitNow();
        }

        audioManager.broadCastIntent = new Intent(broadCastIntent);
        return audioManager;
    }

    /**
     * Unlike onCompletion, stopping sends no final broadcast.
     */
    public void stop() {
        finish();
    }

    /**
     * Ends the current progress task and sets pausedByUser, so onResume won't restart the clip and
     * onStop won't stop it. Does nothing before a clip has loaded.
     */
    public void pause() {
        if (isInitialized) {
            mediaBroadCast.end = true;
            isPaused = true;
            pausedByUser = true;
            mediaPlayer.pause();
        }
    }

    /**
     * Three cases: paused on the same uri resumes from the paused point with a new progress task;
     * paused on another uri clears isPaused and loads the new one from the start; otherwise the
     * uri is loaded fresh. For example, paused on A, play(A) resumes A, while play(B) starts B at
     * 0.
     */
    public void play(Uri uri) {
        if (isPaused && isInitialized) {
            if (currentUri.equals(uri)) {
                mediaPlayer.start();
                isPaused = false;
                pausedByUser = false;
                mediaBroadCast = new MediaBroadCast(getContext());
                WorkUtil.getWorkUtil().post(mediaBroadCast);
                return;
            }

            // Cleared so the seekTo below doesn't apply the old clip's position to the new clip.
            isPaused = false;
        }

        currentUri = uri;

        // The player has to be reset before setDataSource. Without it a playing or paused player
        // would throw IllegalStateException here.
        if (isInitialized) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        try {
            // The old task is ended before a new one replaces it, so only one loop sends progress.
            if (mediaBroadCast != null)
                mediaBroadCast.end = true;

            mediaBroadCast = new MediaBroadCast(getContext());
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepare();

            // isPaused can only still be true here when onActivityCreated restored a paused state
            // into a new fragment, so the clip resumes at the saved position.
            if (isPaused)
                mediaPlayer.seekTo(currentTime);

            mediaPlayer.start();
            // These flags are set only after start() succeeds. After an IOException the fragment
            // stays uninitialized. The progress loop is posted after them, since it ends at once
            // while isInitialized is false.
            isInitialized = true;
            isPaused = false;
            pausedByUser = false;
            isStopped = false;
            WorkUtil.getWorkUtil().post(mediaBroadCast);
        } catch (IOException e) {
            e.printStackTrace();
            // The failed player is reset so the next play can load again, and 1 (complete) puts
            // the row back to its play button.
            mediaPlayer.reset();
            broadCastProgress(1);
        }
    }

    /**
     * Ends the progress task, stops and resets a loaded player, and returns every flag, the
     * position and the uri to their start values. The player is kept for reuse, not released.
     */
    private void finish() {
        if (mediaBroadCast != null)
            mediaBroadCast.end = true;

        if (isInitialized) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();

            mediaPlayer.reset();
        }

        isInitialized = false;
        isPaused = false;
        pausedByUser = false;
        isStopped = false;
        currentTime = 0;
        currentUri = null;
    }

    /**
     * The same intent object is sent each time, with its PROGRESS extra overwritten. A value of 1
     * means complete. getContext() must be non-null, so the fragment has to be attached.
     */
    private void broadCastProgress(float currentPos) {
        broadCastIntent.putExtra(PROGRESS, currentPos);
        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(broadCastIntent);
    }

    /**
     * finish() runs before the broadcast of 1, so a receiver that reacts by calling play finds the
     * player reset.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaBroadCast != null)
            mediaBroadCast.end = true;

        finish();
        broadCastProgress(1);
    }

    /**
     * The player is created here, so play needs the fragment to have reached onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * A clip that was paused is reloaded through play(), which seeks to the restored currentTime
     * and then starts playing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            isPaused = savedInstanceState.getBoolean(IS_PAUSED);
            currentTime = savedInstanceState.getInt(CURRENT_POSITION);
            currentUri = savedInstanceState.getParcelable(AUDIO_URI);
            broadCastIntent = savedInstanceState.getParcelable(BROADCAST_INTENT);

            if (isPaused) {
                play(currentUri);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_POSITION, currentTime);
        outState.putBoolean(IS_PAUSED, isPaused);
        outState.putParcelable(AUDIO_URI, currentUri);
        outState.putParcelable(BROADCAST_INTENT, broadCastIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a pause made by onPause is undone here; a clip the user paused stays paused.
        if (isPaused && !pausedByUser) {
            mediaPlayer.start();
            isPaused = false;
            mediaBroadCast = new MediaBroadCast(getContext());
            WorkUtil.getWorkUtil().post(mediaBroadCast);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A stopped player has to be prepared again before it can start.
        if (isStopped) {
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.seekTo(currentTime);
                isStopped = false;
                mediaBroadCast = new MediaBroadCast(getContext());
                WorkUtil.getWorkUtil().post(mediaBroadCast);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The position is recorded so that onStart, onSaveInstanceState and a restored play can seek
     * back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        if (isInitialized && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentTime = mediaPlayer.getCurrentPosition();
            isPaused = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
        // A player paused by onPause gets stopped when the activity is no longer visible.
        // isStopped lets onStart restart it. A clip the user paused is kept paused.
        if (isPaused && !pausedByUser) {
            mediaPlayer.stop();
            isPaused = false;
            isStopped = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        if (mediaBroadCast != null)
            mediaBroadCast.end = true;

        // The player is released whatever its state, since finish() clears isInitialized.
        mediaPlayer.release();
    }

    /**
     * Each instance checks end and isInitialized, sleeps 1 ms, and while the player is playing
     * broadcasts position divided by duration and posts itself again. For example, 30000 ms of a
     * 120000 ms clip gives 0.25. When the player stops playing, the chain ends.
     */
    private class MediaBroadCast extends Work {
        /**
         * Set by the fragment to stop this instance; a stopped task is never restarted, and a new
         * instance is created.
         */
        private boolean end;

        private MediaBroadCast(Context workContext) {
            super(workContext);
            end = false;
        }

        @Override
        public void run() {
            if (!end && isInitialized) {
                try {
                    TimeUnit.MILLISECONDS.sleep(1);

                    if (mediaPlayer.isPlaying()) {
                        float currentProgress = ((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
                        broadCastProgress(currentProgress);
                        WorkUtil.getWorkUtil().post(this);
                    }
                } catch (InterruptedException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
