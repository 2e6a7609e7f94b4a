package com.mellaVia.Umeugwa.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.view.View;

import com.mellaVia.Umeugwa.Fragments.NotePickerFragment;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;

/**
 * Lets the user browse folders in a {@link NotePickerFragment} and returns the folder shown when
 * the action button is pressed, under RESULT_SELECTION. Title, button text, starting folder and
 * filter come from the starting intent's extras.
 */
public class PickerActivity extends BaseActivity implements NotePickerFragment.ActivityCallback {
    public static final String TAG = "PickerActivity";
    public static final String RESULT_SELECTION = "com.umeugwa.RESULT_SELECTION";
    public static final String TITLE = "com.umeugwa.param_TITLE";
    public static final String ACTION_BUTTON_TEXT = "com.umeugwa.param_ACTION_BUTTON_TEXT";
    /**
     * Keyed by list position as a string. This bundle is handed to the fragment through
     * getStateBundle.
     */
    private final Bundle selection = new Bundle();
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(TITLE));

        actionButton = (Button) findViewById(R.id.actionButton);
        actionButton.setText(intent.getStringExtra(ACTION_BUTTON_TEXT));
        actionButton.setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);

        // The fragment reads the same keys as the extras: folder filter, starting folder, filter.
        if (savedInstanceState == null) {
            NotePickerFragment fragment = new NotePickerFragment();
            // A copy, so the fragment's arguments are separate from the intent's extras.
            fragment.setArguments(new Bundle(intent.getExtras()));
            fragmentManager.beginTransaction()
                    .add(R.id.pickerContainer, fragment, NotePickerFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionButton) {
            NotePickerFragment fragment =
                    (NotePickerFragment) fragmentManager.findFragmentById(R.id.pickerContainer);
            // Returns the folder being shown when the button is pressed.
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra(RESULT_SELECTION, fragment.getStartingFolder()));
        } else
            setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The folder shown can take the items only when the loader has not filtered it.
     */
    public void enableActionButton(boolean enable) {
        actionButton.setEnabled(enable);
    }

    @Override
    public void noteSelected(int pos, Note note) {
        // Selecting the same position again replaces the note stored for it.
        selection.putParcelable(String.valueOf(pos), note);
    }

    @Override
    public void noteUnselected(int pos, Note note) {
        // Removing a position that was never selected changes nothing.
        selection.remove(String.valueOf(pos));
    }

    @Override
    public Bundle getStateBundle() {
        return selection;
    }
}
