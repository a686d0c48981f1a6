package com.business.drifting_bottle.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.component.util.UiUtils;

import java.lang.ref.SoftReference;

/**
 * desc:帧动画创建工具
 *
 */
public class FrameAnimator {

    private Context context;
    private int frameArrayRes;
    public int fps = 40;

    private static FrameAnimator instance;

    /**
     * One shared instance. Each call overwrites frameArrayRes and fps for every holder. Animations
     * already created keep their own frame ids and delay.
     */
    public static FrameAnimator getInstance(int frameArrayRes,int fps){
        if(instance == null){
            instance = new FrameAnimator();
        }
        instance.setConfig(frameArrayRes,fps);
        return instance;
    }

    public FrameAnimator(){
        frameArrayRes = R.array.loading_anim;
        context = UiUtils.getContext();
    }

    public void setConfig(int frameArrayRes,int fps){
        this.frameArrayRes = frameArrayRes;
        this.fps = fps;
    }

    public FrameAnimation createAnimator(ImageView imageView) {
        return new FrameAnimation(imageView, loadFrameIds(frameArrayRes), fps);
    }

    /**
     * An array entry that is not a resource becomes id 0.
     */
    private int[] loadFrameIds(int resId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(resId);
        int length = typedArray.length();
        int[] frameIds = new int[typedArray.length()];
        for (int i = 0; i < length; i++) {
            int id = typedArray.getResourceId(i, 0);
            frameIds[i] = id;
        }
        typedArray.recycle();
        return frameIds;
    }

    /**
     * Controlled by {@link android.os.Handler} post, the animation can start and
     * stop immediately You can control the speeds by change the value of
     * {@link #frameDelay}
     */
    public class FrameAnimation {
        /**
         * The array of drawable IDs to animate.
         */
        private int[] frameIds;

        /**
         * The period of time between frames.
         */
        private int frameDelay;

        /**
         * The reference of the view to which the animation should be bound.
         */
        private SoftReference<ImageView> imageRef;

        /**
         * The index of the frame currently being displayed.
         */
        private int frameIndex;

        /**
         * The animation status, TRUE when running, FALSE when stopped.
         */
        private boolean running;

        /**
         * A flag representing the animation status: TRUE when in the Handler
         * queue, FALSE when out of the queue.
         */
        private boolean scheduled;

        /**
         * A Handler used to process the animation.
         */
        private Handler handler;

        private Bitmap reusableBitmap = null;
        private BitmapFactory.Options decodeOptions;

        public FrameAnimation(ImageView imageView, int[] frameIds, int fps) {
            handler = new Handler();
            this.frameIds = frameIds;
            this.frameIndex = -1;
            imageRef = new SoftReference<ImageView>(imageView);
            running = false;
            scheduled = false;
            // Integer division: fps 40 gives 25 ms. fps 0 throws ArithmeticException, and fps
            // above 1000 gives a 0 ms delay.
            this.frameDelay = 1000 / fps;
            // frameIds must not be empty. Frame 0 is shown at once. Because frameIndex starts at
            // -1, the first tick also shows frame 0.
            imageView.setImageResource(this.frameIds[0]);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // get default bitmap
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                Bitmap bm = bitmapDrawable.getBitmap();

                // create a new bitmap to re-use every frame
                reusableBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());

                // set up decode options to reuse the bitmap
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inBitmap = reusableBitmap;
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize =1;
            }
        }

        /**
         * Returns the next frame in the animation, in order and starting from
         * the beginning after the end has been reached.
         *
         * @return The next frame.
         */
        private int nextFrame() {
            this.frameIndex++;
            if (this.frameIndex >= this.frameIds.length) {
                this.frameIndex = 0;
            }
            return this.frameIds[this.frameIndex];
        }

        /**
         * Starts the animation.
         */
        public synchronized void start() {
            running = true;
            // If a tick is still queued, start only sets running again. A quick stop then start
            // continues the same loop without calling the stop listener.
            if (scheduled)
                return;
            Runnable nextFrame = new Runnable() {
                public void run() {
                    ImageView imageView = imageRef.get();
                    // The stop listener fires here, on the first tick after stop() or after the
                    // view is collected, not inside stop() itself.
                    if (!running || imageView == null) {
                        scheduled = false;
                        if(animStopListener !=null){
                            animStopListener.onFinished();
                        }
                        return;
                    }
                    scheduled = true;
                    // Reposts before drawing, so ticks keep their pace. While the view is not
                    // shown, ticks continue but frames do not advance.
                    handler.postDelayed(this, frameDelay);

                    if (imageView.isShown()) {
                        int imageResId = nextFrame();
                        if (reusableBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageResId, decodeOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);

                            } else {
                                // A failed decode falls back to resource loading. Reuse is then
                                // dropped for the rest of the animation.
                                imageView.setImageResource(imageResId);

                                // recycle useless bitmap
                                reusableBitmap.recycle();
                                reusableBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(imageResId);
                        }

                    }
                }
            };
            scheduled = true;
            handler.post(nextFrame);
        }

        /**
         * Stops the animation.
         */
        public synchronized void stop() {
            // Only clears the flag. The loop ends on the next tick, up to frameDelay later.
            running = false;
        }

        private AnimStopListener animStopListener;

        public void setOnAnimStopListener(AnimStopListener animStopListener) {
            this.animStopListener = animStopListener;
        }
    }

    @FunctionalInterface
    public interface AnimStopListener{
        void onFinished();
    }
}
