// Stand-in for the data-binding runtime's ViewDataBinding: the base of the generated binding
// classes (view mapping by tags, rebinds posted to the main thread, included bindings).
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * requestRebind posts executeBindings to the main looper (once per batch of changes);
 * executePendingBindings runs it now. An included binding rebinds through its container.
 */
public abstract class ViewDataBinding {
    private static final Map<View, ViewDataBinding> BOUND = new WeakHashMap<>();

    private final View root;
    private ViewDataBinding containingBinding;
    private boolean pendingRebind;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            pendingRebind = false;
            executePendingBindings();
        }
    };

    /**
     * Both arguments after the component are ignored here; the library keeps the component and
     * makes listeners for localFieldCount observed fields.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    static ViewDataBinding getBinding(View root) {
        return BOUND.get(root);
    }

    /** Marks root as bound to this binding, so binding the same view again returns it. */
    protected void setRootTag(View root) {
        BOUND.put(root, this);
    }

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) return;
            pendingRebind = true;
        }
        // Posted through a main-looper Handler; the library uses a Choreographer frame callback on
        // newer platforms.
        handler.post(rebind);
    }

    public void executePendingBindings() {
        if (containingBinding != null) containingBinding.executePendingBindings();
        else executeBindingsInternal();
    }

    private void executeBindingsInternal() {
        if (hasPendingBindings()) executeBindings();
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) included.containingBinding = this;
    }

    /**
     * Observable property notification; nothing in this app registers property callbacks, so there
     * is no one to tell.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Collects the layout's views into an array of numBindings: the root tagged "layout/<name>_0"
     * and views tagged "binding_<n>" at their index, views with an id listed in viewsWithIds at
     * the index given there, and included layouts (children of the view at an index that
     * includes names, with root tag "layout/<included>_0") as bindings of their own.
     */
    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(component, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent component, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) return;
        Object tag = view.getTag();
        String t = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && t != null && t.startsWith("layout")) {
            index = Integer.parseInt(t.substring(t.lastIndexOf('_') + 1));
        } else if (t != null && t.startsWith("binding_")) {
            index = Integer.parseInt(t.substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() > 0) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) bindings[index] = view;
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (index >= 0 && includes != null && includes.layouts[index] != null && mapInclude(component, child,
                    bindings, includes, index)) continue;
            mapBindings(component, child, bindings, includes, viewsWithIds, false);
        }
    }

    /** Binds child as an include of the view at index if its tag names one; true if it did. */
    private static boolean mapInclude(DataBindingComponent component, View child, Object[] bindings,
                                      IncludedLayouts includes, int index) {
        Object tag = child.getTag();
        if (!(tag instanceof String)) return false;
        for (int k = 0; k < includes.layouts[index].length; k++) {
            if (("layout/" + includes.layouts[index][k] + "_0").equals(tag)) {
                bindings[includes.indexes[index][k]] = DataBindingUtil.bind(component, child, includes.layoutIds[index][k]);
                return true;
            }
        }
        return false;
    }

    /** Which included layouts hang under which bound view. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
