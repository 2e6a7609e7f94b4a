// Stand-in for appcompat-v7's Toolbar: the framework Toolbar does the work.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A framework {@link android.widget.Toolbar} under the support name. */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
