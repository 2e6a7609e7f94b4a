// Stand-in for the support library's AsyncTaskLoader: runs loadInBackground on a worker thread and
// delivers the result (or onCanceled) on the main thread; one load runs at a time.
package android.support.v4.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** A Loader whose work is {@link #loadInBackground()}, run off the main thread. */
public abstract class AsyncTaskLoader<D> extends Loader<D> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AsyncTaskLoader");
        t.setDaemon(true);
        return t;
    });
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Task mTask, mCancellingTask;
    private boolean mResetPending;

    /** One background load; its outcome is posted back to the main thread. */
    private final class Task implements Runnable {
        boolean submitted;
        volatile boolean cancelled;

        @Override
        public void run() {
            D data = null;
            boolean failed = false;
            try {
                if (!cancelled) data = loadInBackground();
            } catch (OperationCanceledException e) {
                failed = true;
            } catch (RuntimeException | Error e) {
                mHandler.post(() -> {
                    throw e;
                });
                return;
            }
            final D result = data;
            final boolean canceled = failed;
            mHandler.post(() -> {
                if (canceled || cancelled) dispatchOnCancelled(this, result);
                else dispatchOnLoadComplete(this, result);
            });
        }
    }

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    /** Cancels any load in progress and starts a new one. */
    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        cancelLoad();
        mTask = new Task();
        executePendingTask();
    }

    @Override
    protected boolean onCancelLoad() {
        if (mTask == null) return false;
        if (mCancellingTask != null) {
            mTask = null;
            return false;
        }
        mTask.cancelled = true;
        mCancellingTask = mTask;
        mTask = null;
        return true;
    }

    /** A reset waits until a running load has ended, so that load never sees its state torn down. */
    @Override
    public void reset() {
        // The support library's reset runs onReset at once. This stub puts it off while a task is
        // submitted or being cancelled, until that task reports back.
        if (mCancellingTask == null && (mTask == null || !mTask.submitted)) {
            super.reset();
            return;
        }
        mResetPending = true;
        cancelLoad();
    }

    private void resetIfPending() {
        if (mResetPending && mCancellingTask == null && (mTask == null || !mTask.submitted)) {
            mResetPending = false;
            super.reset();
        }
    }

    /** Starts the waiting task once no cancelled one is still running. */
    private void executePendingTask() {
        if (mCancellingTask == null && mTask != null && !mTask.submitted) {
            mTask.submitted = true;
            EXECUTOR.execute(mTask);
        }
    }

    private void dispatchOnCancelled(Task task, D data) {
        onCanceled(data);
        if (mCancellingTask == task) {
            rollbackContentChanged();
            mCancellingTask = null;
            executePendingTask();
        }
        resetIfPending();
    }

    private void dispatchOnLoadComplete(Task task, D data) {
        if (mTask != task) {
            dispatchOnCancelled(task, data);
        } else if (isAbandoned()) {
            mTask = null;
            onCanceled(data);
        } else {
            commitContentChanged();
            mTask = null;
            deliverResult(data);
        }
    }

    /** Runs on a worker thread; returns the result to deliver. */
    public abstract D loadInBackground();

    /** Called on the main thread with the result of a cancelled load, to free it. */
    public void onCanceled(D data) {
    }
}
