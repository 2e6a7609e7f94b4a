// Stand-in for the support library's Loader: the started/stopped/abandoned/reset states and
// content-changed bookkeeping that loaders build on; results go to one registered listener.
package android.support.v4.content;

import android.content.Context;

/** Loads data for a LoaderManager; subclasses do the work in the on* hooks. */
public class Loader<D> {

    /** Receives each result the loader delivers. */
    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private final Context mContext;
    private int mId;
    private OnLoadCompleteListener<D> mListener;
    private boolean mStarted, mAbandoned, mContentChanged, mProcessingChange;

    public Loader(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Sends a result to the listener; call on the main thread. */
    public void deliverResult(D data) {
        if (mListener != null) mListener.onLoadComplete(this, data);
    }

    public Context getContext() {
        return mContext;
    }

    public int getId() {
        return mId;
    }

    public void registerListener(int id, OnLoadCompleteListener<D> listener) {
        // A listener already set is replaced here, where the support library throws
        // IllegalStateException.
        mListener = listener;
        mId = id;
    }

    public void unregisterListener(OnLoadCompleteListener<D> listener) {
        if (mListener == listener) mListener = null;
    }

    public boolean isAbandoned() {
        return mAbandoned;
    }

    public final void startLoading() {
        mStarted = true;
        mAbandoned = false;
        onStartLoading();
    }

    protected void onStartLoading() {
    }

    /** Tries to cancel the load in progress; true if one was cancelled. */
    public boolean cancelLoad() {
        return onCancelLoad();
    }

    protected boolean onCancelLoad() {
        return false;
    }

    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    public void stopLoading() {
        mStarted = false;
        onStopLoading();
    }

    protected void onStopLoading() {
    }

    /** The owner no longer wants results (a replacement loader is coming). */
    public void abandon() {
        mAbandoned = true;
    }

    public void reset() {
        onReset();
        mStarted = false;
        mAbandoned = false;
        mContentChanged = false;
        mProcessingChange = false;
    }

    protected void onReset() {
    }

    /** Returns and clears the content-changed flag, remembering the change until committed. */
    public boolean takeContentChanged() {
        boolean res = mContentChanged;
        mContentChanged = false;
        mProcessingChange |= res;
        return res;
    }

    public void commitContentChanged() {
        mProcessingChange = false;
    }

    /** A cancelled load did not take up the change it was processing: flag it again. */
    public void rollbackContentChanged() {
        if (mProcessingChange) onContentChanged();
    }

    /** The data changed: reload now if started, else remember it for the next start. */
    public void onContentChanged() {
        if (mStarted) forceLoad();
        else mContentChanged = true;
    }
}
