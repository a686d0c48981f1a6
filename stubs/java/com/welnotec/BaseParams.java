// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the rotation and mirroring every processor call takes.
package com.welnotec;

public class BaseParams {
    public int rotate_degree_;
    public int restore_degree_;
    public boolean fliped_show_;
    public boolean debug_on_;
}
