/*
 * Binds the text-format panel: a preview field, a row of formatting buttons and a recycler whose
 * visibility follows one boolean. setHide records the value and sets bit 1, and invalidateAll sets
 * bit 2. executeBindings clears both and, when either was set, shows or hides the recycler. No
 * layouts are included and no observable fields are tracked, so pending work lives only in
 * mDirtyFlags. The static inflate and bind methods require the root view to carry this layout's
 * tag.
 */
package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mellaVia.Umeugwa.R;

public class FragmentTextFormatBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    public final ImageButton formatBold;
    public final LinearLayout formatContainer;
    public final ImageButton formatErase;
    public final ImageButton formatItalic;
    public final ImageButton formatTextColor;
    public final ImageButton formatUnderline;
    private boolean mHide;
    private final LinearLayout mboundView0;
    public final EditText preview;
    public final RecyclerView recyclerView;

    static {
        // No included layouts, so mapBindings fills all nine slots from this layout's own views.
        sIncludes = null;
        // Slots 2 to 8 are the views with IDs. Slot 0 is the root and slot 1 the recycler, which
        // is found without an ID.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preview, 2);
        sViewsWithIds.put(R.id.formatContainer, 3);
        sViewsWithIds.put(R.id.formatTextColor, 4);
        sViewsWithIds.put(R.id.formatBold, 5);
        sViewsWithIds.put(R.id.formatItalic, 6);
        sViewsWithIds.put(R.id.formatUnderline, 7);
        sViewsWithIds.put(R.id.formatErase, 8);
    }

    public FragmentTextFormatBinding(DataBindingComponent dataBindingComponent, View root) {
        // Zero local field slots, which matches onFieldChange always returning false.
        super(dataBindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(dataBindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.formatBold = (ImageButton) bindings[5];
        this.formatContainer = (LinearLayout) bindings[3];
        this.formatErase = (ImageButton) bindings[8];
        this.formatItalic = (ImageButton) bindings[6];
        this.formatTextColor = (ImageButton) bindings[4];
        this.formatUnderline = (ImageButton) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.preview = (EditText) bindings[2];
        this.recyclerView = (RecyclerView) bindings[1];
        // The recycler has no ID, so its tag is cleared once it has been mapped into slot 1.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 falls inside the mask 3 that executeBindings tests, so the first pass always
            // sets the recycler's visibility.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only variable id 3 is accepted; its value is unboxed as a Boolean, so a null value throws.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 3:
                setHide(((Boolean) variable).booleanValue());
                return true;
            default:
                return false;
        }
    }

    public void setHide(boolean Hide) {
        this.mHide = Hide;
        synchronized (this) {
            // Bit 1 makes the next pass recompute the recycler's visibility from mHide.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public boolean getHide() {
        return this.mHide;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the flags under the lock, then applies visibility if bit 1 or 2 was set.
     * Example: setHide(true) leaves dirtyFlags = 1, 1 & 3 is nonzero, and the recycler gets 8
     * (View.GONE); hide false gives 0 (View.VISIBLE).
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int hideViewGONEViewVISIBLE = 0;
        boolean hide = this.mHide;
        if ((dirtyFlags & 3) != 0) {
            if ((dirtyFlags & 3) != 0) {
                if (hide) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            if (hide) {
                hideViewGONEViewVISIBLE = 8;
            } else {
                hideViewGONEViewVISIBLE = 0;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            this.recyclerView.setVisibility(hideViewGONEViewVISIBLE);
        }
    }

    public static FragmentTextFormatBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentTextFormatBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentTextFormatBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_text_format, root, attachToRoot, bindingComponent);
    }

    public static FragmentTextFormatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then goes through bind, so the tag check
     * applies here too.
     */
    public static FragmentTextFormatBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_text_format, null, false), bindingComponent);
    }

    public static FragmentTextFormatBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws a RuntimeException unless the root's tag matches this layout's tag exactly.
     */
    public static FragmentTextFormatBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_text_format_0".equals(view.getTag())) {
            return new FragmentTextFormatBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
