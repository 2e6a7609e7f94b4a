package com.mellaVia.Umeugwa.Utility;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.mellaVia.Umeugwa.Concurrent.DeleteNote;
import com.mellaVia.Umeugwa.Concurrent.DeleteNoteFolder;
import com.mellaVia.Umeugwa.Concurrent.FlagWorker;
import com.mellaVia.Umeugwa.Concurrent.MoveFolder;
import com.mellaVia.Umeugwa.Concurrent.NewNote;
import com.mellaVia.Umeugwa.Concurrent.UpdateNote;
import com.mellaVia.Umeugwa.Concurrent.UpdateNoteFolder;
import com.mellaVia.Umeugwa.Concurrent.Work;
import com.mellaVia.Umeugwa.Concurrent.WorkUtil;
import com.mellaVia.Umeugwa.Database.DatabaseColumns;
import com.mellaVia.Umeugwa.Parcelables.Note;

import java.util.ArrayList;

/**
 * The note rules. A folder's children store as parent its child path, the folder's parents, a
 * backslash and its title (the formula the Concurrent works and loaders use). The root folder has
 * parents "" and title ROOT_TITLE, so its child path is "\Notes"; a folder "a" at the top holds
 * its notes under "\Notes\a". Writes are posted to the shared WorkUtil thread.
 */
public class NoteUtil {

    private static final String ROOT_TITLE = "Notes";
    /**
     * The Java literal is a single backslash.
     */
    private static final String SEPARATOR = "\\";

    public static Note getRootNote() {
        return new Note(ROOT_TITLE, "").setParents("").setFolder(true);
    }

    public static boolean isRootNote(Note note) {
        // The root is recognised by value, so any note with parents "" and title ROOT_TITLE counts
        // as the root.
        return note != null && "".equals(note.getParents()) && ROOT_TITLE.equals(note.getTitle());
    }

    /**
     * The parent path stored by the notes inside folder.
     */
    public static String getChildPath(Note folder) {
        // For example, folder "b" with parents "\Notes\a" gives "\Notes\a\b".
        return folder.getParents() + SEPARATOR + folder.getTitle();
    }

    public static boolean isChild(Note parent, Note note) {
        return parent != null && note != null && TextUtils.equals(getChildPath(parent), note.getParents());
    }

    /**
     * Places note inside parent.
     */
    public static void setPath(Note parent, Note note) {
        note.setParents(getChildPath(parent));
    }

    /**
     * The folders above note, nearest first, ending with the root; empty for the root itself.
     * They carry only title, parents and the folder mark.
     */
    public static ArrayList<Note> buildStack(Note note) {
        ArrayList<Note> stack = new ArrayList<>();
        String rootPath = getChildPath(getRootNote());
        String path = note.getParents();
        // The root and a note with no parents both get an empty stack.
        if (isRootNote(note) || path == null) return stack;
        // Each pass strips the last segment. For example, "\Notes\a\b" yields b (parents
        // "\Notes\a"), then a (parents "\Notes"), and stops at "\Notes" before the root is added.
        // A path without a separator ends the loop.
        while (!path.equals(rootPath) && path.contains(SEPARATOR)) {
            int i = path.lastIndexOf(SEPARATOR);
            String parents = path.substring(0, i);
            stack.add(new Note(path.substring(i + 1), "").setParents(parents).setFolder(true));
            path = parents;
        }
        stack.add(getRootNote());
        return stack;
    }

    /**
     * False when note is a folder and host is that folder or lies inside it.
     */
    public static boolean canHost(Note note, Note host) {
        if (!note.isFolder()) return true;
        String path = getChildPath(note), hostPath = getChildPath(host);
        // The separator is part of the prefix test, so "\Notes\ab" is not taken to lie inside
        // "\Notes\a".
        return !hostPath.equals(path) && !hostPath.startsWith(path + SEPARATOR);
    }

    /**
     * The URI observed for the folder whose child path is path; a null path (notes copied from
     * the old database) is the root's. The last segment keeps one folder's URI from being a
     * string prefix of its subfolders' ones, which observers of descendants would also match.
     */
    public static Uri buildUri(String path) {
        // appendPath encodes the backslashes, so the path becomes a single segment.
        return DatabaseColumns.uri.buildUpon().appendPath(path == null ? getChildPath(getRootNote()) : path)
                .appendPath("children").build();
    }

    /**
     * Selects a folder's children that are not flagged for deletion; arguments: the child path and
     * "0". Rows copied from the old database have no parent and no tag: they count as root rows
     * with tag "0".
     */
    public static String buildQuerySelection() {
        // The root path is escaped into the SQL as a literal. The two placeholders take the child
        // path and "0".
        return "ifnull(" + DatabaseColumns.PARENT + ", " + DatabaseUtils.sqlEscapeString(getChildPath(getRootNote()))
                + ") = ? AND ifnull(" + DatabaseColumns.TAG + ", '0') = ?";
    }

    public static void broadCastNoteChange(Context context, String path) {
        context.getContentResolver().notifyChange(buildUri(path), null);
    }

    public static void insert(Note note, Context context, boolean notify) {
        post(new NewNote(context, note), notify);
    }

    /**
     * oldPath is the parent the note had before; null means it did not move.
     */
    public static void update(Note note, String oldPath, Context context, boolean notify) {
        // A note that did not move reports its current parent. Null parents map to the root path,
        // as in buildUri and buildQuerySelection.
        if (oldPath == null) oldPath = note.getParents() != null ? note.getParents() : getChildPath(getRootNote());
        post(new UpdateNote(context, note).setOldPath(oldPath), notify);
    }

    /**
     * Renames folder old to the title of n, and the paths inside it.
     */
    public static void updateFolder(Note old, Note n, Context context, boolean notify) {
        post(new UpdateNoteFolder(context, old, n), notify);
    }

    public static void moveFolder(Note folder, Note to, Context context, boolean notify) {
        post(new MoveFolder(context, folder, to), notify);
    }

    public static void deleteNote(Note note, Context context, boolean notify) {
        post(new DeleteNote(context, note), notify);
    }

    public static void deleteFolder(Note folder, Context context, boolean notify) {
        post(new DeleteNoteFolder(context, folder), notify);
    }

    /**
     * Marks (or unmarks) a folder as deleted while its undo is pending; marked rows are left out
     * of the lists.
     */
    public static void flagNote(Note note, Context context, boolean flag) {
        // A flag change never sends a change notification.
        post(new FlagWorker(context, note, flag), false);
    }

    private static void post(Work work, boolean notify) {
        // The notify choice is set on the work before it is posted.
        WorkUtil.getWorkUtil().post(work.setNotify(notify));
    }
}
