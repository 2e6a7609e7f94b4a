/*
 * Runs posted Work one task at a time, in posting order, on a single HandlerThread named
 * APP_THREAD, through a Handler bound to that thread's Looper. getWorkUtil creates the shared
 * instance lazily. stop quits the thread and clears the instance, so the next getWorkUtil starts a
 * new thread.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class WorkUtil {
    private HandlerThread handlerThread;
    private static WorkUtil workUtil;
    private WorkScheduler workScheduler;

    public WorkUtil() {
        handlerThread = new HandlerThread("APP_THREAD", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        workScheduler = new WorkScheduler(handlerThread.getLooper());
    }

    public static synchronized WorkUtil getWorkUtil(){
        if (workUtil == null)
            workUtil = new WorkUtil();
        return workUtil;
    }

    public void post(Work work){
        workScheduler.post(work);
    }

    public void stop(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            // quitSafely, available from API 18, still runs messages already due; quit drops every
            // pending message.
            handlerThread.quitSafely();
        }else {
            handlerThread.quit();
        }

        // Clearing the reference makes the next getWorkUtil build a fresh thread.
        workUtil = null;
    }

    private class WorkScheduler extends Handler {
        WorkScheduler(Looper looper) {
            super(looper);
        }
    }
}
