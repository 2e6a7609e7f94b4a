/*
 * Polls a callback on the worker thread and, while it answers true, waits the interval in
 * milliseconds and then posts a fresh copy of itself to the shared WorkUtil queue, so the checks
 * repeat until the callback returns false.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;

/**
 * Re-posts itself after each interval for as long as the callback says to continue.
 */

public class AudioUpdate extends Work {

    private Callback callback;

    private int updateInterval;

    public AudioUpdate(Context workContext, Callback callback, int updateInterval) {
        super(workContext);
        this.callback = callback;
        this.updateInterval = updateInterval;
    }

    @Override
    public void run() {

        if (callback.shouldContinue()) {
            try {
                // The sleep holds the single worker thread, so any other posted work waits behind
                // each interval.
                TimeUnit.MILLISECONDS.sleep(updateInterval);
                WorkUtil.getWorkUtil().post(new AudioUpdate(context, callback, updateInterval));
            } catch (InterruptedException e) {
                // On interrupt no copy is posted, so the loop ends here.
                e.printStackTrace();
            }
        }

    }

    @WorkerThread
    public interface Callback {
        boolean shouldContinue();
    }
}
