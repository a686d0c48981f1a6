// Stand-in for the vendor GL renderer framework: TwoPassTextureSamplingFilter, a two-pass filter that samples neighbouring texels.
package project.android.imageprocessing.b;

public class i extends j {
}
