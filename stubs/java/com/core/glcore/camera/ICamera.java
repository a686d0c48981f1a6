// Stand-in for the vendor GL/CV core (com.core.glcore): camera callbacks.
package com.core.glcore.camera;

import android.hardware.Camera;

public interface ICamera {
    interface onCameraSetListener {
        void onCameraSet(Camera camera);
    }
}
