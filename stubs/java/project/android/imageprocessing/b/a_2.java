// Stand-in for the vendor GL renderer framework: BasicFilter, one shader pass from its input texture into its own texture.
package project.android.imageprocessing.b;

import project.android.imageprocessing.d.b_2;

public class a_2 extends b_2 implements project.android.imageprocessing.f.b_2 {
    protected boolean capturing;
    protected float ratio;

    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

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
        drawFrame();
    }
}
