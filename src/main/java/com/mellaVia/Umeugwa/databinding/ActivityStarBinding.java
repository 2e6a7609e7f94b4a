package com.mellaVia.Umeugwa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding for activity_star; no variables, and StarActivity finds its views by id.
 */
public class ActivityStarBinding extends ViewDataBinding {
    /**
     * Bit 1 marks a full rebind; -1 starts everything dirty.
     */
    private long mDirtyFlags = -1;

    public ActivityStarBinding(DataBindingComponent dataBindingComponent, View root) {
        // 0 is the number of observed fields. None are observed, which matches onFieldChange
        // always returning false.
        super(dataBindingComponent, root, 0);
        setRootTag(root);
        // The binding is marked dirty so that one binding pass runs, even though there is nothing
        // to bind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only bit 1 is ever set after construction.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings clears the flags.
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
}
