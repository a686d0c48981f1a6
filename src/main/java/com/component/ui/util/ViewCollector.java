/*
 * Collects, in list order, the views of the models that are ViewProviders; other models are
 * skipped, and a null list gives an empty list.
 */
package com.component.ui.util;

import android.view.View;

import com.component.ui.cement.CementModel;
import com.component.ui.contract.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public class ViewCollector {
    public static List<View> extractViews(List<CementModel<?>> cements) {
        List<View> views = new ArrayList<>();
        if (cements != null) {
            for (CementModel<?> m : cements) {
                if (m instanceof ViewProvider)
                    views.add(((ViewProvider) m).getView());
            }
        }
        return views;
    }
}
