// Stand-in for the vendor GL renderer framework: the end point drawing to an output surface.
package project.android.imageprocessing.endpoint;

import project.android.imageprocessing.ext.GLOnScreenEndpoint;

public class SurfaceOutput extends GLOnScreenEndpoint {
}
