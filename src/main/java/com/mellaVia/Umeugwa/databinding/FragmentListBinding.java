/*
 * Binds the list screen layout: it maps the layout's views into fields, shows or hides the
 * progress bar from one boolean, and drives the two included empty-state layouts as child
 * bindings. Each change sets a bit in mDirtyFlags under the object's lock and requests a rebind.
 * executeBindings later takes and clears those bits and applies only the work they name. Bit 1
 * marks a change in the included note binding, bit 2 one in the folder binding, bit 4 a new
 * showProgress value and bit 8 a full invalidation.
 */
package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mellaVia.Umeugwa.R;

public class FragmentListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 8 before
     * any binding pass runs.
     */
    private long mDirtyFlags = -1;
    public final LayoutEmptyFolderBinding emptyFolder;
    public final LayoutEmptyNoteBinding emptyNote;
    private boolean mShowProgress;
    private final CoordinatorLayout mboundView0;
    private final ProgressBar mboundView1;
    public final RecyclerView recycler;
    public final SwipeRefreshLayout swipeLayout;

    static {
        // Six slots: 0 is the root, 1 the progress bar, 2 and 3 the included layouts, and 4 and 5
        // the views found by ID.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"layout_empty_folder", "layout_empty_note"}, new int[]{2, 3}, new int[]{R.layout.layout_empty_folder, R.layout.layout_empty_note});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeLayout, 4);
        sViewsWithIds.put(R.id.recycler, 5);
    }

    public FragmentListBinding(DataBindingComponent dataBindingComponent, View root) {
        // The 2 reserves two local field slots, and onFieldChange reads them back: slot 0 is
        // emptyNote and slot 1 is emptyFolder.
        super(dataBindingComponent, root, 2);
        Object[] bindings = ViewDataBinding.mapBindings(dataBindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.emptyFolder = (LayoutEmptyFolderBinding) bindings[2];
        setContainedBinding(this.emptyFolder);
        this.emptyNote = (LayoutEmptyNoteBinding) bindings[3];
        setContainedBinding(this.emptyNote);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView1 = (ProgressBar) bindings[1];
        // The progress bar has no ID, so its tag is cleared once it has been mapped into its slot.
        this.mboundView1.setTag(null);
        this.recycler = (RecyclerView) bindings[5];
        this.swipeLayout = (SwipeRefreshLayout) bindings[4];
        setRootTag(root);
        // Marks everything dirty, so the first binding pass sets the progress bar and rebinds both
        // included layouts.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 8 alone is enough here, because executeBindings tests the mask 12 (4 or 8)
            // before it touches the progress bar.
            this.mDirtyFlags = 8;
        }
        this.emptyFolder.invalidateAll();
        this.emptyNote.invalidateAll();
        requestRebind();
    }

    /**
     * Pending work counts here as well as in the included bindings, so a change waiting only in
     * emptyFolder or emptyNote still returns true.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.emptyFolder.hasPendingBindings()) {
            return true;
        } else if (this.emptyNote.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only variable id 5 is accepted, and its value is unboxed as a Boolean, so a null value
     * throws. Any other id returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 5:
                setShowProgress(((Boolean) variable).booleanValue());
                return true;
            default:
                return false;
        }
    }

    public void setShowProgress(boolean ShowProgress) {
        this.mShowProgress = ShowProgress;
        synchronized (this) {
            // Bit 4 makes the next pass recompute the progress bar's visibility.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public boolean getShowProgress() {
        return this.mShowProgress;
    }

    /**
     * The slot number picks the child binding. Only that child's field 0 marks this binding dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeEmptyNote((LayoutEmptyNoteBinding) object, fieldId);
            case 1:
                return onChangeEmptyFolder((LayoutEmptyFolderBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeEmptyNote(LayoutEmptyNoteBinding EmptyNote, int fieldId) {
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

    private boolean onChangeEmptyFolder(LayoutEmptyFolderBinding EmptyFolder, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Takes and clears the flags under the lock, so a setter call that lands mid-pass sets fresh
     * bits and schedules another pass. Example: setShowProgress(false) leaves dirtyFlags = 4, 4 &
     * 12 is nonzero, and the progress bar gets 8 (View.GONE).
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean showProgress = this.mShowProgress;
        int showProgressViewVISIBLEViewGONE = 0;
        // Flags 1 or 2 alone (1 & 12 = 0) leave the progress bar untouched and only rebind the
        // children below.
        if ((dirtyFlags & 12) != 0) {
            if ((dirtyFlags & 12) != 0) {
                if (showProgress) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            if (showProgress) {
                showProgressViewVISIBLEViewGONE = 0;
            } else {
                showProgressViewVISIBLEViewGONE = 8;
            }
        }
        if ((dirtyFlags & 12) != 0) {
            this.mboundView1.setVisibility(showProgressViewVISIBLEViewGONE);
        }
        // The child bindings run after this binding's own views, so both empty-state layouts apply
        // their pending flags in the same pass.
        executeBindingsOn(this.emptyFolder);
        executeBindingsOn(this.emptyNote);
    }

    public static FragmentListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_list, root, attachToRoot, bindingComponent);
    }

    public static FragmentListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then goes through bind, so the tag check
     * below applies here too.
     */
    public static FragmentListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_list, null, false), bindingComponent);
    }

    public static FragmentListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root's tag must be exactly this layout's tag. Any other view, or a view with no tag,
     * throws a RuntimeException.
     */
    public static FragmentListBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_list_0".equals(view.getTag())) {
            return new FragmentListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
