/*
 * Asks whether to create a note or a folder, then shows UserInputFragment to collect its name. The
 * caller's target fragment and request code are handed on to the input fragment, so its result
 * reaches the original caller, not this dialog.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.mellaVia.Umeugwa.Adapter.NewFileAdapter;
import com.mellaVia.Umeugwa.Parcelables.Note;

public class NoteCreateDialog extends DialogFragment implements DialogInterface.OnClickListener
{
    public static final String TRANSACTION_TAG = "NoteCreateDialog";
    private static final String TAG = "NoteCreateDialog";
    private Note parent;

    /**
     * The parent folder goes into the arguments so it survives recreation, and the caller is
     * linked as target before showing.
     */
    public static void create (Fragment target, int code, Note parent)
    {
        Bundle b = new Bundle();
        b.putParcelable("parent", parent);
        NoteCreateDialog ncd = new NoteCreateDialog();
        ncd.setArguments(b);
        ncd.setTargetFragment(target, code);
        ncd.show(target.getActivity().getSupportFragmentManager(), TRANSACTION_TAG);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog (Bundle savedInstanceState)
    {
        parent = getArguments().getParcelable("parent");
        NewFileAdapter adapter = new NewFileAdapter(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Rows come from NewFileAdapter; onClick relies on their order, index 0 for a note and 1
        // for a folder, and ignores any other index.
        builder.setTitle("New").setAdapter(adapter, this);
        return builder.create();
    }

    @Override
    public void onClick (DialogInterface dialogInterface, int i)
    {
        switch (i)
        {
            case 0:
            newFile();
            break;
            case 1:
            newFolder();
            break;
        }
    }

    private void newFile ()
    {
        UserInputFragment uif = new UserInputFragment();
        uif.setArguments(getBundle("Enter note name", "New Note", false));
        // Forwarding the target keeps this dialog out of the result path, since an AlertDialog
        // list closes once an item is picked.
        uif.setTargetFragment(getTargetFragment(), getTargetRequestCode());
        uif.show(getActivity().getSupportFragmentManager(), "InputFragment");
    }

    private void newFolder ()
    {
        UserInputFragment uif = new UserInputFragment();
        uif.setArguments(getBundle("Enter folder name", "New Folder", true));
        uif.setTargetFragment(getTargetFragment(), getTargetRequestCode());
        uif.show(getActivity().getSupportFragmentManager(), "InputFragment");
    }

    private Bundle getBundle (String message, String title, boolean isFolder)
    {
        Bundle arg = new Bundle();
        arg.putBoolean("isFolder", isFolder);
        arg.putString("title", title);
        // The parent's full path is its parents string joined to its own title by a backslash;
        // parent must already have been read in onCreateDialog.
        arg.putString("com.umeugwa.note_path", parent.getParents() + "\\" + parent.getTitle());
        arg.putString("message", message);
        return arg;
    }
}
