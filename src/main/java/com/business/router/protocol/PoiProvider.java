/*
 * Declares an asynchronous POI lookup by an id array, tied to a LifecycleOwner, and a generation
 * check.
 */
package com.business.router.protocol;

import android.arch.lifecycle.LifecycleOwner;

import com.business.router.bean.WarpPoiRecord;

import java.util.List;

public interface PoiProvider {
    void poiGet(LifecycleOwner activity, String[] poiIds, Result<List<WarpPoiRecord>> result);
    boolean isPoiDataGenerated();
}
