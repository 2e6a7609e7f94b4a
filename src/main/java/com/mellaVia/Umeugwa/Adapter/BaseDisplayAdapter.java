/*
 * Adds a list/grid switch to BaseAdapter. Subclasses supply separate create and bind methods for
 * each mode, and the final onCreateViewHolder and onBindViewHolder route to them according to
 * useList. In grid mode, view types are offset by 5 so list and grid holders get different types.
 * setUseList rebinds every row after switching.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseDisplayAdapter<V extends RecyclerView.ViewHolder, D> extends BaseAdapter<V, D>
{
    // Offset added to view types in grid mode
    private static final int LIST_TO_GRID_RANGE = 5;

    private boolean useList = true;

    public BaseDisplayAdapter (SizeChangeCallback changeCallback, Context context)
    {
        super(context, changeCallback);
    }

    @Override
    public final V onCreateViewHolder (ViewGroup parent, int viewType)
    {
        // Unpacking uses the current mode, so the type must have been packed under the same mode.
        viewType = unpackViewType(viewType);
        return useList ? createViewList(parent, viewType) : createViewGrid(parent, viewType);
    }

    protected abstract V createViewList (ViewGroup parent, int viewType);

    protected abstract V createViewGrid (ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder (V holder, int position)
    {
        if (useList)
            bindList(holder, position);
        else
            bindGrid(holder, position);
    }

    protected abstract void bindList (V holder, int position);

    protected abstract void bindGrid (V holder, int position);

    protected int packViewType (int type)
    {
        // E.g. type 1 becomes 6 in grid mode and unpacks back to 1; list and grid types stay
        // distinct only while base types are below 5.
        return useList ? type : LIST_TO_GRID_RANGE + type;
    }

    protected int unpackViewType (int type)
    {
        return useList ? type : type - LIST_TO_GRID_RANGE;
    }

    public boolean useList ()
    {
        return useList;
    }

    public void setUseList (boolean useList)
    {
        this.useList = useList;
        notifyDataSetChanged();
    }
}
