// Stand-in for the native face SDK (com.welnotec.facescanner, JNI-backed): the faces a scan of one image found.
package com.welnotec.facescanner;

import com.welnotec.videoprocessor.VideoInfo;

public class ScannerInfo extends VideoInfo {
}
