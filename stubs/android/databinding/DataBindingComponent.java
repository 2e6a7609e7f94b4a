// Stand-in for the data-binding runtime's DataBindingComponent: the generated classes pass it along;
// this app declares no binding adapters, so it has no members.
package android.databinding;

/** Holder of binding adapters (none in this app). */
public interface DataBindingComponent {
}
