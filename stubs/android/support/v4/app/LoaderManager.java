// Stand-in for the support library's LoaderManager: keeps one Loader and its callbacks per id for
// an activity or fragment, starting, stopping and resetting them with their owner.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

/** Loaders by id; results reach the callbacks only while the owner is started. */
public class LoaderManager {

    /** The owner's side of a loader: creates it and receives its results. */
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    /** A loader with its callbacks and last result. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class LoaderInfo implements Loader.OnLoadCompleteListener {
        final Loader loader;
        LoaderCallbacks callbacks;
        Object data;
        boolean haveData, delivered, started;

        LoaderInfo(int id, Loader loader, LoaderCallbacks callbacks) {
            this.loader = loader;
            this.callbacks = callbacks;
            loader.registerListener(id, this);
        }

        void start() {
            if (started) return;
            started = true;
            loader.startLoading();
            if (haveData && !delivered) deliver();
        }

        void stop() {
            if (!started) return;
            started = false;
            loader.stopLoading();
        }

        void deliver() {
            delivered = true;
            callbacks.onLoadFinished(loader, data);
        }

        /** Resets the loader; the callbacks hear of it only if they had its data. */
        void destroy(boolean report) {
            if (report && delivered) callbacks.onLoaderReset(loader);
            loader.unregisterListener(this);
            loader.reset();
        }

        @Override
        public void onLoadComplete(Loader l, Object d) {
            if (l != loader || mLoaders.get(l.getId()) != this) return;
            // The same result handed back again (a loader's cache on restart) is not news.
            if (haveData && data == d) return;
            data = d;
            haveData = true;
            delivered = false;
            LoaderInfo old = mInactive.get(l.getId());
            if (old != null) {
                mInactive.remove(l.getId());
                old.destroy(false);
            }
            if (mStarted) deliver();
        }
    }

    private final SparseArray<LoaderInfo> mLoaders = new SparseArray<>(), mInactive = new SparseArray<>();
    private boolean mStarted;

    /** Reuses the loader of this id (its result goes to the new callbacks), else creates one. */
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        // Neither this nor restartLoader checks for a call made from inside onCreateLoader, where
        // the support library throws IllegalStateException.
        LoaderInfo info = mLoaders.get(id);
        if (info == null) return createLoader(id, args, callback);
        info.callbacks = callback;
        if (info.haveData && mStarted) info.deliver();
        return info.loader;
    }

    /** Replaces the loader of this id by a new one; the old one is cancelled and reset later. */
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        LoaderInfo info = mLoaders.get(id);
        if (info != null) {
            LoaderInfo old = mInactive.get(id);
            if (old != null) old.destroy(false);
            info.loader.cancelLoad();
            info.loader.abandon();
            mInactive.put(id, info);
            mLoaders.remove(id);
        }
        return createLoader(id, args, callback);
    }

    private <D> Loader<D> createLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        Loader<D> loader = callback.onCreateLoader(id, args);
        LoaderInfo info = new LoaderInfo(id, loader, callback);
        mLoaders.put(id, info);
        if (mStarted) info.start();
        return loader;
    }

    void doStart() {
        mStarted = true;
        for (int i = 0; i < mLoaders.size(); i++) mLoaders.valueAt(i).start();
    }

    void doStop() {
        for (int i = 0; i < mLoaders.size(); i++) mLoaders.valueAt(i).stop();
        mStarted = false;
    }

    void doDestroy() {
        for (int i = 0; i < mLoaders.size(); i++) mLoaders.valueAt(i).destroy(true);
        for (int i = 0; i < mInactive.size(); i++) mInactive.valueAt(i).destroy(false);
        mLoaders.clear();
        mInactive.clear();
        mStarted = false;
    }
}
