/*
 * Offers a fixed palette of fourteen colors as selectable swatches, parsed once into ints. Each
 * row binds its swatch color and a selected flag through data binding. A tap moves selectedPos,
 * refreshes the previously selected row, marks the tapped row selected directly and reports its
 * color to ColorPickListener. getColor returns the current pick, and the save and restore methods
 * keep selectedPos across recreation.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.databinding.RowColorBinding;

import java.util.Arrays;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final String POSITION = "position";
    private int[] colors;
    private LayoutInflater inflater;
    /**
     * The first palette color is selected until a tap or restore changes it.
     */
    private int selectedPos = 0;
    private ColorPickListener listener;

    public ColorAdapter(Context context, ColorPickListener listener) {
        String[] codes = {"#f44336", "#e91e63", "#9c27b0", "#673ab7", "#3f51b5",
                "#ff0000", "#2196f3", "#03a9f4", "#00bcd4", "#009688", "#ffeb3b",
                "#9e9e9e", "#795548", "#607d8b"};

        List<String> hexColors = Arrays.asList(codes);
        colors = new int[hexColors.size()];

        for (int i = 0; i < hexColors.size(); i++)
            colors[i] = Color.parseColor(hexColors.get(i));

        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowColorBinding binding = DataBindingUtil.inflate(inflater, R.layout.row_color, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.binding.color.setColor(colors[position]);
        holder.binding.setSelected(selectedPos == position);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(POSITION, selectedPos);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // getInt returns 0 when the key is absent, which selects the first color; the restored row
        // is then rebound.
        selectedPos = savedInstanceState.getInt(POSITION);
        notifyItemChanged(selectedPos);
    }

    public int getColor() {
        return colors[selectedPos];
    }

    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RowColorBinding binding;

        Holder(RowColorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.color.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int previous = selectedPos;
            selectedPos = getAdapterPosition();
            // NO_POSITION is skipped so that no invalid row is refreshed.
            if (previous != RecyclerView.NO_POSITION)
                notifyItemChanged(previous);
            // The tapped row is marked directly instead of through a notify, so it updates at
            // once.
            binding.setSelected(true);
            listener.onColorPicked(colors[getAdapterPosition()]);
        }
    }
}
