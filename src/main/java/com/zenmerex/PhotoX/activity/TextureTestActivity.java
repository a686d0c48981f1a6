/*
 * Shows a GLSurfaceView from its layout and installs a renderer whose only work is to pass each
 * frame to an a_2 instance built with that view; the surface-created and surface-changed callbacks
 * are empty.
 */
package com.zenmerex.PhotoX.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zenmerex.PhotoX.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.texture_test_ac);
        final GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.test_opengl);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            // As a field initializer, this runs when the anonymous renderer is constructed, before
            // setRenderer hands the renderer to the GL thread.
            private project.android.imageprocessing.d.a_2  render=new project.android.imageprocessing.d.a_2(glSurfaceView);

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {
                render.onDrawFrame();
            }
        });
    }
}
