/*
 * Starts and stops a two-layer particle effect built with the Leonids ParticleSystem library. Each
 * startParticles overload posts its work to the target view's message queue. There it creates a
 * large-particle system (up to 400 particles, 40 s lifetime, scale 0.4 to 1) and a small-particle
 * one (up to 200, 35 s, scale 0.1 to 0.4), both emitting from the target view. The overloads
 * return at once with an array that the posted runnable fills later. Callers keep that array and
 * hand it to stopParticles, which cancels each non-null entry.
 */
package com.component.ui.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.component.ui.R;
import com.component.ui.webview.ScreenUtils;

public class ParticleUtils {

    public static com.plattysoft.leonids.ParticleSystem[] startParticles(final Activity activity, final int parentId, final View targetView) {
        // Returned before the runnable runs, so both slots are null until then; calling
        // stopParticles in that window cancels nothing, and the systems still start afterwards.
        final com.plattysoft.leonids.ParticleSystem[] newParticleSystems = new com.plattysoft.leonids.ParticleSystem[2];
        targetView.post(new Runnable() {
            @Override
            public void run() {
                // Arguments are the activity, maximum particle count, particle drawable, time to
                // live in ms and the id of the parent view the particles are drawn in.
                com.plattysoft.leonids.ParticleSystem particleSystem = new com.plattysoft.leonids.ParticleSystem(activity, 400, R.drawable.icon_particle, 40000L, parentId);
                com.plattysoft.leonids.ParticleSystem particleSystem2 = new com.plattysoft.leonids.ParticleSystem(activity, 200, R.drawable.icon_particle, 35000L, parentId);

                // 记录
                newParticleSystems[0] = particleSystem;
                newParticleSystems[1] = particleSystem2;

                // Emits 4 particles per second from targetView; the second layer emits 2, so the
                // small layer is half as dense.
                particleSystem.setSpeedRange(0.003f, 0.02f)
                        .setStartTime(40000L)
                        .setScaleRange(0.4f, 1f)
                        .setFadeOut(200L, new AccelerateInterpolator())
                        .emit(targetView, 4);

                particleSystem2.setSpeedRange(0.003f, 0.02f)
                        .setStartTime(35000L)
                        .setScaleRange(0.1f, 0.4f)
                        .setFadeOut(200L, new AccelerateInterpolator())
                        .emit(targetView, 2);
            }
        });
        return newParticleSystems;
    }

    /**
     * Same two layers as the activity overload, but drawn into the given parent, with the drawable
     * loaded through the app-wide resources from ScreenUtils.
     */
    public static com.plattysoft.leonids.ParticleSystem[] startParticles(final ViewGroup parent, final View targetView) {

        final com.plattysoft.leonids.ParticleSystem[] newParticleSystems = new com.plattysoft.leonids.ParticleSystem[2];
        targetView.post(new Runnable() {
            @Override
            public void run() {

                com.plattysoft.leonids.ParticleSystem particleSystem = new com.plattysoft.leonids.ParticleSystem(parent, 400, ScreenUtils.getResources().getDrawable(R.drawable.icon_particle), 40000L);
                com.plattysoft.leonids.ParticleSystem particleSystem2 = new com.plattysoft.leonids.ParticleSystem(parent, 200, ScreenUtils.getResources().getDrawable(R.drawable.icon_particle), 35000L);

                // 记录
                newParticleSystems[0] = particleSystem;
                newParticleSystems[1] = particleSystem2;

                particleSystem.setSpeedRange(0.003f, 0.02f)
                        .setStartTime(40000L)
                        .setScaleRange(0.4f, 1f)
                        .setFadeOut(200L, new AccelerateInterpolator())
                        .emit(targetView, 4);

                particleSystem2.setSpeedRange(0.003f, 0.02f)
                        .setStartTime(35000L)
                        .setScaleRange(0.1f, 0.4f)
                        .setFadeOut(200L, new AccelerateInterpolator())
                        .emit(targetView, 2);

            }
        });


        return newParticleSystems;
    }

    /**
     * A null array is ignored, and null slots are skipped by the single-system overload.
     */
    public static void stopParticles(com.plattysoft.leonids.ParticleSystem[] particleSystems) {
        if (particleSystems != null) {
            for (com.plattysoft.leonids.ParticleSystem particleSystem : particleSystems) {
                stopParticles(particleSystem);
            }
        }
    }

    public static void stopParticles(com.plattysoft.leonids.ParticleSystem particleSystem) {
        if (particleSystem != null) {
            particleSystem.cancel();
        }
    }

}
