/*
 * Extends the note loader to list the children of one starting folder and to mark entries the
 * picker should filter out. In folder-filter mode, every non-folder and every folder that cannot
 * host the given folder is marked. Otherwise, non-folders whose id appears in the filter list are
 * marked. The starting folder itself is added to the result under START_FOLDER.
 */
package com.mellaVia.Umeugwa.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.Utility.NoteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotePickerLoader extends NoteLoader {
    public static final String START_FOLDER = "com.umeugwa.param_STARTING_FOLDER";
    public static final String FILTER = "com.umeugwa.param_FILTER";
    public static final String IS_FOLDER_FILTER = "com.umeugwa.param_IS_FOLDER_FILTER";
    private Note startFolder;
    private ArrayList<Note> filterList;
    private Note folderFilter;
    private boolean isFolderFilter = false;

    public NotePickerLoader(Context context, Bundle arg) {
         super(context, arg);
        startFolder = arg.getParcelable(START_FOLDER);
        isFolderFilter = arg.getBoolean(IS_FOLDER_FILTER);
        filterList = arg.getParcelableArrayList(FILTER);
        // FILTER holds either a list of notes or a single folder, and only the one matching
        // isFolderFilter is used.
        folderFilter = arg.getParcelable(FILTER);
    }

    @Override
    public boolean needToCopy() {
        return false;
    }

    @Override
    public Bundle loadInBackground() {
        // The list is sorted with the same comparator that binarySearch uses in fillDetail. This
        // must happen before super.loadInBackground, which calls fillDetail for every row.
        if (!isFolderFilter && filterList != null)
            Collections.sort(filterList, sortComparator);
        // Builds the starting folder's path: for example, parents \Root and title Work give
        // \Root\Work.
        String sel_arg = startFolder.getParents() +
                        "\\" + startFolder.getTitle();
        arg.putString(SELECTION, NoteUtil.buildQuerySelection());
        arg.putStringArray(SELECTION_ARG, new String[]{sel_arg, "0"});
        super.loadInBackground();
        if (isFolderFilter && !NoteUtil.canHost(folderFilter, startFolder))
            startFolder.setShouldFilter(true);
        result.putParcelable(START_FOLDER, startFolder);
        return result;
    }

    @Override
    protected Note fillDetail(Cursor cursor) {
        Note note = super.fillDetail(cursor);
        if (isFolderFilter){
            if (!note.isFolder()) note.setShouldFilter(true);
            else if (!NoteUtil.canHost(folderFilter, note)) note.setShouldFilter(true);
        }
        else if (filterList != null && filterList.size() > 0){
            // Folders are never marked in list mode.
            if (note.isFolder()) return note;
            int index = Collections.binarySearch(filterList, note, sortComparator);
            if (index >= 0) note.setShouldFilter(true);
        }
        return note;
    }

    private Comparator<Note> sortComparator = new Comparator<Note>() {
        @Override
        public int compare(Note d1, Note d2) {
            // Orders by descending id: comparing ids 3 and 7 returns 1, so 7 comes first.
            int r = 0;
            if (d2.getId() > d1.getId()) r = 1;
            else if (d2.getId() < d1.getId()) r = -1;
            return r;
        }
    };
}
