// Stand-in for appcompat-v7's AlertDialog: a framework AlertDialog; the Builder sets title,
// message, buttons and view through it, and shows an adapter's items in a ListView.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A framework {@link android.app.AlertDialog} under the support name. */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Collects the dialog's parts; {@link #create()} makes the dialog. */
    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle, mMessage;
        private final CharSequence[] mButtonText = new CharSequence[3];
        private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mItemListener;
        private View mView;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        private Builder button(int which, CharSequence text, DialogInterface.OnClickListener listener) {
            mButtonText[-which - 1] = text;
            mButtonListener[-which - 1] = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(BUTTON_POSITIVE, text, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(BUTTON_NEGATIVE, text, listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(BUTTON_NEUTRAL, text, listener);
        }

        /**
         * Lists the adapter's items in a ListView (id android.R.id.list) as the dialog's view; a
         * click calls the listener with the position and dismisses.
         */
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mItemListener = listener;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(mContext, mTheme);
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mMessage != null) dialog.setMessage(mMessage);
            for (int i = 0; i < 3; i++)
                if (mButtonText[i] != null) dialog.setButton(-i - 1, mButtonText[i], mButtonListener[i]);
            if (mAdapter != null) {
                ListView list = new ListView(dialog.getContext());
                list.setId(android.R.id.list);
                list.setAdapter(mAdapter);
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (mItemListener != null) mItemListener.onClick(dialog, position);
                    dialog.dismiss();
                });
                // The list goes in as the dialog's custom view, so getListView() on this dialog
                // gives null, unlike the library's dialog, which returns the ListView its builder
                // made.
                dialog.setView(list);
            } else if (mView != null) {
                dialog.setView(mView);
            }
            return dialog;
        }
    }
}
