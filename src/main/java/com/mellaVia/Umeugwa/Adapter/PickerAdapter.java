/*
 * Reuses the note list as a picker: long-press selection is turned off, filtered notes are dimmed
 * and cannot be tapped, and folders show neither checkbox nor menu. In single-select mode each tap
 * replaces the previous selection.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.mellaVia.Umeugwa.Parcelables.Note;

public class PickerAdapter extends NoteAdapter{

    /**
     * When false, at most one entry is kept in checkedItems.
     */
    private boolean canSelectMultiple;

    public PickerAdapter(Context context, SizeChangeCallback sizeChangeCallback, NoteActionCallback actionCallback, SparseArray<Note> checkedItems,boolean canSelectMultiple) {
        super(sizeChangeCallback, actionCallback, context, checkedItems);
        this.context=context;
        this.canSelectMultiple=canSelectMultiple;
    }

    @Override
    protected boolean handleOnLongClick(Holder h, View v){
        return false;
    }

    @Override
    protected void handleOnClick(Holder h,View v){
        Note n = getItem(h.getAdapterPosition());
        // Filtered notes ignore taps entirely; folders always pass to the base handler.
        if(n.isFolder()||!n.shouldFilter()) {
            // Single-select mode drops the existing selection before the base handler toggles the
            // new one, and refreshes the row whose selection was cleared.
            if (!canSelectMultiple){
                if (checkedItems.size() == 1)
                {
                    int pos = checkedItems.keyAt(0);
                    checkedItems.remove(pos);
                    notifyItemChanged(pos);
                }
            }
            super.handleOnClick(h, v);
        }
    }

    @Override
    protected void bindFolder(Holder holder, int position){
        super.bindFolder(holder, position);
        holder.popUp.setVisibility(View.GONE);
        if (getItem(position).isFolder())
            holder.check.setVisibility(View.GONE); //folders can't be selected in the picker
    }

    @Override
    protected void bindCommon(Holder holder, int position){
        super.bindCommon(holder, position);
        Note n = getItem(position);

        // Only note rows have a container view, so the dimming is limited to notes.
        if (!n.isFolder()) {
            if (n.shouldFilter()) {
                holder.itemView.setEnabled(false);
                holder.container.setAlpha(0.2f);
            } else {
                holder.itemView.setEnabled(true);
                holder.container.setAlpha(1f);
            }
        }
    }

    /**
     * Clears the selection and sends the end-of-selection callback with position -1.
     */
    public void actionModeClosed(){
        clearSelection(true);
    }

}
