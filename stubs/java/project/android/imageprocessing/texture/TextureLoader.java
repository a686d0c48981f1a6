// Stand-in for the vendor GL renderer framework: TextureLoader, Bitmap to GL texture.
package project.android.imageprocessing.texture;

import android.graphics.Bitmap;

public class TextureLoader {
    public static int loadTexture(Bitmap bitmap) {
        return project.android.imageprocessing.c.b_2.a(bitmap);
    }
}
