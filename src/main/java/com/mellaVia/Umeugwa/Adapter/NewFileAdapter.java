/*
 * Fills a dropdown or list with two fixed choices, Note and Folder, each shown with the icon at
 * the same index in icons. getCount, getItem and getPosition all read titles. getView reuses a
 * row's Holder, which is stored as a keyed tag on the row view.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.R;

import java.util.Arrays;
import java.util.List;

public class NewFileAdapter extends ArrayAdapter<String> {
    private List<String> titles = Arrays.asList("Note", "Folder");
    private int[] icons = {R.drawable.note, R.drawable.folder};

    public NewFileAdapter(Context context) {
        // Resource 0 and no backing items are given to the base class; getCount, getItem and
        // binding come only from titles and icons.
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_note_create, parent, false);
            holder = new Holder(convertView);
        } else {
            // The holder is looked up under the row's own view id, the same key it is stored under
            // just below, so the two calls must keep using one key.
            holder = (Holder) convertView.getTag(convertView.getId());
        }
        convertView.setTag(convertView.getId(), holder);
        bindAdapter(holder, position);
        return convertView;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public int getPosition(String item) {
        // Returns -1 for any string other than the two titles.
        return titles.indexOf(item);
    }

    private void bindAdapter(Holder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.text.setText(titles.get(position));
    }

    private class Holder {
        ImageView icon;
        TextView text;

        Holder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.icon);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
