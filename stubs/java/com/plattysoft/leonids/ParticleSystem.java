// Stand-in for the Leonids particle library (com.plattysoft.leonids.ParticleSystem): a view over the parent that draws the particles.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits up to maxParticles copies of a drawable from an emitter view's area. Each particle moves
 * in a random direction at a speed in the speed range (px per ms, scaled by density), has a scale
 * in the scale range, lives timeToLive ms and fades out over its last fade ms.
 * The one-letter names are the ones the callers use: a(float, float) speed range, a(long) start
 * time (the field starts that many ms old), b(float, float) scale range, a(long, Interpolator)
 * fade out, a(View, int) emit per second, a() stop.
 */
public class ParticleSystem {

    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private float speedMin, speedMax;
    private float scaleMin = 1f, scaleMax = 1f;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();
    private long startTime;
    private int perSecond;
    private final Rect emitterRect = new Rect();
    private ParticleField field;
    private long lastFrame;
    private float pending;

    private static class Particle {
        float x, y, vx, vy, scale;
        long age;
    }

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive, int parentViewId) {
        this((ViewGroup) activity.findViewById(parentViewId), maxParticles,
                activity.getResources().getDrawable(drawableRes), timeToLive);
    }

    public ParticleSystem(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem a(float speedMin, float speedMax) {
        float density = parent.getResources().getDisplayMetrics().density;
        this.speedMin = speedMin * density;
        this.speedMax = speedMax * density;
        return this;
    }

    public ParticleSystem a(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public ParticleSystem b(float scaleMin, float scaleMax) {
        this.scaleMin = scaleMin;
        this.scaleMax = scaleMax;
        return this;
    }

    public ParticleSystem a(long fadeOut, Interpolator interpolator) {
        this.fadeOut = fadeOut;
        this.fadeInterpolator = interpolator;
        return this;
    }

    public void a(View emitter, int particlesPerSecond) {
        perSecond = particlesPerSecond;
        int[] location = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(location);
        parent.getLocationInWindow(parentLocation);
        emitterRect.set(location[0] - parentLocation[0], location[1] - parentLocation[1],
                location[0] - parentLocation[0] + emitter.getWidth(), location[1] - parentLocation[1] + emitter.getHeight());
        field = new ParticleField(parent.getContext());
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The field starts startTime ms old: step it in whole seconds so it is already spread out.
        for (long t = 0; t < startTime; t += 1000) {
            step(Math.min(1000, startTime - t));
        }
        lastFrame = SystemClock.uptimeMillis();
        field.postInvalidateOnAnimation();
    }

    /** Stops emitting and removes the particles. */
    public void a() {
        perSecond = 0;
        particles.clear();
        if (field != null) {
            parent.removeView(field);
            field = null;
        }
    }

    private void step(long dt) {
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.age += dt;
            if (p.age >= timeToLive) {
                particles.remove(i);
                continue;
            }
            p.x += p.vx * dt;
            p.y += p.vy * dt;
        }
        pending += perSecond * dt / 1000f;
        while (pending >= 1f && particles.size() < maxParticles) {
            pending -= 1f;
            Particle p = new Particle();
            p.x = emitterRect.left + random.nextFloat() * Math.max(1, emitterRect.width());
            p.y = emitterRect.top + random.nextFloat() * Math.max(1, emitterRect.height());
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            p.vx = (float) (Math.cos(angle) * speed);
            p.vy = (float) (Math.sin(angle) * speed);
            p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
            particles.add(p);
        }
        if (particles.size() >= maxParticles) {
            pending = 0;
        }
    }

    private class ParticleField extends View {

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            step(now - lastFrame);
            lastFrame = now;
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 8;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 8;
            for (Particle p : particles) {
                long left = timeToLive - p.age;
                float alpha = left < fadeOut ? fadeInterpolator.getInterpolation((float) left / fadeOut) : 1f;
                int hw = (int) (w * p.scale / 2), hh = (int) (h * p.scale / 2);
                drawable.setBounds((int) p.x - hw, (int) p.y - hh, (int) p.x + hw, (int) p.y + hh);
                drawable.setAlpha((int) (255 * alpha));
                drawable.draw(canvas);
            }
            if (perSecond > 0 || !particles.isEmpty()) {
                postInvalidateOnAnimation();
            }
        }
    }
}
