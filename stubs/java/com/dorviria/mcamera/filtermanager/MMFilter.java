// Stand-in for the vendor camera SDK (com.dorviria.mcamera): a preset filter made of process units.
package com.dorviria.mcamera.filtermanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MMFilter {
    protected Context mContext;
    protected String mFilterName = "";
    protected List<MMProcessUnit> mProcessUnits = new ArrayList<>();

    public MMFilter(Context context) {
        mContext = context;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    public List<MMProcessUnit> getProcessUnits() {
        return mProcessUnits;
    }
}
