// Stand-in for the vendor GL renderer framework: the image-resource input, a source that draws a Bitmap texture into the chain.
package project.android.imageprocessing.a;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import project.android.imageprocessing.d.b_2;

public class d_2 extends b_2 {
    protected boolean oesMode;

    public void setOESMode(boolean oesMode) {
        this.oesMode = oesMode;
    }

    protected void loadTexture(Bitmap bitmap) {
        if (texture_in != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture_in}, 0);
        }
        texture_in = project.android.imageprocessing.c.b_2.a(bitmap);
    }
}
