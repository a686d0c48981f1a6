/*
 * Render pipeline that caches one CXSurfaceRender per filter, keyed by the filter's string form.
 * It forwards any face data it receives to an optional listener.
 */
package com.talvetra.camerax.media;

import com.core.glcore.cv.MMCVInfo;
import com.dorviria.pipline.RenderPipeline;
import com.dorviria.pipline.RenderPipeline2;
import project.android.imageprocessing.c_2;

public class CXProcessingPipline extends RenderPipeline implements CXSurfaceRender.FaceChangeListener {
    CXSurfaceRender.FaceChangeListener faceDataListener;

    public void setFaceDataListener(CXSurfaceRender.FaceChangeListener faceDataListener) {
        this.faceDataListener = faceDataListener;
    }

    @Override
    public RenderPipeline2 getRenderByFilter(c_2 filter) {
        CXSurfaceRender render = null;
        // The cached entry is reused only if it is a CXSurfaceRender. Otherwise a new renderer
        // replaces the entry under the same key.
        if (mRenderMap.containsKey(filter.toString()) && mRenderMap.get(filter.toString()) instanceof CXSurfaceRender) {
            render = (CXSurfaceRender) mRenderMap.get(filter.toString());
        }
        if (render == null) {
            render = new CXSurfaceRender();
            // The render key is the renderer's own string form, not the filter's.
            render.setRenderKey(render.toString());
            mRenderMap.put(filter.toString(), render);
        }
        return render;
    }

    @Override
    public void onFaceDataChanged(MMCVInfo info) {
        // Face data is dropped if no listener has been set.
        if (faceDataListener != null) {
            faceDataListener.onFaceDataChanged(info);
        }

    }


}
