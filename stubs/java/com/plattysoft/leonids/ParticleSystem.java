// Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids, not on Maven Central): a drawable emitted from a view's area at a rate, drifting at random speeds and scales, fading out before its time to live ends.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private static class Particle {
        float x;
        float y;
        float speedX;
        float speedY;
        float scale;
        long age;
    }

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();

    private float speedMin;
    private float speedMax;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private long startTime;

    private View emitter;
    private int particlesPerSecond;
    private boolean emitting;
    private long emittedTime;
    private int emittedCount;
    private ParticleField field;
    private ValueAnimator animator;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive, int parentViewId) {
        this((ViewGroup) activity.findViewById(parentViewId), maxParticles,
                activity.getResources().getDrawable(drawableResId), timeToLive);
    }

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    /** Speeds in pixels per millisecond, in a random direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.scaleMin = minScale;
        this.scaleMax = maxScale;
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        this.fadeOutDuration = millisecondsBeforeEnd;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    /** Starts as if the system had already been running this long, so particles are there at once. */
    public ParticleSystem setStartTime(long time) {
        this.startTime = time;
        return this;
    }

    public void emit(View emitter, int particlesPerSecond) {
        this.emitter = emitter;
        this.particlesPerSecond = particlesPerSecond;
        this.emitting = true;
        field = new ParticleField(parentView.getContext());
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (long t = 0; t < startTime; t += 50) {
            step(50);
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private long last = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                if (last >= 0 && now > last) {
                    step(now - last);
                }
                last = now;
                field.invalidate();
            }
        });
        animator.start();
    }

    public void stopEmitting() {
        emitting = false;
    }

    /** Stops and removes every particle. */
    public void cancel() {
        emitting = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        particles.clear();
        if (field != null) {
            parentView.removeView(field);
            field = null;
        }
    }

    private void step(long delta) {
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            p.age += delta;
            if (p.age >= timeToLive) {
                it.remove();
                continue;
            }
            p.x += p.speedX * delta;
            p.y += p.speedY * delta;
        }
        if (!emitting) {
            return;
        }
        emittedTime += delta;
        int due = (int) (emittedTime * particlesPerSecond / 1000);
        while (emittedCount < due) {
            emittedCount++;
            if (particles.size() < maxParticles) {
                particles.add(newParticle());
            }
        }
    }

    private Particle newParticle() {
        Particle p = new Particle();
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        p.x = emitterLocation[0] - parentLocation[0] + random.nextFloat() * emitter.getWidth();
        p.y = emitterLocation[1] - parentLocation[1] + random.nextFloat() * emitter.getHeight();
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        double angle = random.nextFloat() * 2 * Math.PI;
        p.speedX = (float) (speed * Math.cos(angle));
        p.speedY = (float) (speed * Math.sin(angle));
        p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
        return p;
    }

    private class ParticleField extends View {
        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 8;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 8;
            for (Particle p : particles) {
                long left = timeToLive - p.age;
                float alpha = 1f;
                if (fadeOutDuration > 0 && left < fadeOutDuration) {
                    alpha = 1f - fadeOutInterpolator.getInterpolation(1f - (float) left / fadeOutDuration);
                }
                int save = canvas.save();
                canvas.translate(p.x, p.y);
                canvas.scale(p.scale, p.scale);
                drawable.setBounds(-width / 2, -height / 2, width / 2, height / 2);
                drawable.setAlpha((int) (255 * alpha));
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
    }
}
