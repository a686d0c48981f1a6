// Stand-in for the vendor GL renderer framework: the end point drawing the preview to the screen.
package project.android.imageprocessing.endpoint;

import project.android.imageprocessing.ext.GLOnScreenEndpoint;

public class ScreenEndPoint extends GLOnScreenEndpoint {
}
