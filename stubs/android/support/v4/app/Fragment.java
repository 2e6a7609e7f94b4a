// Stand-in for the support library's Fragment: a plain object whose life (state, view, menu,
// results, saved state) is driven by the FragmentManager stand-in of its FragmentActivity.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a FragmentActivity's screen. The lifecycle callbacks are called by
 * {@link FragmentManager#moveToState}; state values follow the support library's order.
 */
public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;
    static final String CHILD_STATE = "android:support:fragments", VIEW_STATE = "android:view_state";

    int mState = INITIALIZING;
    int mIndex = -1;
    String mWho;
    Bundle mSavedFragmentState;
    SparseArray<Parcelable> mSavedViewState;
    Bundle mArguments;
    Fragment mTarget;
    int mTargetRequestCode;
    boolean mAdded, mRemoving, mHidden, mRetainInstance, mRetaining, mHasMenu;
    int mBackStackNesting;
    FragmentActivity mHost;
    FragmentManager mFragmentManager, mChildFragmentManager;
    Fragment mParentFragment;
    int mContainerId;
    String mTag;
    ViewGroup mContainer;
    View mView;
    LoaderManager mLoaderManager;

    public Fragment() {
    }

    /** Creates a fragment of the named class through its no-arg constructor. */
    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Fragment f = (Fragment) context.getClassLoader().loadClass(fname)
                    .getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.mArguments = args;
            }
            return f;
        } catch (ReflectiveOperationException e) {
            // The library throws its own Fragment.InstantiationException, a RuntimeException
            // subclass; this stub throws a plain RuntimeException.
            throw new RuntimeException("Unable to instantiate fragment " + fname, e);
        }
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached");
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** The container view id this fragment was added to, 0 for none. */
    public final int getId() {
        return mContainerId;
    }

    public View getView() {
        return mView;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isRemoving() {
        return mRemoving;
    }

    /** Added, not hidden, and its view is in a window and visible. */
    public final boolean isVisible() {
        return isAdded() && !mHidden && mView != null && mView.getWindowToken() != null
                && mView.getVisibility() == View.VISIBLE;
    }

    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /** The manager of fragments nested in this one; it follows this fragment's state. */
    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.dispatchState(mState);
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    /** The loaders of this fragment; started and stopped with it. */
    public LoaderManager getLoaderManager() {
        if (mLoaderManager == null) {
            mLoaderManager = new LoaderManager();
            if (mState >= STARTED) mLoaderManager.doStart();
        }
        return mLoaderManager;
    }

    public void setTargetFragment(Fragment fragment, int requestCode) {
        mTarget = fragment;
        mTargetRequestCode = requestCode;
    }

    public final Fragment getTargetFragment() {
        return mTarget;
    }

    public final int getTargetRequestCode() {
        return mTargetRequestCode;
    }

    /** A retained fragment outlives activity recreation: onDestroy and onCreate are skipped. */
    public void setRetainInstance(boolean retain) {
        mRetainInstance = retain;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (mHasMenu != hasMenu) {
            mHasMenu = hasMenu;
            if (isAdded() && !mHidden) mHost.invalidateOptionsMenu();
        }
    }

    public void startActivity(Intent intent) {
        // With no host, this and the two calls below throw NullPointerException in this stub; the
        // library throws IllegalStateException for a fragment not attached to an activity.
        mHost.startActivityFromFragment(this, intent, -1, null);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    /** The result comes back to this fragment's onActivityResult (see FragmentActivity). */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mHost.startActivityFromFragment(this, intent, requestCode, options);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        mHost.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The inflater handed to onCreateView; DialogFragment creates its dialog here. */
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The library also creates the child FragmentManager and sets it as the inflater's
        // factory, so fragment tags in the layout nest under this fragment; this stub's clone has
        // no such factory.
        return mHost.getLayoutInflater().cloneInContext(mHost);
    }

    public void onAttach(Context context) {
        if (mHost != null) onAttach((Activity) mHost);
    }

    /** @deprecated use {@link #onAttach(Context)}; still called from it. */
    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    // Called by FragmentManager: each runs the callback and keeps children and loaders in step.

    void performCreate(Bundle saved) {
        // These perform methods in this stub never check that an override called super; the
        // library throws SuperNotCalledException when it did not.
        onCreate(saved);
        Bundle child = saved != null ? saved.getBundle(CHILD_STATE) : null;
        if (child != null) getChildFragmentManager().restoreAllState(child, null);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(CREATED);
    }

    void performActivityCreated(Bundle saved) {
        onActivityCreated(saved);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(ACTIVITY_CREATED);
    }

    void performStart() {
        if (mChildFragmentManager != null) mChildFragmentManager.execPendingActions();
        onStart();
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(STARTED);
        if (mLoaderManager != null) mLoaderManager.doStart();
    }

    void performResume() {
        onResume();
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(RESUMED);
    }

    void performPause() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(STARTED);
        onPause();
    }

    void performStop() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(ACTIVITY_CREATED);
        onStop();
        if (mLoaderManager != null) mLoaderManager.doStop();
    }

    void performDestroyView() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(CREATED);
        onDestroyView();
    }

    void performDestroy() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(INITIALIZING);
        onDestroy();
        if (mLoaderManager != null) mLoaderManager.doDestroy();
    }

    void performSaveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
        if (mChildFragmentManager != null)
            outState.putBundle(CHILD_STATE, mChildFragmentManager.saveAllState());
    }

    @Override
    public String toString() {
        // The library's form also includes the fragment's index and container id; this stub gives
        // only the simple class name, the identity hash and the tag.
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " " + mTag : "") + "}";
    }
}
