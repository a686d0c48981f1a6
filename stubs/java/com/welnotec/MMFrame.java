// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): an image frame handed to the processors.
package com.welnotec;

public class MMFrame {
    public byte[] data_ptr_;
    public int data_len_;
    public int width_;
    public int height_;
    public int step_;
    public int format_;
}
