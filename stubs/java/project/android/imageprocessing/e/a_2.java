// Stand-in for the vendor GL renderer framework: a time-stamped filter (sticker/face-detect groups).
package project.android.imageprocessing.e;

public interface a_2 {
    void setTimeStamp(long timeStamp);

    void addTarget(project.android.imageprocessing.f.b_2 target);

    void removeTarget(project.android.imageprocessing.f.b_2 target);

    void clearTarget();
}
