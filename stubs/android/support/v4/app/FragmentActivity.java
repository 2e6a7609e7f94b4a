// Stand-in for the support library's FragmentActivity: a framework Activity that owns the support
// FragmentManager and LoaderManager and routes results, permissions, menus and back to fragments.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives its fragments with its own lifecycle: created in onCreate, views and onStart in onStart,
 * resumed in onPostResume. A fragment's request code goes out with the fragment's slot in the
 * upper 16 bits ((slot + 1) << 16 | code) and comes back to that fragment alone.
 */
public class FragmentActivity extends Activity {
    private static final String FRAGMENTS_TAG = "android:support:fragments",
            REQUEST_KEYS = "android:support:request_indicies", REQUEST_WHO = "android:support:request_fragment_who",
            NEXT_REQUEST = "android:support:next_request_index";

    final FragmentManager mFragments = new FragmentManager(this, null);
    private LoaderManager mLoaderManager;
    private final SparseArray<String> mPendingRequests = new SparseArray<>();
    private int mNextRequestIndex;
    private boolean mStarted;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    /** The activity's own loaders, started and stopped with it. */
    public LoaderManager getSupportLoaderManager() {
        if (mLoaderManager == null) {
            mLoaderManager = new LoaderManager();
            if (mStarted) mLoaderManager.doStart();
        }
        return mLoaderManager;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object retained = getLastNonConfigurationInstance();
        if (savedInstanceState != null) {
            Bundle state = savedInstanceState.getBundle(FRAGMENTS_TAG);
            if (state != null)
                mFragments.restoreAllState(state, retained instanceof Map ? (Map<String, Fragment>) retained : null);
            int[] keys = savedInstanceState.getIntArray(REQUEST_KEYS);
            String[] whos = savedInstanceState.getStringArray(REQUEST_WHO);
            if (keys != null)
                for (int i = 0; i < keys.length; i++) mPendingRequests.put(keys[i], whos[i]);
            mNextRequestIndex = savedInstanceState.getInt(NEXT_REQUEST);
        }
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        mFragments.execPendingActions();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        if (mLoaderManager != null) mLoaderManager.doStart();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchState(Fragment.RESUMED);
        mFragments.execPendingActions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        if (mLoaderManager != null) mLoaderManager.doStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchState(Fragment.INITIALIZING);
        if (mLoaderManager != null) mLoaderManager.doDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(FRAGMENTS_TAG, mFragments.saveAllState());
        int[] keys = new int[mPendingRequests.size()];
        String[] whos = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = mPendingRequests.keyAt(i);
            whos[i] = mPendingRequests.valueAt(i);
        }
        outState.putIntArray(REQUEST_KEYS, keys);
        outState.putStringArray(REQUEST_WHO, whos);
        outState.putInt(NEXT_REQUEST, mNextRequestIndex);
    }

    /** Hands the retained fragments (setRetainInstance) to the recreated activity. */
    @Override
    public Object onRetainNonConfigurationInstance() {
        Map<String, Fragment> retained = new HashMap<>();
        mFragments.retainNonConfig(retained);
        return retained.isEmpty() ? null : retained;
    }

    /** Pops the fragment back stack first; only an empty stack lets the activity go back. */
    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) super.onBackPressed();
    }

    public void supportPostponeEnterTransition() {
        postponeEnterTransition();
    }

    public void supportStartPostponedEnterTransition() {
        startPostponedEnterTransition();
    }

    /** Starts an activity for a fragment; requestCode -1 asks for no result. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        startActivityForResult(intent, requestCode == -1 ? -1 : encode(fragment, requestCode), options);
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, encode(fragment, requestCode));
    }

    private int encode(Fragment fragment, int requestCode) {
        while (mPendingRequests.indexOfKey(mNextRequestIndex) >= 0)
            mNextRequestIndex = (mNextRequestIndex + 1) % 0x7ffe;
        int index = mNextRequestIndex;
        mNextRequestIndex = (mNextRequestIndex + 1) % 0x7ffe;
        mPendingRequests.put(index, fragment.mWho);
        return ((index + 1) << 16) | (requestCode & 0xffff);
    }

    /** The fragment that asked under this request code, or null (and forgotten either way). */
    private Fragment decode(int requestCode) {
        int index = (requestCode >> 16) - 1;
        String who = mPendingRequests.get(index);
        mPendingRequests.remove(index);
        return who == null ? null : mFragments.findFragmentByWho(who);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >> 16 == 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Fragment f = decode(requestCode);
        if (f != null) f.onActivityResult(requestCode & 0xffff, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode >> 16 == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Fragment f = decode(requestCode);
        if (f != null) f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
    }

    /** The activity's options menu, then the items of fragments with setHasOptionsMenu. */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL)
            show |= mFragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        boolean show = super.onPreparePanel(featureId, view, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) show |= mFragments.dispatchPrepareOptionsMenu(menu);
        return show;
    }

    /** Items the activity does not handle go to its fragments. */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) return true;
        return featureId == Window.FEATURE_OPTIONS_PANEL && mFragments.dispatchOptionsItemSelected(item);
    }
}
