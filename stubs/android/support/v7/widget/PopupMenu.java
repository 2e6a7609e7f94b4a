// Stand-in for appcompat-v7's PopupMenu: the framework PopupMenu does the work.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** A framework {@link android.widget.PopupMenu} under the support name. */
public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }
}
