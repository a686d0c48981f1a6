// Stand-in for the data-binding runtime's DataBindingUtil: binds an inflated layout root to the binding class the app's mapper (android.databinding.DataBinderMapperImpl) names for its "layout/<name>_0" tag.
package android.databinding;

import android.view.View;

public class DataBindingUtil {
    private static DataBinderMapper sMapper;

    static synchronized DataBinderMapper mapper() {
        if (sMapper == null) {
            try {
                // The mapper is the app's own class (DataBinderMapperImpl); it is looked up by name as it compiles with the bindings.
                sMapper = (DataBinderMapper) Class.forName("android.databinding.DataBinderMapperImpl").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data binder mapper", e);
            }
        }
        return sMapper;
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(null, root);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root) {
        T binding = getBinding(root);
        if (binding != null) {
            return binding;
        }
        Object tagObj = root.getTag();
        if (!(tagObj instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = mapper().getLayoutId((String) tagObj);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tagObj);
        }
        return (T) mapper().getDataBinder(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) mapper().getDataBinder(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }
}
