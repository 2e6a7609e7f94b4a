/*
 * Base runnable for background tasks. It holds the application context, or null when none is
 * given, and a notify flag that subclasses pass to their database calls. Its own run does nothing.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.support.annotation.WorkerThread;

/**
 * Base class for all work.
 */
@WorkerThread
public class Work implements Runnable {
    protected Context context;

    protected boolean notify;

    public Work(Context workContext){
        // The application context lives as long as the process, so queued work holds no
        // shorter-lived context.
        context = workContext != null ? workContext.getApplicationContext() : null;
    }

    @Override
    public void run() {

    }

    /**
     * Returns this so calls can chain.
     */
    public Work setNotify(boolean notify) {
        this.notify = notify;
        return this;
    }
}
