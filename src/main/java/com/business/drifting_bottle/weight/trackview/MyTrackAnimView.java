/*
 * Loops three round images through a shared size cycle: each goes from large to medium, from
 * medium to base size while fading to half opacity, then back to large while turning opaque. Each
 * image keeps two view tags: tagKey2 holds its place in the cycle, and tagKey1 holds the index of
 * its picture within its own group of three drawables. startAnimation schedules playRound.
 * playRound runs a half-second AnimatorSet built by buildAnimators, then swaps pictures, advances
 * every position and posts the next round half a second later. The round counter and the stopped
 * flag are checked before each round to end the loop.
 */
package com.business.drifting_bottle.weight.trackview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.CircleImageView;
import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;
import java.util.List;

public class MyTrackAnimView extends ConstraintLayout {
    private static final String TAG = "MyTrackAnimView";

    private ImageView trackImage1;
    private ImageView trackImage2;
    private ImageView trackImage3;

    /**
     * Generation counter. Each startAnimation bumps it, and any delayed step whose captured number
     * no longer matches quits, so only the latest start keeps looping.
     */
    private int round;

    // tagKey1 holds the drawable index, tagKey2 holds the current position in the cycle
    private final int tagKey1 = R.id.my_track_img_tag_key1;
    private final int tagKey2 = R.id.my_track_img_tag_key2;

    /**
     * Three groups of three pictures, one group per image: indexes 0–2 for the first image, 3–5
     * for the second and 6–8 for the third. switchDrawable picks the group by the image's id.
     */
    private int[] trackDrawables = new int[]{R.drawable.ic_track_1_1,
            R.drawable.ic_track_1_2,
            R.drawable.ic_track_1_3,
            R.drawable.ic_track_2_1,
            R.drawable.ic_track_3_3,
            R.drawable.ic_track_2_3,
            R.drawable.ic_track_3_1,
            R.drawable.ic_track_3_2,
            R.drawable.ic_track_3_3};

    /**
     * Pixel sizes of the display steps. Every image is laid out at smallSize and reaches the other
     * sizes only through scaling.
     */
    private float smallSize = ScreenUtils.dpToPx(16.5f);
    private float mediumSize = ScreenUtils.dpToPx(21.5f);
    private float largeSize = ScreenUtils.dpToPx(31.5f);

    /**
     * Scale factors indexed by cycle position: 0 is the large size, 1 the medium and 2 the base.
     * With 16.5, 21.5 and 31.5 dp the first two come out near 31.5/16.5 ≈ 1.91 and 21.5/16.5 ≈
     * 1.30, shifted slightly by pixel rounding.
     */
    private float[] scaleRatios = new float[]{largeSize / smallSize, mediumSize / smallSize, 1.0f};

    /**
     * Set by stopAnimation and on detach. The loop reads it between rounds, so a round already
     * playing still runs to its end.
     */
    private boolean stopped = false;

    public MyTrackAnimView(Context context) {
        super(context);
        initViews();
    }

    public MyTrackAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyTrackAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds the images in code, each at the base size with a 0.5 dp border. Each gets a fixed id
     * that switchDrawable later uses to choose its picture group.
     */
    private void initViews() {

        trackImage1 = new CircleImageView(getContext());
        ((CircleImageView) trackImage1).setBorderWidth(ScreenUtils.dpToPx(0.5f));
        trackImage1.setId(R.id.my_track_img1);
        trackImage2 = new CircleImageView(getContext());
        ((CircleImageView) trackImage2).setBorderWidth(ScreenUtils.dpToPx(0.5f));
        trackImage2.setId(R.id.my_track_img2);
        trackImage3 = new CircleImageView(getContext());
        ((CircleImageView) trackImage3).setBorderWidth(ScreenUtils.dpToPx(0.5f));
        trackImage3.setId(R.id.my_track_img3);

        LayoutParams params = new LayoutParams((int) smallSize, (int) smallSize);
        // Constraint value 0 is the parent id, so the first image is pinned to the parent's left
        // edge and centred between its top and bottom.
        params.leftToLeft = 0;
        params.topToTop = 0;
        params.bottomToBottom = 0;
        params.leftMargin = ScreenUtils.dpToPx(13.0f);

        trackImage1.setLayoutParams(params);

        params = new LayoutParams((int) smallSize, (int) smallSize);
        // The second image sits in the parent's bottom-right corner.
        params.rightToRight = 0;
        params.bottomToBottom = 0;
        params.bottomMargin = ScreenUtils.dpToPx(9.0f);
        params.rightMargin = ScreenUtils.dpToPx(12.0f);

        trackImage2.setLayoutParams(params);

        params = new LayoutParams((int) smallSize, (int) smallSize);
        params.leftToLeft = 0;
        params.topToTop = 0;
        params.leftMargin = ScreenUtils.dpToPx(31.5f);
        params.topMargin = ScreenUtils.dpToPx(10.5f);

        trackImage3.setLayoutParams(params);

        // Each image starts on the first picture of its own group, matching the tagKey1 value 0
        // set below.
        trackImage1.setImageResource(trackDrawables[0]);
        trackImage2.setImageResource(trackDrawables[3]);
        trackImage3.setImageResource(trackDrawables[6]);

        addView(trackImage1);
        addView(trackImage2);
        addView(trackImage3);

        // Starting scales: the first image is large, the third medium, and the second stays at the
        // base size.
        trackImage1.setScaleX(largeSize / smallSize);
        trackImage1.setScaleY(largeSize / smallSize);

        trackImage3.setScaleX(mediumSize / smallSize);
        trackImage3.setScaleY(mediumSize / smallSize);

        trackImage1.setTag(tagKey1, 0);
        trackImage2.setTag(tagKey1, 0);
        trackImage3.setTag(tagKey1, 0);

        // The three starting positions are distinct, and every round adds one mod 3 to each, so
        // the images always sit at three different steps of the cycle.
        trackImage1.setTag(tagKey2, 0);
        trackImage2.setTag(tagKey2, 1);
        trackImage3.setTag(tagKey2, 2);

        // Elevation exists from API 21. The first image starts on top and the third lowest, until
        // updateElevation changes this at the first round.
        if (Build.VERSION.SDK_INT >= 21) {
            trackImage1.setElevation(3);
            trackImage2.setElevation(2);
            trackImage3.setElevation(1);

        }

    }


    /**
     * Bumps round so that any earlier loop stops, then starts the first round after 500 ms unless
     * a stop or a newer start comes in meanwhile. It returns at once if the first image has a view
     * Animation attached.
     */
    public void startAnimation() {
        if (trackImage1.getAnimation() != null) {
            return;
        }
        stopped = false;
        final int startRound = ++round;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped || round != startRound) {
                    return;
                }
                playRound(startRound);

            }
        }, 500);
    }

    /**
     * Sets the flag that ends the loop at its next check and clears any view Animation on the
     * three images. The current round's AnimatorSet plays out.
     */
    public void stopAnimation() {
        stopped = true;
        if (trackImage1 != null) {
            if (trackImage1.getAnimation() != null) {
                trackImage1.getAnimation().cancel();
            }
            trackImage1.clearAnimation();
        }
        if (trackImage2 != null) {
            if (trackImage2.getAnimation() != null) {
                trackImage2.getAnimation().cancel();
            }
            trackImage2.clearAnimation();
        }
        if (trackImage3 != null) {
            if (trackImage3.getAnimation() != null) {
                trackImage3.getAnimation().cancel();
            }
            trackImage3.clearAnimation();
        }

    }

    /**
     * Plays one step for all three images together. The set's 500 ms duration is applied to every
     * child animator. On end, pictures are swapped before positions advance, because
     * switchDrawable looks for the image still at position 1, which has just shrunk to the base
     * size at half opacity. After that the next round is posted 500 ms later.
     */
    private void playRound(final int roundNum) {

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);


        List<Animator> animators1 = buildAnimators(trackImage1, roundNum);
        List<Animator> animators2 = buildAnimators(trackImage2, roundNum);
        List<Animator> animators3 = buildAnimators(trackImage3, roundNum);

        List<Animator> animatorList = new ArrayList<>();

        animatorList.addAll(animators1);
        animatorList.addAll(animators2);
        animatorList.addAll(animators3);

        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Lifts the image at position 2, the one about to grow to the large size, above
                // the other two.
                updateElevation(trackImage1);
                updateElevation(trackImage2);
                updateElevation(trackImage3);
            }

            @Override
            public void onAnimationEnd(Animator animation) {


                switchDrawable(trackImage1);
                switchDrawable(trackImage2);
                switchDrawable(trackImage3);

                // Positions advance only after switchDrawable has read them; position 2 wraps to
                // 0.
                int position1 = (int) trackImage1.getTag(tagKey2);

                trackImage1.setTag(tagKey2, (position1 + 1) % 3);

                int position2 = (int) trackImage2.getTag(tagKey2);

                trackImage2.setTag(tagKey2, (position2 + 1) % 3);

                int position3 = (int) trackImage3.getTag(tagKey2);

                trackImage3.setTag(tagKey2, (position3 + 1) % 3);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A newer startAnimation makes this loop quit silently, while a stop
                        // request ends it through stopAnimation.
                        if (round != roundNum) {
                            return;
                        }
                        if (stopped) {
                            stopAnimation();
                            return;
                        }
                        playRound(roundNum);
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();


    }

    /**
     * Gives elevation 2 to the image at position 2 and 1 to the others. Below API 21 the elevation
     * is left as it is.
     */
    private void updateElevation(ImageView imageView) {

        int eleNum = (int) imageView.getTag(tagKey2);

        if (Build.VERSION.SDK_INT >= 21) {
            if (eleNum == 2) {
                imageView.setElevation(2);
            } else {
                imageView.setElevation(1);
            }
        }


    }

    /**
     * Changes the picture only for the image at position 1 whose tagKey1 holds an Integer; in
     * every other case it returns with no change. Example: the second image with stored index 2
     * gets ((2 % 3) + 1) % 3 = 0 and shows trackDrawables[3].
     */
    private void switchDrawable(ImageView img) {

        int position = (int) img.getTag(tagKey2);

        if (position != 1) {
            return;
        }

        Object o = img.getTag(tagKey1);

        int drawables_res_index = -1;
        if (o == null || !(o instanceof Integer)) {
            drawables_res_index = -1;
        } else {
            drawables_res_index = (int) o;
        }

        if (drawables_res_index == -1) {
            return;
        }

        // Steps any non-negative stored index through 0 → 1 → 2 → 0 within one group.
        int nextDrawableResIndex = ((drawables_res_index % 3) + 1) % 3;
        img.setTag(tagKey1, nextDrawableResIndex);

        MDLog.i(TAG, "nextDrawableResIndex:" + nextDrawableResIndex + ",img:" + img + ",img.getId():" + img.getId() + "|" + R.id.my_track_img1 + "|" + R.id.my_track_img2 + "|" + R.id.my_track_img3);

        // The image id picks the group offset: 0 for the first image, 3 for the second and 6 for
        // any other id.
        if (img.getId() == R.id.my_track_img1) {
            img.setImageResource(trackDrawables[nextDrawableResIndex]);
        } else if (img.getId() == R.id.my_track_img2) {
            img.setImageResource(trackDrawables[1 * 3 + nextDrawableResIndex]);
        } else {
            img.setImageResource(trackDrawables[2 * 3 + nextDrawableResIndex]);
        }

    }

    /**
     * Scales the view from the size at its position to the size at the next position. Position 1
     * (medium to base) also fades from 1 to 0.5, position 2 (base to large) returns from 0.5 to 1,
     * and position 0 has no fade. Example: position 2 scales from 1.0 to about 1.91.
     */
    private List<Animator> buildAnimators(View view, final int roundNum) {
        final int position = (int) view.getTag(tagKey2);

        if (stopped || round != roundNum) {
            return null;
        }

        // For the non-negative tags set here, position % 3 is already 0–2. The clamps below only
        // matter for a negative tag, whose remainder is negative.
        int currentRatioIndex = position % scaleRatios.length;

        if (currentRatioIndex >= scaleRatios.length) {
            currentRatioIndex = scaleRatios.length - 1;
        }
        if (currentRatioIndex < 0) {
            currentRatioIndex = 0;
        }

        int nextRatioIndex = (currentRatioIndex + 1) % scaleRatios.length;

        float currentRatio = scaleRatios[currentRatioIndex];
        float nextRatio = scaleRatios[nextRatioIndex];

        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, "scaleX", currentRatio, nextRatio);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, "scaleY", currentRatio, nextRatio);

        ObjectAnimator buildAlphaAnimator = null;

        if (currentRatioIndex == 1) {
            buildAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.5f);
        } else if (currentRatioIndex == 2) {
            buildAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f);
        }

        List<Animator> animators = new ArrayList<>();
        animators.add(animScaleX);
        animators.add(animScaleY);

        if (buildAlphaAnimator != null) {
            animators.add(buildAlphaAnimator);
        }

        return animators;
    }

    /**
     * Detaching sets stopped, so the loop ends at its next check.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopped = true;
    }

    /**
     * Clears the flag so that a later startAnimation, or a delayed step of the current round still
     * pending, can run.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopped = false;
    }
}
