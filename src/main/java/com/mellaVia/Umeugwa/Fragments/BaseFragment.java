package com.mellaVia.Umeugwa.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

/**
 * Base of the app's fragments: keeps the inflated root, listens for clicks and answers loader
 * callbacks with nothing, so subclasses override only what they use.
 */
public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<Bundle> {
    protected View root;

    /**
     * Looks the id up in the root set by the subclass's onCreateView.
     */
    public View findViewById(int id) {
        // root is null until onCreateView sets it, so earlier calls throw.
        return root.findViewById(id);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Applies the animations to the host activity's next transition.
     */
    protected void overridePendingTransition(int enterAnim, int exitAnim) {
        // This needs an attached fragment, because getActivity() is null otherwise.
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        // Subclasses that start a loader must override this, since the default creates none.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Bundle> loader, Bundle data) {

    }

    @Override
    public void onLoaderReset(Loader<Bundle> loader) {

    }
}
