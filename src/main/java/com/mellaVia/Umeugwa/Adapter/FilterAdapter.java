/*
 * Shows a fixed list of five filter rows, each with a label from filters and the icon at the same
 * index in icons, and reports a tapped row to the FilterSelected callback given to the
 * constructor. A click goes from Holder.onClick through getType, which turns the row position into
 * one of the type constants, and then passes that type with the row's icon and label to the
 * callback. The order of filters and icons must stay in step with getType, since all three are
 * read by the same position.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.R;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public static final int IMAGE = 0,
            AUDIO = 1,
            VIDEO = 2,
            NOTE = 3,
            FOLDER = 4;

    private LayoutInflater inflater;
    private FilterSelected filterSelected;
    /**
     * The item count comes from this array, so icons needs at least as many entries.
     */
    String[] filters = {"Audio", "Image", "Video", "Note", "Folder"};
    int[] icons = {R.drawable.audio, R.drawable.image, R.drawable.video, R.drawable.note, R.drawable.folder};

    public FilterAdapter(Context context, FilterSelected filterSelected) {
        this.filterSelected = filterSelected;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_filter, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.label.setText(filters[position]);
        holder.icon.setImageResource(icons[position]);
    }

    // Maps a row position (order of "filters") to its filter type
    private int getType(int pos) {
        int type;
        // Rows 0 and 1 are swapped against the constant values: row 0 is Audio and gives AUDIO
        // (1), and row 1 is Image and gives IMAGE (0). The labels VIDEO, NOTE and FOLDER act as
        // positions 2, 3 and 4, which match their rows. Any other position gives 7.
        switch (pos) {
            case 0:
                type = AUDIO;
                break;
            case 1:
                type = IMAGE;
                break;
            case VIDEO:
                type = VIDEO;
                break;
            case FOLDER:
                type = FOLDER;
                break;
            case NOTE:
                type = NOTE;
                break;
            default:
                type = 7;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView label;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.label);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            filterSelected.filterSelected(getType(pos), icons[pos], filters[pos]);
        }
    }

    public interface FilterSelected {
        void filterSelected(int type, int icon, String header);
    }
}
