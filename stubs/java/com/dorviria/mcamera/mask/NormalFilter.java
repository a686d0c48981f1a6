// Stand-in for the vendor camera SDK (com.dorviria.mcamera): the pass-through filter.
package com.dorviria.mcamera.mask;

import project.android.imageprocessing.b.a_2;

public class NormalFilter extends a_2 {
}
