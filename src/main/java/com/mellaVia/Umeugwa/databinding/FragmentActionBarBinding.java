/*
 * Maps the inflated action-mode bar to typed fields once in the constructor, then only tracks
 * whether a rebind is pending. mapBindings walks the view tree and puts each view whose id is in
 * sViewsWithIds into the slot numbered there. invalidateAll sets the flag and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reports it. setVariable and onFieldChange
 * reject everything, as the layout has no variables.
 */
package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mellaVia.Umeugwa.R;

/**
 * Binding for fragment_action_bar, the action-mode bar; no variables, four views found by id.
 */
public class FragmentActionBarBinding extends ViewDataBinding {
    /**
     * The layout has no include tags, so there are no included layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a full rebind; -1 starts everything dirty.
     */
    private long mDirtyFlags = -1;
    public final ImageButton close;
    public final TextView title;
    public final ImageButton left;
    public final ImageButton right;

    static {
        // 5 slots: 0 the root, the rest the views found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.left, 3);
        sViewsWithIds.put(R.id.right, 4);
    }

    public FragmentActionBarBinding(DataBindingComponent dataBindingComponent, View root) {
        // 0 is the number of observed fields; nothing here is observed.
        super(dataBindingComponent, root, 0);
        // 5 is the slot count; a view id absent from the layout leaves its slot null, and the
        // matching field below then holds null.
        Object[] bindings = ViewDataBinding.mapBindings(dataBindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.close = (ImageButton) bindings[1];
        this.title = (TextView) bindings[2];
        this.left = (ImageButton) bindings[3];
        this.right = (ImageButton) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // No expressions: the flags are only cleared.
            this.mDirtyFlags = 0;
        }
    }
}
