// Stand-in for the data-binding runtime's DataBinderMapper: maps layout ids and root tags to binding classes (the app's mapper is android.databinding.DataBinderMapperImpl).
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);
}
