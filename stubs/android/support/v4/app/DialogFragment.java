// Stand-in for the support library's DialogFragment: shows the Dialog from onCreateDialog (holding
// the onCreateView view, if any) while started, and removes itself when the dialog goes.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/** A fragment shown as a dialog when added without a container (the usual {@link #show}). */
public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private static final String SAVED_DIALOG_STATE = "android:savedDialogState",
            SAVED_SHOWS_DIALOG = "android:showsDialog";

    private Dialog mDialog;
    private int mTheme;
    private boolean mShowsDialog = true, mViewDestroyed, mDismissed, mShownByMe;

    public DialogFragment() {
    }

    /** Adds this fragment under the tag; its dialog appears once the transaction runs. */
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (mDismissed) return;
        mDismissed = true;
        mShownByMe = false;
        if (mDialog != null) mDialog.dismiss();
        mViewDestroyed = true;
        if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commit();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Nothing in this stub sets mTheme (there is no setStyle), so this stays 0 unless a subclass
     * overrides it; in the library, setStyle can change it.
     */
    public int getTheme() {
        return mTheme;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!mShownByMe) mDismissed = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!mShownByMe && !mDismissed) mDismissed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowsDialog = getId() == 0;
        if (savedInstanceState != null) {
            mShowsDialog = savedInstanceState.getBoolean(SAVED_SHOWS_DIALOG, mShowsDialog);
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
    }

    /** Creates the dialog, so that onCreateView inflates in the dialog's context. */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (!mShowsDialog) return super.onGetLayoutInflater(savedInstanceState);
        mDialog = onCreateDialog(savedInstanceState);
        return LayoutInflater.from(mDialog.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mShowsDialog) return;
        View view = getView();
        // The library throws IllegalStateException when the view already has a parent; this stub
        // passes the view to setContentView without that check.
        if (view != null) mDialog.setContentView(view);
        mDialog.setOwnerActivity(getActivity());
        mDialog.setOnDismissListener(this);
        Bundle dialogState = savedInstanceState != null ? savedInstanceState.getBundle(SAVED_DIALOG_STATE) : null;
        if (dialogState != null) mDialog.onRestoreInstanceState(dialogState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) {
            mViewDestroyed = false;
            mDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDialog != null) outState.putBundle(SAVED_DIALOG_STATE, mDialog.onSaveInstanceState());
        outState.putBoolean(SAVED_SHOWS_DIALOG, mShowsDialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) mDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            mViewDestroyed = true;
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /** The dialog went (button, back, outside touch): the fragment is removed. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) dismiss();
    }
}
