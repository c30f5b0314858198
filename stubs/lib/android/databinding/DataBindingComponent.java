// Stand-in for android.databinding.DataBindingComponent of the data binding library 3.x (not served).
package android.databinding;

/** Supplies binding adapters to generated bindings; the app declares none. */
public interface DataBindingComponent {
}
