/*
 * Pager adapter for the image browser. Each PhotoItem gets an inflated page tagged
 * "tag_pager_adapter" plus its position, and the other methods find pages again through that tag.
 * Loading takes a local, bundled-guide or remote path, shows a thumbnail while a remote original
 * loads, and records success in loadFinish and PagerCallback.onLoaded. showNameTag and
 * showFaceFrame map a face rectangle given in photo pixels onto the screen. They use the
 * PhotoView's scale and display rectangle and follow zoom and pan through a matrix listener.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.weight.QuickGuideView;
import com.business.router.bean.FaceInfoData;
import com.business.router.bean.PhotoItem;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ToastUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.view.photoview.OnMatrixChangedListener;
import com.zenmerex.PhotoX.base.view.photoview.PhotoView;
import com.zenmerex.PhotoX.callbacks.FaceView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Starts empty, but the constructor replaces it with the caller's list, which is then read by
     * index; positions must stay in step with getCount.
     */
    protected List<PhotoItem> items = new ArrayList<>();
    protected Context context;

    /**
     * Optional; every callback site checks for null, so events are dropped while it is unset.
     */
    private PagerCallback listener;
    /**
     * When true, non-http URLs are loaded directly as local paths instead of through loadOrigin.
     */
    private boolean localMode;
    private int screenWidth;
    private int screenHeight;

    /**
     * Supplies the tap and long-click listeners set on every page; refreshHelper cancels its
     * pending work.
     */
    private FaceTapController helper;
    private LayoutInflater inflater;
    /**
     * Two shared animations, one per spin direction, started on the loading spinner of every page.
     */
    private Animation bigLoadingAnim;
    private Animation smallLoadingAnim;

    /**
     * Single face frame view, inflated lazily by showFaceFrame and moved between pages.
     */
    private View faceTagView;
    /**
     * Vertical shift for the name tag; it is negative, so the tag sits 54dp above the face's
     * vertical centre.
     */
    private int tagOffset = ScreenUtils.dpToPx(-54);

    public PhotoPagerAdapter(FaceView faceView, List<PhotoItem> items, boolean localMode) {
        helper = new FaceTapController(faceView, this);
        this.localMode = localMode;
        context = faceView.getHostActivity();
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Screen size is read once here; image sizing and face mapping use these cached values
        // afterwards.
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        bigLoadingAnim = createSpinAnimation(true);
        smallLoadingAnim = createSpinAnimation(false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.layout_item_image_browser, container, false);
        // The tag is the only link from a position to its view; showNameTag, showFaceFrame,
        // findPhotoView and the other lookups depend on it.
        itemView.setTag("tag_pager_adapter" + position);
        container.addView(itemView);

        PhotoView coverView = itemView.findViewById(R.id.imageview);
        coverView.setVisibility(View.VISIBLE);
        // The loading layer starts hidden; loadItem shows it only for http originals.
        itemView.findViewById(R.id.layout_loading).setVisibility(View.GONE);

        // Listener names are used as FaceTapController exposes them: photo taps go to its drag
        // listener and long clicks to its tap listener.
        coverView.setOnPhotoTapListener(helper.getDragListener());
        coverView.setOnViewLongClickListener(helper.getTapListener());

        loadItem(itemView, coverView, position);
        return itemView;
    }

    /**
     * Chooses how a page gets its image. Example: originUrl "/sdcard/a.jpg" with localMode true is
     * loaded uncached and reported loaded at once. The same path with localMode false goes through
     * loadOrigin. An http URL shows the spinner and starts the original, and it also paints the
     * thumbnail meanwhile if a thumbUrl exists and the item is not yet loaded.
     */
    private void loadItem(View itemView, ImageView imageView, int position) {
        if (items.get(position).originUrl == null ||
                !items.get(position).originUrl.startsWith("http")) {
            if (localMode) {
                ImageLoader.loadUrlUncached(items.get(position).originUrl, imageView);
                // Local loads are marked finished without waiting for the loader, so onLoaded
                // fires synchronously during instantiateItem.
                if (!items.get(position).loadFinish)
                    items.get(position).loadFinish = true;
                if (listener != null) listener.onLoaded(position);
            } else {
                loadOrigin(position, imageView, itemView);
            }
        } else {
            showLoading(itemView);
            loadOrigin(position, imageView, itemView);
            // loadFinish persists on the PhotoItem, so a page rebuilt after its original has
            // loaded skips the thumbnail.
            if (!TextUtils.isEmpty(items.get(position).thumbUrl) &&
                    !items.get(position).loadFinish) {
                ImageLoader.loadUrlDrawable(items.get(position).thumbUrl,
                        imageView, new ResultCallback<Integer, Drawable>() {
                            @Override
                            public void result(Integer code, Drawable thumbDrawable) {
                                // Re-checked when the thumbnail arrives: if the original finished
                                // first, the thumbnail is dropped instead of covering it.
                                if (!items.get(position).loadFinish)
                                    imageView.setImageDrawable(thumbDrawable);
                            }
                        });
            }
        }
    }

    /**
     * Loads the original sized to the cached screen dimensions. The quick-guide URL is the
     * exception: it is replaced by a bundled drawable and marked finished immediately.
     */
    private void loadOrigin(int position, ImageView imageView, View itemView) {
        String loadUrl = items.get(position).originUrl;
        if (!QuickGuideView.isGuideUrl(loadUrl)) {
            ImageLoader.loadSizedCallbackView(loadUrl, imageView,
                    getScreenWidth(), getScreenHeight(), new ResultCallback<Integer, Drawable>() {
                        @Override
                        public void result(Integer code, Drawable drawable) {
                            // The spinner is hidden on success and failure alike. Only code 200
                            // with a non-null drawable counts as loaded; anything else shows a
                            // toast and leaves loadFinish false, so a late thumbnail can still be
                            // painted.
                            hideLoading(itemView);
                            if (code == 200 && drawable != null) {
                                if (!items.get(position).loadFinish)
                                    items.get(position).loadFinish = true;
                                if (listener != null) listener.onLoaded(position);
                            } else {
                                ToastUtils.show("加载失败，稍后再试");
                            }
                        }
                    });
        } else {
            ImageLoader.loadResource(R.drawable.bg_guide_quick_use, imageView);
            hideLoading(itemView);
            if (!items.get(position).loadFinish)
                items.get(position).loadFinish = true;
            if (listener != null) listener.onLoaded(position);
        }
    }

    //根据人脸框坐标显示“poke他”的名字！
    public void showNameTag(final ViewPager pager, final FaceInfoData faceInfo, final int position) {
        // Always works on the pager's current page; position is only passed on to the callbacks.
        // The name text and the no-name icon are shown one at a time, depending on whether
        // nickname is empty.
        final View view = pager.findViewWithTag("tag_pager_adapter" + pager.getCurrentItem());
        final FrameLayout tagLayout = view.findViewById(R.id.tag_layout);
        view.findViewById(R.id.flayout_poke_root).setVisibility(View.VISIBLE);
        final TextView nameView = view.findViewById(R.id.tag_name);
        nameView.setText(faceInfo.nickname);
        nameView.setVisibility(TextUtils.isEmpty(faceInfo.nickname) ?
                View.GONE : View.VISIBLE);

        view.findViewById(R.id.iv_no_name).
                setVisibility(TextUtils.isEmpty(faceInfo.nickname) ?
                        View.VISIBLE : View.GONE);

        final PhotoView photoView = view.findViewById(R.id.imageview);
        // faceRect holds left, top, right and bottom in photo pixels.
        final float faceLeft = faceInfo.faceRect[0];
        final float faceTop = faceInfo.faceRect[1];
        final float faceRight = faceInfo.faceRect[2];
        final float faceBottom = faceInfo.faceRect[3];
        // baseScale is photo pixels per screen pixel at fit width, and ratio converts photo pixels
        // to screen pixels at the current zoom. Example: photoWidth 2160 on a 1080-px screen gives
        // baseScale 2. At scale 1 ratio is 0.5, so faceRight 1600 lands 800 px right of the
        // display rectangle's left edge.
        final float ratio = photoView.getScale() /
                (faceInfo.photoWidth * 1.0f / getScreenWidth());
        final float baseScale = faceInfo.photoWidth * 1.0f / getScreenWidth();

        // Posted so that tagLayout has been measured before its width is compared with the free
        // space; without a display rectangle nothing is placed.
        tagLayout.post(new Runnable() {
            @Override
            public void run() {
                RectF rectF = photoView.getDisplayRect();
                // The tag goes right of the face if the space there, in unzoomed screen pixels,
                // fits it; otherwise left if the space on that side fits; otherwise it is shifted
                // left. Example: photoWidth 2160, baseScale 2 and faceRight 1600 leave 280 px, so
                // a 300-px tag falls through to the next test.
                if (rectF == null) return;
//向右边显示
                if ((faceInfo.photoWidth - faceRight) / baseScale >= tagLayout.getMeasuredWidth()) {
                    // Right-side placement: the tag is unmirrored, starts at the face's right
                    // edge, and reports direction 1 to onPoke.
                    if (tagLayout.getRotationY() != 0) {
                        tagLayout.setVisibility(View.INVISIBLE);
                    }
                    tagLayout.setRotationY(0);
                    nameView.setRotationY(0);
                    tagLayout.setVisibility(View.VISIBLE);

                    tagLayout.setTranslationX(faceRight * ratio + rectF.left);
                    // Tag Y is the face's vertical centre at the current ratio, plus the display
                    // top, raised by tagOffset.
                    tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top + tagOffset);

                    view.findViewById(R.id.tag_bg_layout).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        // Six fractions of photo width or height: the face's left,
                                        // top, right and bottom, then the tag anchor X and Y. Here
                                        // the anchor is the face's right edge at its vertical
                                        // centre.
                                        listener.onPoke(faceInfo.relationId,
                                                new float[]{
                                                        faceLeft / faceInfo.photoWidth, faceTop / faceInfo.photoHeight,
                                                        faceRight / faceInfo.photoWidth, faceBottom / faceInfo.photoHeight,
                                                        faceRight / faceInfo.photoWidth,
                                                        (faceTop / faceInfo.photoHeight + faceBottom / faceInfo.photoHeight) / 2
                                                }, position, 1);
                                    }
                                }
                            });

                    // Re-applies the same placement with ratio recomputed from the new scale, so
                    // the tag follows zoom and pan; the side chosen above is kept.
                    photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {
                            float ratio = photoView.getScale() / baseScale;
                            tagLayout.setTranslationX(faceRight * ratio + rectF.left);
                            tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top + tagOffset);
                        }
                    });
                }
//向左边显示
                else if (faceLeft / baseScale >= tagLayout.getMeasuredWidth()) {
                    // Left-side placement: tagLayout and nameView are rotated 180 degrees about Y,
                    // and the tag ends at the face's left edge. onPoke receives direction 0 with
                    // the left edge as anchor X.
                    if (tagLayout.getRotationY() != 180f) {
                        tagLayout.setVisibility(View.INVISIBLE);
                    }
                    tagLayout.setRotationY(180);
                    nameView.setRotationY(180);
                    tagLayout.setVisibility(View.VISIBLE);

                    tagLayout.setTranslationX(faceLeft * ratio + rectF.left - tagLayout.getMeasuredWidth());
                    tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top + tagOffset);

                    view.findViewById(R.id.tag_bg_layout).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onPoke(faceInfo.relationId,
                                                new float[]{
                                                        faceLeft / faceInfo.photoWidth, faceTop / faceInfo.photoHeight,
                                                        faceRight / faceInfo.photoWidth, faceBottom / faceInfo.photoHeight,
                                                        faceLeft / faceInfo.photoWidth,
                                                        (faceTop / faceInfo.photoHeight + faceBottom / faceInfo.photoHeight) / 2
                                                }, position, 0);
                                    }
                                }
                            });

                    photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {
                            float ratio = photoView.getScale() / baseScale;
                            tagLayout.setTranslationX(faceLeft * ratio + rectF.left - tagLayout.getMeasuredWidth());
                            tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top + tagOffset);
                        }
                    });
                }
//向左靠一些
                else {
                    // Fallback when neither side fits: the tag is unmirrored and shifted left by
                    // the width it lacks. At scale 1 the X reduces to rectF.left +
                    // photoWidth/baseScale - tag width, so the tag's right edge meets the photo's
                    // right edge.
                    if (tagLayout.getRotationY() != 0) {
                        tagLayout.setVisibility(View.INVISIBLE);
                    }
                    tagLayout.setRotationY(0);
                    nameView.setRotationY(0);
                    tagLayout.setVisibility(View.VISIBLE);

                    tagLayout.setTranslationX(faceRight * ratio + rectF.left -
                            (tagLayout.getMeasuredWidth() - (faceInfo.photoWidth - faceRight) / baseScale));
                    tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top + tagOffset);

                    view.findViewById(R.id.tag_bg_layout).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        // Anchor X here simplifies to 1 -
                                        // tagWidth*baseScale/photoWidth; with a 300-px tag,
                                        // baseScale 2 and photoWidth 2160 that is about 0.72.
                                        listener.onPoke(faceInfo.relationId,
                                                new float[]{
                                                        faceLeft / faceInfo.photoWidth, faceTop / faceInfo.photoHeight,
                                                        faceRight / faceInfo.photoWidth, faceBottom / faceInfo.photoHeight,
                                                        (faceRight / baseScale - (tagLayout.getMeasuredWidth() - (faceInfo.photoWidth - faceRight) / baseScale))
                                                        * baseScale / faceInfo.photoWidth,
                                                        (faceTop / faceInfo.photoHeight + faceBottom / faceInfo.photoHeight) / 2
                                                }, position, 1);
                                    }
                                }
                            });

                    photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {
                            float ratio = photoView.getScale() / baseScale;
                            tagLayout.setTranslationX(faceRight * ratio + rectF.left -
                                    (tagLayout.getMeasuredWidth() - (faceInfo.photoWidth - faceRight) / baseScale));
                            tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top + tagOffset);
                        }
                    });
                }
//无名字按钮点击
                view.findViewById(R.id.iv_no_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The no-name icon and the name text both report onNameClicked with the
                        // same position.
                        if (listener != null) listener.onNameClicked(position);
                    }
                });
//名字点击
                view.findViewById(R.id.tag_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onNameClicked(position);
                    }
                });
            }
        });


    }

    /**
     * Overlays a face frame next to faceInfo's face on the current page. The frame view is
     * inflated only on the first call. Later calls reuse it and move it onto the current page
     * when it is attached elsewhere.
     */
    public void showFaceFrame(final ViewPager pager, final FaceInfoData faceInfo) {
        View view = pager.findViewWithTag("tag_pager_adapter" + pager.getCurrentItem());
        FrameLayout frameLayout = view.findViewById(R.id.flayout_poke_root);
        if (faceTagView == null) {
            faceTagView = LayoutInflater.from(context).inflate(R.layout.layout_face_tag, null);
        }
        // A view can have only one parent, so the frame is detached from its old page before being
        // added here; if it is already on this page, nothing is re-added.
        if (faceTagView.getParent() != frameLayout) {
            if (faceTagView.getParent() != null)
                ((ViewGroup) faceTagView.getParent()).removeView(faceTagView);
            frameLayout.addView(faceTagView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        final View tagLayout = faceTagView.findViewById(R.id.tag_layout);
        final PhotoView photoView = view.findViewById(R.id.imageview);
        final float faceLeft = faceInfo.faceRect[0];
        final float faceTop = faceInfo.faceRect[1];
        final float faceRight = faceInfo.faceRect[2];
        final float faceBottom = faceInfo.faceRect[3];
        // Same mapping as showNameTag: baseScale is photo pixels per screen pixel at fit width,
        // and ratio converts photo to screen pixels at the current zoom.
        final float ratio = photoView.getScale() /
                (faceInfo.photoWidth * 1.0f / getScreenWidth());
        final float baseScale = faceInfo.photoWidth * 1.0f / getScreenWidth();

        faceTagView.post(new Runnable() {
            @Override
            public void run() {
                // Height is read once after layout and reused by the matrix listeners, so the
                // frame's bottom edge sits on the face's vertical centre. Unlike showNameTag, no
                // name or click handlers are set here.
                int tagViewHeight = tagLayout.getMeasuredHeight();
                RectF rectF = photoView.getDisplayRect();
                if (rectF == null) return;
//向右边显示
                if ((faceInfo.photoWidth - faceRight) / baseScale >= tagLayout.getMeasuredWidth()) {
                    // Same three-way side choice as showNameTag, but only tagLayout is mirrored
                    // for the left side.
                    tagLayout.setRotationY(0);

                    tagLayout.setTranslationX(faceRight * ratio + rectF.left);
                    tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top - tagViewHeight);

                    photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {
                            float ratio = photoView.getScale() / baseScale;
                            tagLayout.setTranslationX(faceRight * ratio + rectF.left);
                            tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top - tagViewHeight);
                        }
                    });
                }
//向左边显示
                else if (faceLeft / baseScale >= tagLayout.getMeasuredWidth()) {
                    tagLayout.setRotationY(180);

                    tagLayout.setTranslationX(faceLeft * ratio + rectF.left - tagLayout.getMeasuredWidth());
                    tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top - tagViewHeight);

                    photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {
                            float ratio = photoView.getScale() / baseScale;
                            tagLayout.setTranslationX(faceLeft * ratio + rectF.left - tagLayout.getMeasuredWidth());
                            tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top - tagViewHeight);
                        }
                    });
                }
//向左靠一些
                else {
                    tagLayout.setRotationY(0);

                    tagLayout.setTranslationX(faceRight * ratio + rectF.left -
                            (tagLayout.getMeasuredWidth() - (faceInfo.photoWidth - faceRight) / baseScale));
                    tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top - tagViewHeight);

                    photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {
                            float ratio = photoView.getScale() / baseScale;
                            tagLayout.setTranslationX(faceRight * ratio + rectF.left -
                                    (tagLayout.getMeasuredWidth() - (faceInfo.photoWidth - faceRight) / baseScale));
                            tagLayout.setTranslationY(ratio * (faceTop + faceBottom) / 2f + rectF.top - tagViewHeight);
                        }
                    });
                }
            }
        });
    }

    /**
     * Scale of the current page's PhotoView; that page must be instantiated.
     */
    public float getCurrentScale(ViewPager pager) {
        final View view = pager.findViewWithTag("tag_pager_adapter" + pager.getCurrentItem());
        return ((PhotoView) view.findViewById(R.id.imageview)).getScale();
    }

    /**
     * Makes the loading layer visible and spins its two images in opposite directions with the
     * shared animations.
     */
    private void showLoading(View view) {
        ((RelativeLayout) view.findViewById(R.id.layout_loading)).setVisibility(View.VISIBLE);
        ImageView bigImg = view.findViewById(R.id.ic_loading_big);
        ImageView smallImg = view.findViewById(R.id.ic_loading_small);

        bigImg.startAnimation(bigLoadingAnim);
        smallImg.startAnimation(smallLoadingAnim);
    }

    /**
     * Stops both spinners before hiding the layer; loadOrigin calls this on every outcome.
     */
    private void hideLoading(View view) {
        RelativeLayout layout = view.findViewById(R.id.layout_loading);
        ImageView bigImg = view.findViewById(R.id.ic_loading_big);
        ImageView smallImg = view.findViewById(R.id.ic_loading_small);
        bigImg.clearAnimation();
        smallImg.clearAnimation();
        layout.setVisibility(View.GONE);
    }

    /**
     * Infinite linear spin about the view's centre, one turn per 750 ms; clockwise runs 0 to 359
     * degrees, otherwise 359 to 0.
     */
    private RotateAnimation createSpinAnimation(boolean clockwise) {
        RotateAnimation spinAnim;
        if (clockwise) {
            spinAnim = new RotateAnimation(
                    0f, 359f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, .5f);
        } else {
            spinAnim = new RotateAnimation(
                    359f, 0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, .5f);
        }
        spinAnim.setDuration(750);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.setRepeatCount(Animation.INFINITE);
        spinAnim.setRepeatMode(Animation.RESTART);

        return spinAnim;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged, so
     * all instantiated pages are destroyed and rebuilt, reloading their images.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Removing the page also removes its tag from the hierarchy, so tag lookups for this position
     * return null afterwards.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns null when the page at position is not currently instantiated, for example beyond the
     * pager's offscreen limit.
     */
    public ImageView findPhotoView(ViewPager pager, int position) {
        View view = pager.findViewWithTag("tag_pager_adapter" + position);
        if (view != null)
            return view.findViewById(R.id.imageview);
        return null;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setListener(PagerCallback listener) {
        this.listener = listener;
    }

    /**
     * Hides the poke layer while isTouch is true and shows it otherwise; does nothing if the page
     * is not instantiated.
     */
    public void setTagVisible(ViewPager pager, int currentItem, boolean isTouch) {
        View view = pager.findViewWithTag("tag_pager_adapter" + currentItem);
        if (view!=null)
            view.findViewById(R.id.flayout_poke_root).setVisibility(isTouch ? View.GONE : View.VISIBLE);
    }

    public void refreshHelper() {
        if (helper != null) helper.cancelPending();
    }

    /**
     * True when there is no display rectangle, or when its top is at or below the page's top edge,
     * meaning the image is not scrolled upward.
     */
    public boolean isImageAtTop(ViewPager pager) {
        final View view = pager.findViewWithTag("tag_pager_adapter" + pager.getCurrentItem());
        RectF rectF = ((PhotoView) view.findViewById(R.id.imageview)).
                getDisplayRect();
        return rectF == null || !(rectF.top < 0);
    }

    /**
     * Events raised by the adapter; they may arrive synchronously from instantiateItem or later
     * from image-loader and click callbacks.
     */
    public interface PagerCallback {
        void onLoaded(int position);

        /**
         * direction is 1 for right-aligned tags (right side or fallback) and 0 when the tag is
         * mirrored to the left; faceRect4f carries the six fractions built in showNameTag.
         */
        void onPoke(String relationId, float[] faceRect4f, int position, int direction);

        void onNameClicked(int position);
    }
}
