// Stand-in for the vendor media SDK (com.dorviria.pipline): the recording filter, a MediaRecorder fed by a surface.
package com.dorviria.pipline.filter;

import android.content.Context;

import com.dorviria.pipline.b.MediaRecorderFilter;

public class RecordFilter extends MediaRecorderFilter {
    public RecordFilter(Context context) {
        super();
    }
}
