// Stand-in for the vendor GL renderer framework: the sticker player; a_2 is its play-status listener.
package project.android.imageprocessing.e;

public class b_2 {
    public interface a_2 {
        void onPlayStatusChanged(int status);
    }
}
