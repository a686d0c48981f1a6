// Stand-in for the vendor GL renderer framework: GLTextureInputRenderer, a target that receives a texture.
package project.android.imageprocessing.f;

public interface b_2 {
    void newTextureReady(int texture, project.android.imageprocessing.d.b_2 source, boolean newData);

    void destroy();
}
