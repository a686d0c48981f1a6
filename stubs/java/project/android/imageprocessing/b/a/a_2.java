// Stand-in for the vendor GL renderer framework: a two-input blend filter (second input laid over the first by its alpha).
package project.android.imageprocessing.b.a;

import project.android.imageprocessing.b.d_2;

public class a_2 extends d_2 {
    public a_2() {
        super(2);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + "1;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 over = texture2D(" + UNIFORM_TEXTUREBASE + "1, " + VARYING_TEXCOORD + ");\n"
                + "  gl_FragColor = mix(base, over, over.a);\n"
                + "}\n";
    }
}
