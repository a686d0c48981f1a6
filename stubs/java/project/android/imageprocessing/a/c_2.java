// Stand-in for the vendor GL renderer framework: the end filter of a recording branch; a(false) keeps it from drawing to its own framebuffer.
package project.android.imageprocessing.a;

import project.android.imageprocessing.b.a_2;

public class c_2 extends a_2 {
    protected boolean drawToFrameBuffer = true;

    public void a(boolean drawToFrameBuffer) {
        this.drawToFrameBuffer = drawToFrameBuffer;
    }
}
