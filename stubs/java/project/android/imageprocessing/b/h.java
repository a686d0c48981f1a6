// Stand-in for the vendor GL renderer framework: a group made of a list of filters chained in order.
package project.android.imageprocessing.b;

import java.util.List;

public class h extends c_2 {
    public h(List<a_2> filterList) {
        if (filterList == null || filterList.isEmpty()) {
            return;
        }
        for (int k = 0; k < filterList.size(); k++) {
            a_2 filter = filterList.get(k);
            if (k == 0) {
                registerInitialFilter(filter);
            }
            if (k + 1 < filterList.size()) {
                filter.addTarget(filterList.get(k + 1));
                registerFilter(filter);
            }
            if (k == filterList.size() - 1) {
                registerTerminalFilter(filter);
            }
        }
    }
}
