// Stand-in for the vendor GL renderer framework: an on-screen renderer bound to a GLSurfaceView.
package project.android.imageprocessing.d;

import android.opengl.GLSurfaceView;

public class a_2 {
    private final GLSurfaceView view;

    public a_2(GLSurfaceView view) {
        this.view = view;
    }
}
