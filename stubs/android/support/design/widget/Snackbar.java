// Stand-in for the design library's Snackbar: a message with an optional action button, shown at
// the bottom of the nearest CoordinatorLayout or the content frame.
package android.support.design.widget;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Pressing the action runs its listener, then dismisses with DISMISS_EVENT_ACTION. */
public final class Snackbar extends BaseTransientBottomBar<Snackbar> {
    private final TextView action;

    private Snackbar(ViewGroup parent, LinearLayout bar, TextView action, int duration) {
        super(parent, bar, duration);
        this.action = action;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad / 2, pad / 2);
        TextView message = new TextView(parent.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView action = new TextView(parent.getContext());
        TypedArray a = parent.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        action.setTextColor(a.getColor(0, Color.YELLOW));
        a.recycle();
        action.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        action.setVisibility(View.GONE);
        bar.addView(action);
        return new Snackbar(parent, bar, action, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        // Only a null listener hides the action in this stub; the library's Snackbar also hides it
        // when the text is empty, while here an empty text with a listener still shows the action.
        action.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        action.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dispatchDismiss(BaseCallback.DISMISS_EVENT_ACTION);
            }
        });
        return this;
    }

    /** Callback typed for Snackbar. */
    public static class Callback extends BaseCallback<Snackbar> {
    }
}
