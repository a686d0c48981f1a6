// Stand-in for the vendor GL renderer framework: CropFilter, draws the part (left, top, right, bottom in 0..1) of its input.
package project.android.imageprocessing.b.e;

import project.android.imageprocessing.d.b_2;

public class a_2 extends project.android.imageprocessing.b.a_2 {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public a_2(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        textureVertices[0] = floatBuffer(new float[]{left, top, right, top, left, bottom, right, bottom});
    }

    @Override
    public void newTextureReady(int texture, b_2 source, boolean newData) {
        if (source != null && !customSizeSet) {
            width = (int) (source.getWidth() * (right - left));
            height = (int) (source.getHeight() * (bottom - top));
        }
        texture_in = texture;
        onDrawFrame();
    }
}
