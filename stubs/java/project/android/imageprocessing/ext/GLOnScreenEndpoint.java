// Stand-in for the vendor GL renderer framework: an end point drawing its input texture to the current surface; tells once when the first frame is drawn.
package project.android.imageprocessing.ext;

import project.android.imageprocessing.c_2;
import project.android.imageprocessing.d.b_2;

public class GLOnScreenEndpoint extends c_2 implements project.android.imageprocessing.f.b_2 {
    public interface FirstFrameListener {
        void onFirstFrame();
    }

    private FirstFrameListener firstFrameListener;
    private boolean firstFrameDrawn;

    public void setFirstFrameListener(FirstFrameListener listener) {
        firstFrameListener = listener;
        firstFrameDrawn = false;
    }

    @Override
    public void newTextureReady(int texture, b_2 source, boolean newData) {
        texture_in = texture;
        if (source != null) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        onDrawFrame();
        if (!firstFrameDrawn && firstFrameListener != null) {
            firstFrameDrawn = true;
            firstFrameListener.onFirstFrame();
        }
    }
}
