/*
 * Runs three streak passes in series along one direction to build a single star streak. The
 * constructor links pass one to two to three and back into this group, registering them as head,
 * middle and tail. setDirection then gives all three the same per-pixel step, strides of 1, 4 and
 * 16, and weight sets scaled by ratio.
 */
package com.talvetra.camerax.media.filter.effect.glitter;

import project.android.imageprocessing.b.c_2;

public class StarDirectionFilter extends c_2 {

    DrawStarStreakOnePassFilter starStreakOnePassFilter1;
    DrawStarStreakOnePassFilter starStreakOnePassFilter2;
    DrawStarStreakOnePassFilter starStreakOnePassFilter3;

    /**
     * Render size in pixels, read only by setDirection; changing it later leaves the step sizes as
     * they are until setDirection runs again.
     */
    int renderWidth;
    int renderHeight;
    /**
     * Gain on the streak weights; with 2.0, pass one's first weight of 0.25 becomes 0.5.
     */
    float ratio = 2.0f;

    public void setRenderSizes(int renderWidth, int renderHeight) {
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
    }

    public StarDirectionFilter(int renderWidth, int renderHeight) {
        setRenderSizes(renderWidth, renderHeight);
        setFloatTexture(true);
        starStreakOnePassFilter1 = new DrawStarStreakOnePassFilter();
        starStreakOnePassFilter2 = new DrawStarStreakOnePassFilter();
        starStreakOnePassFilter3 = new DrawStarStreakOnePassFilter();

        // Link order fixes the chain: each pass reads the previous pass's output, so the reach
        // grows from stride 1 to 4 to 16.
        starStreakOnePassFilter1.addTarget(starStreakOnePassFilter2);
        starStreakOnePassFilter2.addTarget(starStreakOnePassFilter3);
        starStreakOnePassFilter3.addTarget(this);

        registerInitialFilter(starStreakOnePassFilter1);
        registerFilter(starStreakOnePassFilter2);
        registerTerminalFilter(starStreakOnePassFilter3);
    }

    private void test() {
        starStreakOnePassFilter1.addTarget(starStreakOnePassFilter2);
        starStreakOnePassFilter2.addTarget(this);

        registerInitialFilter(starStreakOnePassFilter1);
        registerTerminalFilter(starStreakOnePassFilter2);
    }

    public void setDirection(int directionX, int directionY) {
        // set direction
        starStreakOnePassFilter1.setStepSize(directionX / (float) renderWidth, directionY / (float) renderHeight);
        starStreakOnePassFilter1.setStride(1.0f);
        starStreakOnePassFilter1.setCoeff1(0.25f * ratio, 0.2375f * ratio, 0.225f * ratio, 0.25f * ratio);
        starStreakOnePassFilter1.setCoeff2(0.18f * ratio, 0.18f, 0.162f, 0.225f);
        starStreakOnePassFilter1.setCoeff3(0.1822f * ratio, 0.164f * ratio, 0.1822f * ratio, 0.2025f * ratio);
        starStreakOnePassFilter1.setCoeff4(0.164f * ratio, 0.164f * ratio, 0.1476f * ratio, 0.1822f * ratio);

        starStreakOnePassFilter2.setStepSize(directionX / (float) renderWidth, directionY / (float) renderHeight);
        starStreakOnePassFilter2.setStride(4.0f);
        starStreakOnePassFilter2.setCoeff1(0.25f * ratio, 0.225f * ratio, 0.2f * ratio, 0.25f * ratio);
        starStreakOnePassFilter2.setCoeff2(0.164f * ratio, 0.098f * ratio, 0.082f * ratio, 0.164f * ratio);
        starStreakOnePassFilter2.setCoeff3(0.05381f * ratio, 0.05381f * ratio, 0.03228f * ratio, 0.1076f * ratio);
        starStreakOnePassFilter2.setCoeff4(0.04236f * ratio, 0.01695f * ratio, 0.04236f * ratio, 0.07061f * ratio);

        starStreakOnePassFilter3.setStepSize(directionX / (float) renderWidth, directionY / (float) renderHeight);
        // The last pass's later weight sets are far smaller, for example 0.000954 here against
        // 0.164 in pass one's fourth set.
        starStreakOnePassFilter3.setStride(16.0f);
        starStreakOnePassFilter3.setCoeff1(0.25f * ratio, 0.25f * ratio, 0.25f * ratio, 0.25f * ratio);
        starStreakOnePassFilter3.setCoeff2(0.04633f * ratio, 0.02779f * ratio, 0.02779f * ratio, 0.04633f * ratio);
        starStreakOnePassFilter3.setCoeff3(0.005151f * ratio, 0.005151f * ratio, 0.00309f * ratio, 0.008584f * ratio);
        starStreakOnePassFilter3.setCoeff4(0.000954f * ratio, 0.000573f * ratio, 0.000954f * ratio, 0.001591f * ratio);
    }

}
