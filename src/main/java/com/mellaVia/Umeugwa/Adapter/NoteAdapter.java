/*
 * Shows notes and folders as one RecyclerView list or staggered grid, with notes first and folders
 * after them. Each section gets a header row at index 0 of its backing list when it has entries,
 * so adapter positions map onto the two lists through getList and resolvePosition. Selection is
 * held in checkedItems, keyed by adapter position, and is reconciled on every bind. Taps,
 * long-presses and popup-menu choices from each Holder come back to the handle* methods, which
 * update state and report through NoteActionCallback.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.CustomView.CheckBox;
import com.mellaVia.Umeugwa.CustomView.StarView;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteAdapter extends BaseDisplayAdapter<NoteAdapter.Holder, Note> {

    /**
     * Row kinds returned by getItemViewType; they go through the base class's packViewType before
     * reaching RecyclerView, and unpackViewType recovers them when binding.
     */
    public static class Type {
        public static final int FOLDER = 1;
        public static final int NOTE = 2;
        public static final int HEADER = 4;
    }

    private static final String TAG = "NoteAdapter";

    /**
     * Adapter positions 0..notes.size()-1 belong to notes and the rest to folders; index 0 of each
     * non-empty list is its header row.
     */
    private ArrayList<Note> notes,folders;
    private NoteActionCallback actionCallback;
    /**
     * Keys are adapter positions, not note identities, so an entry can point at a different note
     * once rows shift; bindCommon and remove clean such entries up.
     */
    protected SparseArray<Note> checkedItems;
    /**
     * Bundle keys for the header-free note and folder lists written by onSaveInstanceState.
     */
    private final String NOTE = "saved_notes_adapter";
    private final String FOLDER = "saved_folders_adapter";

    public NoteAdapter(SizeChangeCallback sizeChangeCallback, NoteActionCallback actionCallback, Context context, SparseArray<Note> checkedItems) {
        super(sizeChangeCallback, context);
        notes=new ArrayList<>();
        folders=new ArrayList<>();
        this.actionCallback = actionCallback;
        // A null selection is replaced with an empty one, so later code never null-checks
        // checkedItems.
        this.checkedItems = checkedItems == null ? new SparseArray<Note>() : checkedItems;
    }


    @Override
    protected void bindList(Holder holder, int position) {

        // Header rows fall to the default branch, so any unpacked type other than FOLDER or NOTE
        // binds as a header.
        switch (unpackViewType(holder.getItemViewType())) {
            case Type.FOLDER:
                bindFolder(holder, position);
                break;

            case Type.NOTE:
                bindNote(holder, position);
                break;
            default:
                bindHeader(holder,position);
                break;
        }
    }

    @Override
    protected void bindGrid(Holder holder, int position) {

        // Grid binding uses the same per-type binders as list binding; only the inflated layouts
        // differ.
        switch (unpackViewType(holder.getItemViewType())) {
            case Type.FOLDER:
                bindFolder(holder, position);
                break;

            case Type.NOTE:
                bindNote(holder, position);
                break;
            default:
                bindHeader(holder,position);
                break;
        }
    }

    @Override
    protected Holder createViewList(ViewGroup parent, int type) {
        View v;
        // Unrecognised types inflate the note layout, and Holder then wires them as note rows.
        switch (type) {
            case Type.FOLDER:
                v = inflater.inflate(R.layout.row_folder, parent, false);
                return new Holder(v,type);

            case Type.HEADER:
                v = inflater.inflate(R.layout.row_header, parent, false);
                return new Holder(v,type);

            case Type.NOTE:
            default:
                v = inflater.inflate(R.layout.row_note, parent, false);
                return new Holder(v,type);
        }
    }

    @Override
    protected Holder createViewGrid(ViewGroup parent, int type) {
        View v;
        switch (type) {
            case Type.FOLDER:
                v = inflater.inflate(R.layout.row_folder_grid, parent, false);
                return new Holder(v,type);

            case Type.HEADER:
                v = inflater.inflate(R.layout.row_header, parent, false);
                return new Holder(v,type);

            case Type.NOTE:
            default:
                v = inflater.inflate(R.layout.row_note_grid, parent, false);
                return new Holder(v,type);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are Note objects flagged with setHeader, so the row kind is read from the item
        // itself; a folder check wins over the header check.
        Note note = getItem(position);
        int type=Type.NOTE;
        if (note.isFolder())
            type = Type.FOLDER;
        else if (note.isHeader())
            type=Type.HEADER;

        return packViewType(type);
    }

    @Override
    public int getItemCount() {
        // Includes both header rows, so an adapter with one note and no folders reports 2.
        return notes.size() + folders.size();
    }

    @Override
    protected void sizeChanged(){
        // Reports the same total as getItemCount, headers included.
        sizeChangeCallback.sizeChanged(notes.size() + folders.size());
    }

    @Override
    public void clear() {
        notes.clear();
        folders.clear();
        notifyDataSetChanged();
        sizeChanged();
    }

    @Override
    public void set(Note data, int pos) {
        // Replaces the item in whichever section owns pos, at its index within that section.
        getList(pos).set(resolvePosition(pos),data);
        notifyItemChanged(pos);
    }

    @Override
    public void swap(int fromPos,int toPos) {
        // Both positions are resolved against the list that holds fromPos, so a swap is only
        // meaningful when both rows are in the same section.
        ArrayList<Note> list=getList(fromPos);
        Collections.swap(list,resolvePosition(fromPos),resolvePosition(toPos));
        notifyItemMoved(fromPos,toPos);
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // getNotes and getFolders leave out the headers; the ArrayList copy also stops the saved
        // value from being a view onto the live list.
        out.putParcelableArrayList(NOTE, new ArrayList<Parcelable>(getNotes()));
        out.putParcelableArrayList(FOLDER,new ArrayList<Parcelable>(getFolders()));
    }

    @Override
    public void onRestoreInstanceState(Bundle in) {
        super.onRestoreInstanceState(in);
        // Notes must be restored before folders, because folder rows are placed after
        // notes.size(); addNotes and addFolders recreate the headers.
        addNotes(in.<Note>getParcelableArrayList(NOTE));
        addFolders(in.<Note>getParcelableArrayList(FOLDER));
    }

    protected void bindHeader(Holder holder, int position){
        Note header = getItem(position);
        holder.title.setText(header.getTitle());
    }

    protected void bindCommon(Holder holder, int position){
        Note n = getItem(position);
        // The checkbox gets the title with HTML markup stripped, while the title view keeps the
        // formatted text.
        holder.check.setWord(Html.fromHtml(n.getTitle()).toString());
        holder.title.setText(Html.fromHtml(n.getTitle()));
        holder.star.setStar(n.isStarred());

        // Reconciles the checkbox with the selection and only toggles it when its state differs
        // from what the selection says.
        Note checkedNote = checkedItems.get(position);

        if (checkedNote == null) {
            if (holder.check.isChecked())
                holder.check.check(false);
        } else if (checkedNote.equals(n)) {
            if (!holder.check.isChecked())
                holder.check.check(true);
        } else {
            // The stored note no longer matches this row, for example after rows moved, so the
            // stale entry is dropped and the callback told it was unchecked.
            checkedItems.remove(position);
            actionCallback.itemCheckChanged(false, position, checkedNote);
            holder.check.check(false);
        }
    }

    protected void bindFolder(Holder holder, int position) {
        holder.title.setText(getItem(position).getTitle());


        bindCommon(holder,position);

        // Folder checkboxes appear only while a selection exists; that is why selection changes
        // between zero and one item rebind everything.
        if (checkedItems.size() > 0)
            holder.check.setVisibility(View.VISIBLE);
        else
            holder.check.setVisibility(View.GONE);

    }

    protected void bindNote(Holder holder, int position) {
        Note n = getItem(position);

        holder.note.setText(Html.fromHtml(n.getContent().trim()));
        holder.date.setText(n.getDateModified());

        bindCommon(holder,position);

        if (n.hasAttachment())
            holder.attachmentIcon.setVisibility(View.VISIBLE);
        else
            holder.attachmentIcon.setVisibility(View.GONE);
    }

    private ArrayList<Note> getList(int position){
        // Example: notes holds a header plus 2 notes (size 3); position 2 gives notes, position 3
        // gives folders.
        return position+1 > notes.size() ? folders : notes;
    }
    private int resolvePosition(int position){
        // With notes.size() 3, adapter position 3 becomes folders index 0, the folder header.
        return position+1 > notes.size() ? position-notes.size() : position;
    }

    public Note getItem(int position) {
        return getList(position).get(resolvePosition(position));
    }

    public void addNote(Note n, int position) {
        // The header is inserted first, so an explicit position must already count the header row;
        // -1 appends.
        addNoteHeader();
        notes.add((position == -1 ? notes.size() : position) , n );
        // For an append, the new note's position is notes.size()-1 after the add.
        notifyItemInserted((position == -1 ? notes.size() - 1 : position));
        sizeChanged();
    }

    public void addNotes(ArrayList<Note> list){
        // An empty list adds no header but still issues an empty range insert and a size report.
        if (list.size() > 0)
            addNoteHeader();
        int size=notes.size();
        notes.addAll(list);
        notifyItemRangeInserted(size,list.size());
        sizeChanged();
    }

    //true if header row was removed
    public boolean remove(int position, int numberOfSelections) {
        // position is first reduced by numberOfSelections and that shifted row is removed; headers
        // whose section is left with only the header are then dropped. Returns true when a header
        // was removed. Because of the || on the next lines, the note header is not checked once
        // the folder header has been removed.
        position-=(numberOfSelections);
        getList(position).remove(resolvePosition(position));
        notifyItemRemoved(position);
        boolean b = removeFolderHeader();
        b = b || removeNoteHeader();
        sizeChanged();
        // The selection lookup uses the position as given, before the shift, and clears that entry
        // with a callback.
        if (checkedItems.get(position + numberOfSelections) != null) {
            Note checkedNote = checkedItems.get(position + numberOfSelections);
            checkedItems.remove(position + numberOfSelections);
            actionCallback.itemCheckChanged(false, position + numberOfSelections, checkedNote);
            // Emptying the selection hides folder checkboxes, so every row must rebind.
            if (checkedItems.size() == 0)
                notifyDataSetChanged();
        }
        return b;
    }

    private void addNoteHeader(){
        // Adds the header only when the list is empty, so repeated adds never duplicate it.
        if (notes.size() <= 0) {
            Note n = new Note("Notes",null);
            n.setHeader(true);
            notes.add(n);
            notifyItemInserted(0);
        }
    }
    private boolean removeNoteHeader(){
        boolean b = false;
        // True only when the list holds exactly the header, meaning its last real item is gone.
        if (notes.size() <= 1 && notes.size() != 0) {
            notes.remove(0);
            notifyItemRemoved(0);
            sizeChanged();
            b = true;
        }
        return b;
    }

    public void addFolder(Note f ,int position){
        addFolderHeader();
        // Position is an adapter position, converted to a folders index after any header
        // insertion; e.g. notes.size() 3 and position 4 gives folders index 1.
        folders.add(position == -1 ? folders.size() : resolvePosition(position) , f );
        notifyItemInserted(position == -1 ? getItemCount() - 1 : position );
        sizeChanged();
    }

    public void addFolders(ArrayList<Note> list){
        if (list.size() > 0)
            addFolderHeader();
        // Taken after the header is added, so the range starts right after it.
        int size=getItemCount();
        folders.addAll(list);
        notifyItemRangeInserted(size,list.size());
        sizeChanged();
    }

    private void addFolderHeader(){
        if (folders.size() <= 0)
        {
            Note n = new Note("Folders",null);
            n.setHeader(true);
            folders.add(n);
            // The folder header's adapter position is right after the last note row.
            notifyItemInserted(notes.size());
        }
    }

    private boolean removeFolderHeader(){
        boolean b = false;
        if (folders.size() <= 1 && folders.size() != 0)
        {
            folders.remove(0);
            // The header sat at folders index 0, which is adapter position notes.size().
            notifyItemRemoved(notes.size());
            sizeChanged();
            b = true;
        }
        return b;
    }

    public void clearSelection(boolean removeActionMode) {
        // Rebinds every row, since checkbox visibility depends on whether any selection exists; -1
        // and null tell the callback the whole selection ended.
        checkedItems.clear();
        notifyDataSetChanged();
        if (removeActionMode)
            actionCallback.itemCheckChanged(false, -1, null);
    }

    public List<Note> getNotes(){
        // Returns a live view of the list without its header, not a copy, so later changes to
        // notes show through it.
        return notes.size() == 0 ? new ArrayList<Note>() : notes.subList(1,notes.size());
    }

    public List<Note> getFolders(){
        return folders.size() == 0 ? new ArrayList<Note>() : folders.subList(1,folders.size());
    }

    public SparseArray<Note> getCheckedItems() {
        // The caller gets a shallow copy, so changing it leaves the adapter's selection untouched.
        return checkedItems.clone();
    }


    protected PopupMenu getPopMenu(PopupMenu.OnMenuItemClickListener l, View v){
        PopupMenu pu=new PopupMenu(context,v, Gravity.BOTTOM);
        pu.setOnMenuItemClickListener(l);
        pu.inflate(R.menu.adapter_menu_note);
        // The move action is hidden while any item is selected.
        if(checkedItems.size()>0)
        {
            MenuItem m=pu.getMenu().findItem(R.id.move);
            m.setVisible(false);
        }
        return pu;
    }
    protected boolean handleOnMenuClick(Holder h,MenuItem m){
        // The adapter position is read when the item is chosen, so the reported note matches the
        // row's current place.
        int pos = h.getAdapterPosition();
        actionCallback.menuClicked(m, pos, getItem(pos));
        return true;
    }
    protected boolean handleOnLongClick(Holder h, View v){
        boolean b=false;
        // A long-press starts selection mode only when nothing is selected yet, by routing a
        // checkbox click through handleOnClick; otherwise it is not consumed.
        if(checkedItems.size()==0) {
            h.check.performClick();
            b=true;
        }
        return b;
    }
    protected void handleOnClick(Holder h,View v){
        int pos = h.getAdapterPosition();
        Note n = getItem(pos);

        switch (v.getId()) {
            case R.id.star:
                // The star view is toggled first and its new state is read back and passed to the
                // callback with the note.
                h.star.setStar(!h.star.isStarred());
                boolean b = h.star.isStarred();
                actionCallback.starChanged(b, pos, n.setStarred(b));
                break;
            case R.id.folderInfo:
                getPopMenu(h, v).show();
                break;
            case R.id.check:
                // The value returned by check is taken as the new checked state and decides
                // whether the row enters or leaves the selection.
                boolean checked = h.check.check(!h.check.isChecked());
                if (checked)
                    checkedItems.put(pos, n);
                else
                    checkedItems.remove(pos);
                // A size of 0 or 1 after the toggle means the selection just started or ended,
                // which shows or hides folder checkboxes across all rows.
                if (checkedItems.size() == 0 || checkedItems.size() == 1)
                    notifyDataSetChanged();
                actionCallback.itemCheckChanged(checked, pos, n);
                break;
            default:
                // Any other view, including the row itself, counts as opening the item.
                actionCallback.noteClicked(pos,n,v);
        }
    }

    /**
     * Looks up the child views for its row type once, and forwards clicks, long-presses and
     * popup-menu choices back to the adapter.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener {

        View container;
        StarView star;
        TextView title,note,date;
        CheckBox check;
        ImageView attachmentIcon,icon,popUp;

        Holder(View v,int type) {
            super(v);
            // Headers have only a title; types other than FOLDER and NOTE are wired as headers.
            switch (type){
                case Type.FOLDER : bindFolder(v);
                    break;
                case Type.NOTE : bindNote(v);
                    break;
                default: bindHeader(v);
                    break;
            }
        }

        private void bindHeader(View v){
            title=((TextView)v.findViewById(R.id.title));
            // In grid mode the header spans every column, so it sits on its own line above its
            // section.
            if (!useList()) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                v.setLayoutParams(layoutParams);
            }
        }

        private void bindFolder(View v){
            // Only folder rows register a long-press listener; note rows react to taps alone.
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            popUp = ((ImageView) v.findViewById(R.id.folderInfo));
            popUp.setOnClickListener(this);
            icon = ((ImageView) v.findViewById(R.id.folderImage));
            commons();
        }

        private void bindNote(View v){
            container=v.findViewById(R.id.container);
            v.setOnClickListener(this);
            attachmentIcon = ((ImageView) v.findViewById(R.id.attachmentIcon));
            note = ((TextView) v.findViewById(R.id.note));
            date = ((TextView) v.findViewById(R.id.date));
            commons();
        }
        private void commons(){
            // Looked up on itemView, so folder and note layouts must both contain check, star and
            // title views.
            check = ((CheckBox) itemView.findViewById(R.id.check));
            check.setOnClickListener(this);
            star = ((StarView) itemView.findViewById(R.id.star));
            star.setOnClickListener(this);
            title = ((TextView) itemView.findViewById(R.id.title));

        }

        @Override
        public void onClick(View v){
            handleOnClick(this,v);
        }

        @Override
        public boolean onMenuItemClick(MenuItem m){
            return handleOnMenuClick(this,m);
        }

        @Override
        public boolean onLongClick(View v) {
            return handleOnLongClick(this,v);
        }

    }

    public interface NoteActionCallback{
        void itemCheckChanged(boolean checked, int position, Note note);

        void starChanged(boolean checked, int position, Note note);

        void noteClicked(int position,Note note,View v);

        void menuClicked(MenuItem m, int position, Note note);
    }
}
