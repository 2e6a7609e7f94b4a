// Stand-in for appcompat-v7's AppCompatImageButton: a framework ImageButton.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A framework {@link ImageButton} under the support name. */
public class AppCompatImageButton extends ImageButton {

    public AppCompatImageButton(Context context) {
        super(context);
    }

    public AppCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
