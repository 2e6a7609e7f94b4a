/*
 * Removes one attachment in three places: its row in the attachment database, the link rows
 * carrying its id, and then its stored content through the content resolver at the attachment's
 * location URI. Both database helpers are opened and closed inside run, and the affected counts
 * are only logged.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Parcelables.Attachment;

public class DeleteAttachment extends Work {

    private static final String TAG = "DeleteAttachment";
    private Attachment attachment;

    private AttachmentDatabase attachmentDatabase;
    private LinkDatabase linkDatabase;

    public DeleteAttachment(Context workContext, Attachment attachment) {
        super(workContext);
        this.attachment = attachment;
    }

    @Override
    public void run() {
        attachmentDatabase = new AttachmentDatabase(context);
        linkDatabase = new LinkDatabase(context);

        int a = attachmentDatabase.remove(attachment);
        // The id is joined into the selection text, so no arguments are bound; with id 7 the
        // selection reads _id=7.
        int l = linkDatabase.remove(new String[]{}, "_id=" + attachment.getId());

        attachmentDatabase.close();
        linkDatabase.close();

        deleteAttachment(attachment);
        Log.i(TAG, "run: Attachment rows affected: " + a + " Link rows affected: " + l);
    }

    private int deleteAttachment(Attachment attachment){
        // The resolver returns how many rows the provider deleted, which is only logged.
        int d = context.getContentResolver().delete(Uri.parse(attachment.getLocation()), null, null);
        Log.i(TAG, "deleteAttachment: " + d);
        return d;
    }
}
