/*
 * Moves folder from under folder to. With from at A\F and to at B\G, the child paths are rewritten
 * from A\F to B\G\F, from's parents become B\G, and UpdateNote writes the entry, seeing the
 * changed parents against A.
 */
package com.mellaVia.Umeugwa.Concurrent;

import android.content.Context;

import com.mellaVia.Umeugwa.Parcelables.Note;

public class MoveFolder extends UpdateNoteFolder {

    public MoveFolder(Context workContext, Note from, Note to) {
        super(workContext, from, to);
    }

    @Override
    public void run() {
        String oldParents = from.getParents();
        String fromPath = oldParents + "\\" + from.getTitle();
        String toPath = to.getParents() + "\\" + to.getTitle();

        from.setParents(toPath);
        String newParentPath = toPath + "\\" + from.getTitle();
        updateChildrenPath(from, fromPath, newParentPath);

        UpdateNote updateNote = new UpdateNote(context, from);
        updateNote.setOldPath(oldParents);
        updateNote.setNotify(notify);
        updateNote.run();

        entryDataBase.close();
    }
}
