// Stand-in for the vendor GL renderer framework: the sticker play-status listener.
package project.android.imageprocessing.e.b_2;

public interface a_2 {
    void onPlayStatusChanged(int status);
}
