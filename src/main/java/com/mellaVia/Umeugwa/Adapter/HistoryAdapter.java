/*
 * Keeps an ordered list of History entries as a clickable trail and hands the chosen entry back to
 * a HistoryListener. Entries are appended with add and cut back from a position to the end with
 * remove, and each change is followed by the matching RecyclerView notification. A click stamps
 * the entry with its row index through setBackStack before passing it on. saveState and
 * restoreState carry the list through a Bundle under the STATE key.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Parcelables.History;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.interfaces.HistoryListener;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    private static final String STATE = "com.umeugwa.history_state";

    private ArrayList<History> histories = new ArrayList<>();
    private HistoryListener listener;
    private LayoutInflater inflater;
    private Context context;

    public HistoryAdapter(Context context, HistoryListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void add(History history) {
        histories.add(history);
        notifyItemInserted(histories.size() - 1);
    }

    // Drops every entry from pos to the end of the list
    public void remove(int pos) {
        // For example, with five entries and pos 2 the loop runs three times, removing indices 4,
        // 3 and 2, and then notifies the range (2, 3). A pos at or past the end removes nothing
        // and notifies a count of 0.
        int size = histories.size(), count = 0;
        for (int i = pos; i < size; i++) {
            histories.remove(histories.size() - 1);
            count++;
        }
        notifyItemRangeRemoved(pos, count);
    }

    public void saveState(Bundle outState) {
        outState.putParcelableArrayList(STATE, histories);
    }

    public void restoreState(Bundle state) {
        // Appends to whatever the list already holds, so calling this on a filled adapter keeps
        // the old entries in front.
        histories.addAll(state.<History>getParcelableArrayList(STATE));
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.row_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = histories.get(position).name;
        // TextUtils.isEmpty is true for both null and "", so either one shows "Untitled".
        holder.history.setText(TextUtils.isEmpty(path) ? "Untitled" : path);
        // The first row gets no icon and every later row gets the history icon. Clearing the image
        // here keeps a recycled holder that lands at position 0 from showing an old icon.
        if (position > 0)
            holder.icon.setImageResource(R.drawable.history);
        else holder.icon.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView history;
        ImageView icon;

        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            history = (TextView) itemView.findViewById(R.id.history);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        @Override
        public void onClick(View view) {
            // The index passed to setBackStack is the clicked row, letting the listener trim back
            // to it, for example via remove(pos + 1). A row with no position yet is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            History history = histories.get(getAdapterPosition()).setBackStack(getAdapterPosition());
            listener.OnItemClick(history);
        }
    }
}
