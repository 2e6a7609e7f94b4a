/*
 * Ties an attachment to a note. An attachment without an id is first inserted and takes the
 * returned row id; then a link row pairs the note's creation date with that id. Both helpers are
 * opened in the constructor and closed after run.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;
import android.util.Log;

import com.mellaVia.Umeugwa.Database.AttachmentDatabase;
import com.mellaVia.Umeugwa.Database.LinkDatabase;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;

public class Link extends Work {
    private static final String TAG = "Link";
    private final Note note;

    private Attachment attachment;
    private LinkDatabase linkDatabase;
    private AttachmentDatabase attachmentDatabase;

    public Link(Context workContext, Attachment attachment, Note note) {
        super(workContext);

        this.attachment = attachment;
        this.note = note;

        linkDatabase = new LinkDatabase(context);
        attachmentDatabase = new AttachmentDatabase(context);
    }


    @Override
    public void run() {
        link();
        linkDatabase.close();
        attachmentDatabase.close();
    }

    private void link() {
        // -1 marks an attachment not yet stored; once add sets the id, a later Link with the same
        // object only adds a link row.
        if (attachment.getId() == -1) {
            long id = attachmentDatabase.add(attachment);
            attachment.setId(id);
        }

        long id = linkDatabase.add(note.getDateCreated(), attachment.getId());
        Log.i(TAG, "link: id: " + id);
    }
}
