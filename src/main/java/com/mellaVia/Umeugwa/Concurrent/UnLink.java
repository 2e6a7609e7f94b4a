/*
 * Removes the link between one note and one attachment. If no link to that attachment remains, its
 * stored content and attachment row are deleted and a local broadcast with
 * ACTION_ATTACHMENT_DELETED is sent. Both helpers are opened in run and closed before it returns.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;

public class UnLink extends Work {

    private static final String TAG = "UnLink";
    /**
     * Intent action that receivers can register for to learn an attachment was deleted.
     */
    public static final String ACTION_ATTACHMENT_DELETED = "com.umeugw.action_ATTACHMENT_DELETED";

    private Note note;
    private Attachment attachment;

    private LinkDatabase linkDatabase;
    private AttachmentDatabase attachmentDatabase;

    public UnLink(Context workContext, Note note, Attachment attachment) {
        super(workContext);
        this.note = note;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        linkDatabase = new LinkDatabase(context);
        attachmentDatabase = new AttachmentDatabase(context);

        // The id is joined into the text while the note's date is bound; id 7 gives _id=7 AND
        // Note_Index=?.
        String selection = "_id=" + attachment.getId() + " AND Note_Index=?";
        String[] args = new String[]{note.getDateCreated()};
        int r = linkDatabase.unLink(selection, args);
        // Checked after unLink, so the removed link is not counted and any count above 0 means
        // another note still uses the attachment.
        if (!hasMoreLink(attachment.getId())) {
            deleteAttachment(attachment);
            attachmentDatabase.remove(attachment);
            // LocalBroadcastManager delivers only to receivers within this app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ATTACHMENT_DELETED));
        }
        Log.i(TAG, "run: " + r);
        linkDatabase.close();
        attachmentDatabase.close();
    }

    private boolean hasMoreLink(long attachmentId) {
        return linkDatabase.queryCount("_id", "" + attachmentId) > 0;

    }

    private int deleteAttachment(Attachment attachment) {
        int d = context.getContentResolver().delete(Uri.parse(attachment.getLocation()), null, null);
        Log.i(TAG, "deleteAttachment: " + d);
        return d;
    }
}
