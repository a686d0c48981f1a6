// Stand-in for the vendor GL renderer framework: an on-screen renderer bound to a GLSurfaceView.
package project.android.imageprocessing.d;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

public class a_2 {
    private final GLSurfaceView view;

    public a_2(GLSurfaceView view) {
        this.view = view;
    }

    /** Draws a frame: the view's surface cleared to black. */
    public void onDrawFrame() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
