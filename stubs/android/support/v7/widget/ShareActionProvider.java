// Stand-in for appcompat-v7's ShareActionProvider: the framework ShareActionProvider does the work
// (MenuInflater builds it by name from android:actionProviderClass).
package android.support.v7.widget;

import android.content.Context;

/** A framework {@link android.widget.ShareActionProvider} under the support name. */
public class ShareActionProvider extends android.widget.ShareActionProvider {

    public ShareActionProvider(Context context) {
        super(context);
    }
}
