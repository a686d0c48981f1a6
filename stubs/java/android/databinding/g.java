// Stand-in for the data-binding runtime's DataBindingUtil under its shortened name g: g.a(view) binds a tagged layout root.
package android.databinding;

public class g extends DataBindingUtil {
}
