// Stand-in for appcompat-v7's AppCompatEditText: a framework EditText.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A framework {@link EditText} under the support name. */
public class AppCompatEditText extends EditText {

    public AppCompatEditText(Context context) {
        super(context);
    }

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
