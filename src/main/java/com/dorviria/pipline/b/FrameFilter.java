/*
 * Moves the actual draw so it happens only on request: drawFrame is empty, and renderFrame runs
 * onDrawFrame and then the superclass drawFrame.
 */
package com.dorviria.pipline.b;

import project.android.imageprocessing.a.c_2;

public class FrameFilter extends c_2{
    public FrameFilter(){
        a(false);
    }

    @Override
    public void drawFrame() {

    }

    public void renderFrame() {
        onDrawFrame();
        super.drawFrame();
    }
}
