// Stand-in for the vendor GL renderer framework (project.android.imageprocessing): GLRenderer, the root of every filter, input and output.
package project.android.imageprocessing;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class c_2 {
    public static final String ATTRIBUTE_POSITION = "position";
    public static final String ATTRIBUTE_TEXCOORD = "inputTextureCoordinate";
    public static final String VARYING_TEXCOORD = "textureCoordinate";
    public static final String UNIFORM_TEXTURE0 = "inputImageTexture0";
    public static final String UNIFORM_TEXTUREBASE = "inputImageTexture";

    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int texture_in;
    protected FloatBuffer renderVertices;
    protected FloatBuffer[] textureVertices;
    protected int curRotation;
    protected int width;
    protected int height;
    protected float backgroundRed;
    protected float backgroundGreen;
    protected float backgroundBlue;
    protected float backgroundAlpha = 1f;
    protected boolean customSizeSet;
    protected boolean initialized;
    protected boolean sizeChanged;
    public final Object lockObject = new Object();

    public c_2() {
        float[] vertices = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        renderVertices = floatBuffer(vertices);
        textureVertices = new FloatBuffer[4];
        textureVertices[0] = floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
        textureVertices[1] = floatBuffer(new float[]{1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f});
        textureVertices[2] = floatBuffer(new float[]{1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f});
        textureVertices[3] = floatBuffer(new float[]{0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f});
    }

    protected static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        if (!customSizeSet && this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    public void setHeight(int height) {
        if (!customSizeSet && this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    public void setRenderSize(int width, int height) {
        if (!customSizeSet || this.width != width || this.height != height) {
            sizeChanged = true;
        }
        customSizeSet = true;
        this.width = width;
        this.height = height;
    }

    public void setBackgroundColour(float red, float green, float blue, float alpha) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
        backgroundAlpha = alpha;
    }

    public void rotateClockwise90Degrees(int numOfTimes) {
        curRotation = (curRotation + numOfTimes) % 4;
    }

    public void setIsChangeFixSize(boolean isChangeFixSize) {
    }

    public void pauseRender() {
    }

    public void resumeRender() {
    }

    public void stopRender() {
    }

    /**
     * Draws one frame: builds the program on first use and follows size changes, then drawFrame.
     */
    public void onDrawFrame() {
        if (!initialized) {
            initWithGLContext();
            initialized = true;
        }
        if (sizeChanged) {
            handleSizeChange();
            sizeChanged = false;
        }
        drawFrame();
    }

    public void drawFrame() {
        drawSub();
    }

    protected void initWithGLContext() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, getVertexShader());
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
        bindShaderAttributes();
        GLES20.glLinkProgram(programHandle);
        initShaderHandles();
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    protected void handleSizeChange() {
    }

    protected void bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    protected void drawSub() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(programHandle);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        disableDrawArray();
    }

    protected void disableDrawArray() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    protected void passShaderValues() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        FloatBuffer coords = textureVertices[curRotation];
        coords.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, coords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    public void destroy() {
        initialized = false;
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }
}
