// Stand-in for the native face SDK (com.welnotec.faceregister, JNI-backed): the faces of a face registration frame.
package com.welnotec.faceregister;

public class RegisterInfo extends com.welnotec.videoprocessor.VideoInfo {
}
