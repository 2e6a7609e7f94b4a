/*
 * Asks the user for a line of text in an alert dialog and returns a new Note built from it to the
 * target fragment. Builder packs the title, message, prefilled text, path and folder flag into
 * arguments, and onCreate reads them back. onCreateDialog lays out the text box and the path
 * label. Only the positive button calls the target's onActivityResult with RESULT_OK and the note
 * under DATA.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;

import java.text.DateFormat;
import java.util.Date;

public class UserInputFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "UserInputFragment";
    public static final String MESSAGE = "message", TITLE = "title",
            EXTRA_TEXT = "extra_text", IS_FOLDER = "isFolder";
    public static final String DATA = "note", PATH = "com.umeugwa.note_path";
    private boolean isFolder;
    private String title, path, extraText, message;
    private View root;
    private EditText textBox;
    private TextView notePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        title = arg.getString(TITLE);
        message = arg.getString(MESSAGE);
        isFolder = arg.getBoolean(IS_FOLDER, false);
        path = arg.getString(PATH);
        extraText = getArguments().getString(EXTRA_TEXT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_input, null, false);
        textBox = (EditText) root.findViewById(R.id.textBox);
        notePath = (TextView) root.findViewById(R.id.path);
        notePath.setText(path);
        // The text is prefilled only on first creation, fully selected so that typing replaces it;
        // after recreation the prefill is skipped so it does not overwrite the user's input.
        if (savedInstanceState == null && extraText != null) {
            textBox.setText(extraText);
            textBox.setSelection(0, textBox.getText().length());
        }
        AlertDialog.Builder alertD = new AlertDialog.Builder(getContext());
        alertD.setPositiveButton("Ok", this)
                .setNeutralButton("Cancel", null)
                .setTitle(title)
                .setMessage(message)
                .setView(root);
        return alertD.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button produces a result; every other button value is ignored.
        switch (i) {
            case AlertDialog.BUTTON_POSITIVE:
                passResult();
                break;
            default:
                break;
        }
    }

    private void passResult() {
        // The target fragment and request code must have been set, since getTargetFragment() is
        // used here without a null check.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, makeIntent());
    }

    private Intent makeIntent() {
        // The note name is the raw box text, which may be empty. The created and modified dates
        // both use the default locale's date-time format, but each comes from its own new Date().
        Note note = new Note(String.valueOf(textBox.getText()), null)
                .setFolder(isFolder)
                .setDateCreated(DateFormat.getDateTimeInstance().format(new Date()))
                .setDateModified(DateFormat.getDateTimeInstance().format(new Date()));
        Intent intent = new Intent();
        intent.putExtra(DATA, note);
        Log.i(TAG, "makeIntent: " + textBox.getText());
        return intent;
    }

    /**
     * Any field left unset goes into the arguments as a null string or a false folder flag. build
     * returns a new fragment with a fresh bundle on each call.
     */
    public static class Builder {
        private String title, message, extraText, path;
        private boolean isFolder;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setExtraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setFolder(boolean folder) {
            isFolder = folder;
            return this;
        }

        public UserInputFragment build() {
            UserInputFragment inputFragment = new UserInputFragment();
            Bundle arg = new Bundle();
            arg.putString(TITLE, title);
            arg.putString(MESSAGE, message);
            arg.putString(EXTRA_TEXT, extraText);
            arg.putString(PATH, path);
            arg.putBoolean(IS_FOLDER, isFolder);

            inputFragment.setArguments(arg);
            return inputFragment;
        }
    }
}
