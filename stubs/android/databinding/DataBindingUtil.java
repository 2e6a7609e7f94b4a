// Stand-in for the data-binding runtime's DataBindingUtil: inflates a layout and creates the
// binding class named by its root tag ("layout/row_color_0" -> <package>.databinding.RowColorBinding).
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Entry points for inflating bound layouts. */
public class DataBindingUtil {
    private static DataBindingComponent defaultComponent;

    /**
     * Always null in this stub, which has no setDefaultComponent; the library lets callers set it.
     */
    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When attached, inflate returns the parent; the new layout is its last child.
        if (attachToParent) view = parent.getChildAt(parent.getChildCount() - 1);
        return bind(component, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(defaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /** The binding already set on root, else a new one of the class its "layout/<name>_0" tag names. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) return (T) existing;
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/"))
            throw new IllegalArgumentException("View is not a binding layout: tag " + tag);
        String name = ((String) tag).substring("layout/".length(), ((String) tag).lastIndexOf('_'));
        StringBuilder cls = new StringBuilder(root.getContext().getPackageName()).append(".databinding.");
        for (String part : name.split("_"))
            if (!part.isEmpty()) cls.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        try {
            return (T) Class.forName(cls.append("Binding").toString())
                    .getConstructor(DataBindingComponent.class, View.class).newInstance(component, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create binding " + cls + " for layout " + layoutId, e);
        }
    }
}
