// Stand-in for the data-binding runtime's DataBindingComponent (com.android.databinding:library): no binding adapters, a marker handed to every binding.
package android.databinding;

public interface DataBindingComponent {
}
