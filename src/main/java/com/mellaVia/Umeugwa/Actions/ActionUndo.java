package com.mellaVia.Umeugwa.Actions;

import android.content.Intent;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mellaVia.Umeugwa.Concurrent.Work;
import com.mellaVia.Umeugwa.Concurrent.WorkUtil;

/**
 * Undo action and callback of a Snackbar: pressing Undo sends the intent as a local broadcast;
 * any other dismissal posts the work that makes the change final.
 */
public class ActionUndo extends BaseTransientBottomBar.BaseCallback<Snackbar>
        implements View.OnClickListener {

    private final Intent intent;
    private final Work work;

    public ActionUndo(Intent intent, Work work) {
        this.intent = intent;
        this.work = work;
    }

    @Override
    public void onClick(View view) {
        // The intent is broadcast as given, so its action must match a receiver registered for it.
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        // Only a press on Undo dismisses with DISMISS_EVENT_ACTION. A timeout, a swipe or a newer
        // bar replacing this one all post the work, so the change becomes final.
        if (event != DISMISS_EVENT_ACTION)
            WorkUtil.getWorkUtil().post(work);
    }
}
