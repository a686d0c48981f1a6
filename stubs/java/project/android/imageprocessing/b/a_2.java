// Stand-in for the vendor GL renderer framework: BasicFilter, one shader pass from its input texture into its own texture; parentFilter is the filter a branch hangs from.
package project.android.imageprocessing.b;

import project.android.imageprocessing.d.b_2;

public class a_2 extends b_2 implements project.android.imageprocessing.f.b_2 {
    public a_2 parentFilter;

    @Override
    public void newTextureReady(int texture, b_2 source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        texture_in = texture;
        if (source != null) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        onDrawFrame();
    }
}
