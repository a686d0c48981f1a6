// Stand-in for the vendor GL renderer framework: the pass-through filter that copies its input unchanged.
package project.android.imageprocessing.b.b;

import project.android.imageprocessing.b.a_2;

public class e_2 extends a_2 {
}
