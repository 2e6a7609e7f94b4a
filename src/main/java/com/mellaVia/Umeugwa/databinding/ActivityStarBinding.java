package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mellaVia.Umeugwa.R;

/**
 * Binding for activity_star; no variables, the toolbar and the two containers found by id.
 */
public class ActivityStarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a full rebind; -1 starts everything dirty.
     */
    private long mDirtyFlags = -1;
    public final Toolbar toolbar;
    public final FrameLayout starContainer;
    public final FrameLayout actionModeContainer;
    private final LinearLayout mboundView0;

    static {
        // 4 slots: 0 the root, the rest the views found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.starContainer, 2);
        sViewsWithIds.put(R.id.actionModeContainer, 3);
    }

    public ActivityStarBinding(DataBindingComponent dataBindingComponent, View root) {
        super(dataBindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(dataBindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[1];
        this.starContainer = (FrameLayout) bindings[2];
        this.actionModeContainer = (FrameLayout) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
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
        // There are no variables, so every id is refused.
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

    public static ActivityStarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityStarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityStarBinding) DataBindingUtil.inflate(inflater, R.layout.activity_star, root, attachToRoot, bindingComponent);
    }

    public static ActivityStarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityStarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_star, null, false), bindingComponent);
    }

    public static ActivityStarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityStarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only views tagged as this layout's root can be bound.
        if ("layout/activity_star_0".equals(view.getTag())) {
            return new ActivityStarBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
