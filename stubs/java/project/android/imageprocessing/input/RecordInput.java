// Stand-in for the vendor GL renderer framework: the base of a camera source feeding the chain.
package project.android.imageprocessing.input;

import project.android.imageprocessing.d.b_2;

public abstract class RecordInput extends b_2 {
}
