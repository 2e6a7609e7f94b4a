/*
 * Supplies a list of prompts, each an icon resource, a text and an id, to a ListView-style adapter
 * that inflates one row layout and recycles rows through a view holder. getView reuses or creates
 * a Holder and then hands it to bindAdapter, which copies the prompt's icon and text into it.
 * getCount and getItem read the private prompts list, not ArrayAdapter's own storage, so prompts
 * must be supplied through setPrompts.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaVia.Umeugwa.R;

import java.util.ArrayList;
import java.util.List;

public class AttachPromptAdapter extends ArrayAdapter<AttachPromptAdapter.Prompt>
{
    private List<Prompt> prompts = new ArrayList<>();
    
    public AttachPromptAdapter (@NonNull Context context)
    {
        // Layout resource 0 is passed because getView inflates its own row layout, so the base
        // class never inflates one.
        super(context, 0);
    }
    
    @Override
    public int getCount ()
    {
        return prompts.size();
    }
    
    @Nullable
    @Override
    public Prompt getItem (int position)
    {
        return prompts.get(position);
    }
    
    @NonNull
    @Override
    public View getView (int position, View convertView, @NonNull ViewGroup parent)
    {
        Holder holder;
        
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_note_create,
                    parent,
                    false);
            holder = new Holder(convertView);
        }
        else
            holder = (Holder) convertView.getTag(convertView.getId());
        
        // The tag is set again on every call, so a freshly inflated row also gets its holder
        // stored for later reuse.
        convertView.setTag(convertView.getId(), holder);
        bindAdapter(holder, position);
        return convertView;
    }
    
    private void bindAdapter (Holder holder, int position)
    {
        Prompt prompt = prompts.get(position);
        holder.icon.setImageResource(prompt.icon);
        holder.text.setText(prompt.text);
    }
    
    public void setPrompts (List<Prompt> prompts)
    {
        // Appends rather than replaces, so a second call keeps the prompts from the first.
        this.prompts.addAll(prompts);
    }
    
    public static class Prompt
    {
        public String text;
        /**
         * The -1 default for id is always overwritten by the constructor.
         */
        public int icon, id = -1;
        
        public Prompt (String text, int icon, int id)
        {
            this.text = text;
            this.icon = icon;
            this.id = id;
        }
    }
    
    private class Holder
    {
        ImageView icon;
        TextView text;
        
        Holder (View itemView)
        {
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
