// Stand-in for the support library's LocalBroadcastManager: in-process broadcasts matched by
// IntentFilter and delivered to the registered receivers on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** One per application; safe to send from any thread. */
public class LocalBroadcastManager {
    private static final String TAG = "LocalBroadcastManager";
    private static LocalBroadcastManager sInstance;

    /** A receiver with one of the filters it was registered with. */
    private static class Record {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Record(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private final Context mAppContext;
    private final ArrayList<Record> mRecords = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance here, and earlier registrations go
        // with it; the library keeps its first instance.
        if (sInstance == null || sInstance.mAppContext != app) sInstance = new LocalBroadcastManager(app);
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mRecords.add(new Record(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = mRecords.size() - 1; i >= 0; i--)
            if (mRecords.get(i).receiver == receiver) mRecords.remove(i);
    }

    /**
     * Queues the intent for every receiver whose filter matches it now; they get it on the main
     * thread, unless unregistered by then. Returns whether any receiver matched.
     */
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<Record> matched = new ArrayList<>();
        synchronized (this) {
            for (Record r : mRecords) {
                if (r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(mAppContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), TAG) >= 0) matched.add(r);
            }
        }
        if (matched.isEmpty()) return false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Record r : matched) {
                    synchronized (LocalBroadcastManager.this) {
                        if (!mRecords.contains(r)) continue;
                    }
                    r.receiver.onReceive(mAppContext, intent);
                }
            }
        });
        return true;
    }
}
