/*
 * Builds a two-button alert dialog from arguments set by the nested Builder, and reports the
 * choice to the target fragment through onActivityResult. Builder stores the title, message,
 * button labels and a caller Parcelable under the key constants, and onCreateDialog reads them
 * back. On a click, the result code is RESULT_OK for the positive button, and the caller
 * Parcelable goes back in the result intent so the target can continue its pending work.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AlertMessageFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "AlertMessageFragment";
    public static final String MESSAGE = "com.umeugwa.param_MESSAGE";
    public static final String TITLE = "com.umeugwa.param_TITLE";
    public static final String POSITIVE_BUTTON = "com.umeugwa.param_POSITIVE_BUTTON";
    public static final String NEGATIVE_BUTTON = "com.umeugwa.param_NEGATIVE_BUTTON";
    /**
     * Key for a Parcelable that the caller supplies and receives back with the result.
     */
    public static final String CALLER_STATE = "com.umeugwa.param_CALL_STATE";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must already be set, normally by Builder.build, or getArguments returns null
        // here.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), getTheme());

        builder.setTitle(getArguments().getString(TITLE)).setMessage(getArguments().getString(MESSAGE));
        builder.setPositiveButton(getArguments().getString(POSITIVE_BUTTON), AlertMessageFragment.this);
        builder.setNegativeButton(getArguments().getString(NEGATIVE_BUTTON), AlertMessageFragment.this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The negative button and any other value map to RESULT_CANCELED.
        int resultCode = which == DialogInterface.BUTTON_POSITIVE ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent resultIntent;
        // Without a target fragment, no result is delivered.
        if (getTargetFragment() != null) {
            resultIntent = new Intent();
            resultIntent.putExtra(CALLER_STATE, (Parcelable) getArguments().getParcelable(CALLER_STATE));
            // The target's own request code lets it tell this dialog's result apart from others.
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, resultIntent);
        }
    }

    /**
     * Collects the dialog fields so that build can pack them into the fragment's arguments Bundle;
     * any field left unset is stored as null.
     */
    public static class Builder {
        private String message, title, positive, negative;
        private Parcelable state;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositive(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder setNegative(String negative) {
            this.negative = negative;
            return this;
        }

        public Builder setState(Parcelable state) {
            this.state = state;
            return this;
        }
        public AlertMessageFragment build(){
            AlertMessageFragment fragment = new AlertMessageFragment();
            Bundle arg = new Bundle();

            arg.putString(MESSAGE, message);
            arg.putString(TITLE, title);
            arg.putString(NEGATIVE_BUTTON, negative);
            arg.putString(POSITIVE_BUTTON, positive);
            // A null state gives a null CALLER_STATE extra in the result.
            arg.putParcelable(CALLER_STATE, state);

            fragment.setArguments(arg);
            return fragment;
        }
    }
}
