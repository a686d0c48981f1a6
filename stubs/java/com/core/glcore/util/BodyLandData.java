// Stand-in for the vendor GL/CV core (com.core.glcore): the body landmarks of a frame.
package com.core.glcore.util;

import com.welnotec.bodylandmark.BodyLandmarkPostInfo;

public class BodyLandData {
    public BodyLandmarkPostInfo info;
}
