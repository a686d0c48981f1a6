/*
 * Mutable carrier that pairs an image or image id with a frame, video parameters and status flags.
 */
package com.zenmerex.PhotoX.cluster.bean;

import com.welnotec.MMFrame;
import com.welnotec.videoprocessor.VideoParams;

public class QueueNode {
    public Image image;
    public boolean isNull;
    public MMFrame frame;
    public VideoParams params;
    public int imageId;
    public boolean isRecent;
    public boolean delete;

}
