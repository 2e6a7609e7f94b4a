// Stand-in for appcompat-v7's ShareActionProvider: an action provider (MenuInflater builds it by
// name from android:actionProviderClass) that sends its share intent through the system chooser.
package android.support.v7.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.View;

/** Shares the intent last given to {@link #setShareIntent} when its menu item is tapped. */
public class ShareActionProvider extends ActionProvider {
    private final Context context;
    private Intent shareIntent;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    @Override
    public View onCreateActionView() {
        // No action view: the item shows as a plain menu item and a tap reaches onPerformDefaultAction.
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        if (shareIntent == null) return false;
        // This stub uses the system chooser; appcompat shows its own share list.
        Intent chooser = Intent.createChooser(shareIntent, null);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        return true;
    }
}
