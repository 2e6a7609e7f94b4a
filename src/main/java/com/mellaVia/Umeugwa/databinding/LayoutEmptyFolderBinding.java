/*
 * Binds the empty-folder layout, whose root is shown or hidden by one boolean, emptyFolder. The
 * list and picker bindings include it as a child and rebind it from their own passes.
 * setEmptyFolder sets bit 1 and invalidateAll sets bit 2; executeBindings clears them and sets the
 * root's visibility when either was set. The static inflate and bind methods require the root view
 * to carry this layout's tag.
 */
package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaVia.Umeugwa.R;

public class LayoutEmptyFolderBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    public final ImageView icon;
    private boolean mEmptyFolder;
    private final LinearLayout mboundView0;
    public final TextView text;

    static {
        // Nothing is included, so all three slots are this layout's own views: 0 is the root, 1
        // the icon and 2 the text.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.text, 2);
    }

    public LayoutEmptyFolderBinding(DataBindingComponent dataBindingComponent, View root) {
        // Zero local field slots, so onFieldChange has nothing to report and always returns false.
        super(dataBindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(dataBindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.text = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 lies inside the mask 3, so a full invalidation always reapplies the root's
            // visibility.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * The parent bindings call this through their own hasPendingBindings, so bits left here keep
     * the parent pending.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only variable id 1 is accepted, and it is unboxed as a Boolean, so a null value throws.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 1:
                setEmptyFolder(((Boolean) variable).booleanValue());
                return true;
            default:
                return false;
        }
    }

    public void setEmptyFolder(boolean EmptyFolder) {
        this.mEmptyFolder = EmptyFolder;
        synchronized (this) {
            // Bit 1 makes the next pass recompute the root's visibility from the new value.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public boolean getEmptyFolder() {
        return this.mEmptyFolder;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The value is read outside the lock, after the flags are taken. A setter call during the pass
     * sets bit 1 again, so another pass follows. Example: setEmptyFolder(true) leaves dirtyFlags =
     * 1, 1 & 3 is nonzero, and the root gets 0 (View.VISIBLE); false gives 8 (View.GONE).
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int EmptyFolderViewVISIBLEViewGONE = 0;
        boolean emptyFolder = this.mEmptyFolder;
        if ((dirtyFlags & 3) != 0) {
            if ((dirtyFlags & 3) != 0) {
                if (emptyFolder) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            if (emptyFolder) {
                EmptyFolderViewVISIBLEViewGONE = 0;
            } else {
                EmptyFolderViewVISIBLEViewGONE = 8;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // The whole root layout is hidden, icon and text with it, when emptyFolder is false.
            this.mboundView0.setVisibility(EmptyFolderViewVISIBLEViewGONE);
        }
    }

    public static LayoutEmptyFolderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutEmptyFolderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayoutEmptyFolderBinding) DataBindingUtil.inflate(inflater, R.layout.layout_empty_folder, root, attachToRoot, bindingComponent);
    }

    public static LayoutEmptyFolderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then goes through bind, so the tag check
     * applies.
     */
    public static LayoutEmptyFolderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layout_empty_folder, null, false), bindingComponent);
    }

    public static LayoutEmptyFolderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root view's tag must equal this layout's tag; any other tag, or none, throws a
     * RuntimeException.
     */
    public static LayoutEmptyFolderBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/layout_empty_folder_0".equals(view.getTag())) {
            return new LayoutEmptyFolderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
