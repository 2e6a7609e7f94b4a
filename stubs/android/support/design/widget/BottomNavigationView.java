// Stand-in for the design library's BottomNavigationView: a row of clickable items built from a
// menu resource (inflateMenu, since app: attributes are not declared for aapt).
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Each visible menu item becomes a child TextView (a 24dp icon above a white title) whose id is
 * the item's id; clicking it calls OnNavigationItemSelectedListener.onNavigationItemSelected with
 * that item.
 */
public class BottomNavigationView extends LinearLayout {
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // PopupMenu is the public way to get a framework Menu to inflate into.
        menu = new PopupMenu(context, this).getMenu();
    }

    /** Adds the items of a menu resource and rebuilds the item views. */
    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, menu);
        removeAllViews();
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView v = new TextView(getContext());
            v.setId(item.getItemId());
            v.setText(item.getTitle());
            v.setGravity(Gravity.CENTER);
            v.setTextColor(Color.WHITE);
            Drawable icon = item.getIcon();
            icon.setBounds(0, 0, iconSize, iconSize);
            v.setCompoundDrawables(null, icon, null, null);
            v.setEnabled(item.isEnabled());
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The returned boolean is ignored here; the library marks the item selected
                    // only when it is true.
                    if (listener != null) listener.onNavigationItemSelected(item);
                }
            });
            addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Told when an item is clicked. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
