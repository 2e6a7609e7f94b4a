/*
 * Binds a boolean selected flag to the selected state of a ColorView inside a row layout.
 * setSelected stores the value, sets a dirty bit and requests a rebind; executeBindings then takes
 * and clears the dirty flags under the lock and passes the value to the ColorView when either bit
 * is set. Factories inflate the row layout or wrap an existing view whose tag names it.
 */
package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellaVia.Umeugwa.CustomView.ColorView;
import com.mellaVia.Umeugwa.R;

public class RowColorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ColorView color;
    private final LinearLayout boundView0;
    private boolean mSelected;
    /**
     * Bit 1 means selected changed and bit 2 means invalidated; -1 sets all bits, so the first
     * pass pushes the initial false.
     */
    private long mDirtyFlags = -1L;

    public RowColorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots are requested: slot 0 holds the root LinearLayout and slot 1 holds the
        // ColorView.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.color = (ColorView) bindings[1];
        this.color.setTag(null);
        this.boundView0 = (LinearLayout) bindings[0];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        // After the flags become 2, the next executeBindings passes the 3 mask and reapplies the
        // selected state.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 4 selects the selected flag and other ids return false; a null or non-Boolean
            // value throws when cast or unboxed.
            case 4:
                this.setSelected((Boolean) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(4);
        // Marking the bit before requesting the rebind ensures the scheduled pass sees this
        // change.
        super.requestRebind();
    }

    public boolean getSelected() {
        return this.mSelected;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking the flags and zeroing them under the lock lets a concurrent setSelected queue
            // a fresh pass instead of being cleared.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        boolean selected = this.mSelected;
        // For example, flags 1 & 3 = 1 and the value is applied, while flags 0 leave the ColorView
        // untouched.
        if ((dirtyFlags & 3L) != 0L) {
            this.color.setSelected(selected);
        }

    }

    public static RowColorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowColorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (RowColorBinding) DataBindingUtil.inflate(inflater, R.layout.row_color, root, attachToRoot, bindingComponent);
    }

    public static RowColorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowColorBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.row_color, null, false), bindingComponent);
    }

    public static RowColorBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowColorBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this row layout is accepted, and any other view, including an
        // untagged one, throws RuntimeException.
        if (!"layout/row_color_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new RowColorBinding(bindingComponent, view);
        }
    }


}
