/*
 * Builds a star effect from four diagonal streak groups. normalFilter fans one input out to four
 * StarDirectionFilter groups, each set to a different diagonal. All four feed MixStarFilter, which
 * also receives each group through registerFilterLocation and then outputs to this group.
 */
package com.talvetra.camerax.media.filter.effect.glitter;

import project.android.imageprocessing.b.b.e_2;
import project.android.imageprocessing.b.c_2;

public class StarFilter extends c_2 {

    /**
     * Head of the group; each of the four stars is one of its targets.
     */
    e_2 normalFilter;
    StarDirectionFilter star1;
    StarDirectionFilter star2;
    StarDirectionFilter star3;
    StarDirectionFilter star4;
    MixStarFilter mixStarFilter;

    /**
     * Only stores the new sizes; the step sizes that setDirection set in the constructor keep
     * using the constructor's sizes.
     */
    public void setRenderSizes(int renderWidth, int renderHeight) {
        star1.setRenderSizes(renderWidth, renderHeight);
        star2.setRenderSizes(renderWidth, renderHeight);
        star3.setRenderSizes(renderWidth, renderHeight);
        star4.setRenderSizes(renderWidth, renderHeight);
    }

    public StarFilter(int renderWidth, int renderHeight) {
        setFloatTexture(true);
        normalFilter = new e_2();
        star1 = new StarDirectionFilter(renderWidth, renderHeight);
        star2 = new StarDirectionFilter(renderWidth, renderHeight);
        star3 = new StarDirectionFilter(renderWidth, renderHeight);
        star4 = new StarDirectionFilter(renderWidth, renderHeight);

        mixStarFilter = new MixStarFilter();

        // One unit diagonal per quadrant, so the four groups cover all four diagonals.
        star1.setDirection(-1, -1);
        star2.setDirection(1, -1);
        star3.setDirection(-1, 1);
        star4.setDirection(1, 1);

        normalFilter.addTarget(star1);
        normalFilter.addTarget(star2);
        normalFilter.addTarget(star3);
        normalFilter.addTarget(star4);

        star1.addTarget(mixStarFilter);
        star2.addTarget(mixStarFilter);
        star3.addTarget(mixStarFilter);
        star4.addTarget(mixStarFilter);

        mixStarFilter.addTarget(this);

        // Groups are registered with the mixer in the same order they were added as its targets,
        // star1 to star4.
        mixStarFilter.registerFilterLocation(star1);
        mixStarFilter.registerFilterLocation(star2);
        mixStarFilter.registerFilterLocation(star3);
        mixStarFilter.registerFilterLocation(star4);

        registerInitialFilter(normalFilter);

        registerFilter(star1);
        registerFilter(star2);
        registerFilter(star3);
        registerFilter(star4);

        registerTerminalFilter(mixStarFilter);
    }

    private void test() {
        star1.addTarget(this);
        registerInitialFilter(star1);
        registerTerminalFilter(star1);
    }

}
