// Stand-in for the vendor GL renderer framework: MultiInputFilter, a BasicFilter drawing once every registered source has sent its texture.
package project.android.imageprocessing.b;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.d.b_2;

public class d_2 extends a_2 {
    protected int numOfInputs;
    protected int[] texture;
    protected int[] textureHandle2;
    protected List<b_2> filterLocations = new ArrayList<>();
    protected List<b_2> texturesReceived = new ArrayList<>();

    public d_2(int numOfInputs) {
        this.numOfInputs = numOfInputs;
        texture = new int[Math.max(numOfInputs - 1, 0)];
        textureHandle2 = new int[Math.max(numOfInputs - 1, 0)];
    }

    public void registerFilterLocation(b_2 filter) {
        if (!filterLocations.contains(filter)) {
            filterLocations.add(filter);
        }
    }

    public void registerFilterLocation(b_2 filter, int location) {
        if (filterLocations.contains(filter)) {
            filterLocations.remove(filter);
        }
        while (filterLocations.size() < location) {
            filterLocations.add(null);
        }
        filterLocations.add(location, filter);
    }

    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
        texturesReceived.clear();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        for (int i = 0; i < textureHandle2.length; i++) {
            textureHandle2[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + (i + 1));
        }
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        for (int i = 0; i < texture.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[i]);
            GLES20.glUniform1i(textureHandle2[i], i + 1);
        }
    }

    @Override
    public void newTextureReady(int texture, b_2 source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        int pos = filterLocations.lastIndexOf(source);
        if (pos <= 0) {
            texture_in = texture;
        } else if (pos - 1 < this.texture.length) {
            this.texture[pos - 1] = texture;
        }
        if (!texturesReceived.contains(source)) {
            texturesReceived.add(source);
        }
        if (pos == 0 && source != null) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        if (texturesReceived.size() >= numOfInputs) {
            onDrawFrame();
            texturesReceived.clear();
        }
    }
}
