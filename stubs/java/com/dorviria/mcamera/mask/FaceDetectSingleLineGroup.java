// Stand-in for the vendor camera SDK (com.dorviria.mcamera): a face-data group whose filters run one after another.
package com.dorviria.mcamera.mask;

import java.util.List;

import project.android.imageprocessing.b.a_2;

public class FaceDetectSingleLineGroup extends FaceDetectGroupFilter {
    public FaceDetectSingleLineGroup(List<? extends a_2> filters) {
        for (int k = 0; k < filters.size(); k++) {
            a_2 filter = filters.get(k);
            if (k == 0) {
                registerInitialFilter(filter);
            }
            if (k + 1 < filters.size()) {
                filter.addTarget(filters.get(k + 1));
                registerFilter(filter);
            } else {
                registerTerminalFilter(filter);
            }
        }
    }
}
