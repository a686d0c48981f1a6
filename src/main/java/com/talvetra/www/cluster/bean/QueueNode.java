/*
 * Mutable holder for one queue entry: a frame, an image, video parameters, an image id and three
 * flags.
 */
package com.talvetra.www.cluster.bean;

import com.welnotec.MMFrame;
import com.welnotec.videoprocessor.VideoParams;

public class QueueNode {
    public MMFrame frame;
    public Image image;
    public VideoParams params;
    public int imageId;
    public boolean isNull;
    public boolean isRecent;
    public boolean delete;
}
