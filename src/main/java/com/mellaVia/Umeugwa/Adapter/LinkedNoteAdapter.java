/*
 * Lists linked notes in either a list or a grid row layout, chosen through the BaseDisplayAdapter
 * base class, and reports taps on a row's unlink icon to an UnLinkListener. The adapter owns the
 * linkedNotes list: set, add and remove change it and send the matching insert or remove
 * notifications. The saved-state methods move the list through a Bundle under SAVED_STATE.
 * Decorator is a separate item decoration that pads every row equally on all four sides.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;

import java.util.ArrayList;

public class LinkedNoteAdapter extends BaseDisplayAdapter<LinkedNoteAdapter.Holder, Note> {
    private static final String SAVED_STATE = "com.umeugwa.state_LINK_NOTES_STATE";

    private ArrayList<Note> linkedNotes = new ArrayList<>();
    private UnLinkListener linkListener;
    private LayoutInflater inflater;
    private Context context;

    public LinkedNoteAdapter(Context context, UnLinkListener linkListener) {
        super(null, context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.linkListener = linkListener;
    }

    @Override
    protected void bindList(Holder holder, int position) {
        // The view type built by packViewType in getItemViewType is handed back to the base
        // class's unpackViewType before the note is bound; its return value is not used here.
        unpackViewType(holder.getItemViewType());
        bindNote(holder, position);
    }

    @Override
    protected void bindGrid(Holder holder, int position) {
        // Grid rows are filled the same way as list rows, so both layouts must hold views with the
        // ids title, note, date and unlink.
        bindList(holder, position);
    }

    @Override
    protected Holder createViewList(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_link_note, parent, false);
        return new Holder(v, viewType);
    }

    @Override
    protected Holder createViewGrid(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_link_note_grid, parent, false);
        return new Holder(v, viewType);
    }

    @Override
    public int getItemCount() {
        return linkedNotes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return packViewType(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it reach the rows only if the caller
     * sends the notifications itself.
     */
    public ArrayList<Note> getLinkedNotes() {
        return linkedNotes;
    }

    public void OnSaveInstanceState(Bundle state) {
        state.putParcelableArrayList(SAVED_STATE, linkedNotes);
    }

    public void OnRestoreInstanceState(Bundle state) {
        set(state.<Note>getParcelableArrayList(SAVED_STATE));
    }

    public void set(ArrayList<Note> notes) {
        // Adds every given note after any already held; OnRestoreInstanceState also goes through
        // here.
        linkedNotes.addAll(notes);
        notifyItemRangeInserted(0, notes.size());
    }

    public void add(Note note) {
        linkedNotes.add(note);
        notifyItemInserted(linkedNotes.size() - 1);
    }

    public void add(Note note, int pos) {
        linkedNotes.add(pos, note);
        notifyItemInserted(pos);
    }

    public void remove(int pos) {
        linkedNotes.remove(pos);
        notifyItemRemoved(pos);
    }

    private void bindNote(Holder holder, int pos) {
        Note note = linkedNotes.get(pos);
        // Title and content are parsed as HTML, so markup in them is rendered, while the
        // modification date is shown as plain text.
        holder.content.setText(Html.fromHtml(note.getContent()));
        holder.date.setText(note.getDateModified());
        holder.name.setText(Html.fromHtml(note.getTitle()));
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView content;
        TextView date;
        ImageView unlink;

        Holder(View itemView, int type) {
            super(itemView);
            itemView.setOnClickListener(this);
            initNote();
        }

        private void initNote() {
            name = (TextView) findViewById(R.id.title);
            content = (TextView) findViewById(R.id.note);
            date = (TextView) findViewById(R.id.date);
            unlink = (ImageView) findViewById(R.id.unlink);
            unlink.setOnClickListener(this);
        }

        private View findViewById(int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            // Only a view with the unlink id is acted on. The row's own clicks also arrive here
            // and do nothing unless the row view carries that id.
            switch (view.getId()) {
                case R.id.unlink:
                    // The listener receives the note and its current position. This adapter does
                    // not drop the row itself, so the listener decides whether to call remove.
                    linkListener.unLink(linkedNotes.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }

    public interface UnLinkListener {
        void unLink(Note note, int pos);
    }

    public static class Decorator extends RecyclerView.ItemDecoration {
        int offset = 0;

        public Decorator(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The offset goes through AppUtil.dp on every call and is applied to all four sides,
            // so two neighbouring rows end up two offsets apart.
            int off = AppUtil.dp(parent.getContext(), offset);
            outRect.set(off, off, off, off);
        }
    }
}
