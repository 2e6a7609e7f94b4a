/*
 * Binds the picker layout, which has a recycler and one included empty-folder layout and no
 * variables of its own. Its only job at bind time is to keep the included folder binding in step.
 * A change in that child sets bit 1 and invalidateAll sets bit 2; each executeBindings pass clears
 * the bits and rebinds the child. The static inflate and bind methods build instances, and bind
 * requires the root view to carry this layout's tag.
 */
package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaVia.Umeugwa.R;

public class FragmentPickerFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    public final LayoutEmptyFolderBinding emptyFolder;
    private final CoordinatorLayout mboundView0;
    public final RecyclerView recycler;

    static {
        // Three slots: 0 is the root, 1 the included folder layout, and 2 the recycler found by
        // ID.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"layout_empty_folder"}, new int[]{1}, new int[]{R.layout.layout_empty_folder});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler, 2);
    }

    public FragmentPickerFragmentBinding(DataBindingComponent dataBindingComponent, View root) {
        // One local field slot, which onFieldChange reads back as slot 0 for emptyFolder.
        super(dataBindingComponent, root, 1);
        Object[] bindings = ViewDataBinding.mapBindings(dataBindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.emptyFolder = (LayoutEmptyFolderBinding) bindings[1];
        setContainedBinding(this.emptyFolder);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.recycler = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Also invalidates the child, so a full refresh reaches the included layout as well.
            this.mDirtyFlags = 2;
        }
        this.emptyFolder.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true while this binding or the included folder binding has work left.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.emptyFolder.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * No variables are declared for this layout, so every id is rejected.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeEmptyFolder((LayoutEmptyFolderBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only field 0 of the child marks this binding dirty; other field ids return false.
     */
    private boolean onChangeEmptyFolder(LayoutEmptyFolderBinding EmptyFolder, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Clearing the flags under the lock keeps hasPendingBindings accurate. The child rebind then
     * runs on every pass, whatever the flags were.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.emptyFolder);
    }

    public static FragmentPickerFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPickerFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentPickerFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_picker_fragment, root, attachToRoot, bindingComponent);
    }

    public static FragmentPickerFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then goes through bind, so the tag check
     * applies here too.
     */
    public static FragmentPickerFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_picker_fragment, null, false), bindingComponent);
    }

    public static FragmentPickerFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root view's tag must match this layout's tag exactly; otherwise a RuntimeException
     * reports the tag it found.
     */
    public static FragmentPickerFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_picker_fragment_0".equals(view.getTag())) {
            return new FragmentPickerFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
