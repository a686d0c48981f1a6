// Stand-in for the vendor GL/CV core (com.core.glcore): face rig data of one face.
package com.core.glcore.cv;

public class FaceRigDataInfo {
}
