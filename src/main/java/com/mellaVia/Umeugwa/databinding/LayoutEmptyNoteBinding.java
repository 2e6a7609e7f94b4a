/*
 * Binds a boolean emptyNote flag to the visibility of a layout's root LinearLayout. setEmptyNote
 * stores the value, sets a dirty bit and requests a rebind, and executeBindings later takes and
 * clears the dirty flags under the object's lock, then shows the root when the flag is true or
 * sets it to GONE when false. Static inflate and bind factories build the binding from the layout
 * resource, and bind rejects a view whose tag does not name that layout.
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

import com.mellaVia.Umeugwa.R;

public class LayoutEmptyNoteBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout boundView0;
    private boolean mEmptyNote;
    /**
     * Bit 1 marks emptyNote as changed and bit 2 marks a full invalidate; starting at -1 sets
     * every bit, so the first pass always applies the current value.
     */
    private long mDirtyFlags = -1L;

    public LayoutEmptyNoteBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.boundView0 = (LinearLayout) bindings[0];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 replaces any pending bits, and 2 still passes the mask of 3 in
            // executeBindings, so the visibility is applied again.
            this.mDirtyFlags = 2L;
        }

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
            // Id 2 selects emptyNote and any other id returns false; a non-Boolean value throws
            // ClassCastException, and a null one throws NullPointerException when unboxed.
            case 2:
                this.setEmptyNote((Boolean) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setEmptyNote(boolean EmptyNote) {
        this.mEmptyNote = EmptyNote;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public boolean getEmptyNote() {
        return this.mEmptyNote;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter call during this pass sets fresh
            // bits and triggers another rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        boolean emptyNote = this.mEmptyNote;
        int emptyNoteVisibility = 0;
        // Mask 3 covers both the changed bit and the invalidate bit; for example, after
        // invalidateAll the flags are 2, and 2 & 3 = 2, so the visibility is recomputed.
        if ((dirtyFlags & 3L) != 0L) {
            if ((dirtyFlags & 3L) != 0L) {
                if (emptyNote) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            // GONE rather than INVISIBLE, so the hidden empty-note view takes no space in its
            // parent.
            emptyNoteVisibility = emptyNote ? View.VISIBLE : View.GONE;
        }

        // The view is touched only when a relevant bit was dirty, so the default value of 0 is
        // never pushed on a pass with nothing pending.
        if ((dirtyFlags & 3L) != 0L) {
            this.boundView0.setVisibility(emptyNoteVisibility);
        }

    }

    public static LayoutEmptyNoteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutEmptyNoteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayoutEmptyNoteBinding) DataBindingUtil.inflate(inflater, R.layout.layout_empty_note, root, attachToRoot, bindingComponent);
    }

    public static LayoutEmptyNoteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutEmptyNoteBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, which checks the root's tag.
        return bind(inflater.inflate(R.layout.layout_empty_note, null, false), bindingComponent);
    }

    public static LayoutEmptyNoteBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutEmptyNoteBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with no tag also fails here, because equals(null) is false, and it throws
        // RuntimeException.
        if (!"layout/layout_empty_note_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new LayoutEmptyNoteBinding(bindingComponent, view);
        }
    }


}
