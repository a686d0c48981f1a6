/*
 * Shows photos full screen in a swipeable pager with bottom overlays chosen by the launch type.
 * Static builders put the photo list, start position, type and optional thumbnail bounds into the
 * intent. Lists longer than windowSize are cut around the start position. helperIntent also
 * registers an external helper in a static map that this activity reads on start and cleans on
 * destroy. initData reads the extras, builds the pager, then adds overlays and listeners. Page
 * changes update currentPosition and rebind the helper and overlays. Entering and leaving animate
 * through SlideAnimator from and to the thumbnail bounds, and its callbacks decide whether finish
 * animates or closes at once.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.business.router.MeetRouter;
import com.business.router.bean.FaceInfoData;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.IImageBrowserImProvider;
import com.component.ui.activity.BaseBindActivity;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.slideImage.SlideAnimator;
import com.zenmerex.PhotoX.base.slideImage.SlideImageLayout;
import com.zenmerex.PhotoX.callbacks.FaceView;
import com.zenmerex.PhotoX.databinding.SliderHelpBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageBrowserActivity extends BaseBindActivity<SliderHelpBinding> implements FaceView,
        SlideAnimator.AnimationListener{

    /**
     * 大图浏览时候的窗口大小
     */
    static int windowSize = 500;

    private ArrayList<PhotoItem> photoItems = new ArrayList<>();
    private int currentPosition;
    /**
     * Set from shouldUseTransition, which returns false; isPageLocked reports this value.
     */
    private boolean canSlide = true;
    /**
     * True hides the back button and helper area; set through setLoading.
     */
    private boolean chromeHidden = false;

    private PhotoPagerAdapter pagerAdapter;

    /**
     * Face data keyed by image address, filled and read by overlays through the FaceView methods,
     * and cleared in onDestroy.
     */
    private HashMap<String, Pair<List<FaceInfoData>, Integer>> faceInfoCache = new HashMap<>();

    /**
     * Thumbnail rectangles from the intent: a single entry serves every page, otherwise they are
     * indexed by page.
     */
    private Parcelable[] imageBounds;
    private int fromType;
    private List<BrowserOverlay> helperViews = new ArrayList<>();
    private CommentLikeBar commentHelper;

    // 记录所有页面底部扩展栏
    public static Map<Integer, ImageBrowserHelper> activityHelpers = new HashMap<>();
    public ImageBrowserHelper helper;
    /**
     * Stays 0 unless the launch type is ACT_TYPE_HELPER.
     */
    private int helperViewId;

    private SlideAnimator slideController;
    private boolean transitionEnabled;
    /**
     * Set by onStart and onEnd, cleared when an animation finishes; finishWithTransition cancels
     * it when closing directly.
     */
    private Animator runningAnimator;

    /**
     * Returns the trimmed list, its bounds and the position inside the trimmed list. With 1000
     * photos and position 900, start is 650 and end 1150; the end is clamped to 1000 and start
     * shifts back to 500, so the position becomes 400. Lists of windowSize or fewer return
     * unchanged.
     */
    private static Pair<Pair<ArrayList<PhotoItem>, ArrayList<Rect>>, Integer> windowPhotos(ArrayList<PhotoItem> photoItems, ArrayList<Rect> imageBounds, int position) {
        if (photoItems.size() > windowSize) {
            int start = position - windowSize / 2;
            int end = position + windowSize / 2;
            // Near the front, the window is pushed right: position 100 gives start -150 and end
            // 350, which become 0 and 500.
            if (start < 0) {
                end -= start;
                start = 0;
            }
            if (end > photoItems.size()) {
                start -= (end - photoItems.size());
                end = photoItems.size();
            }

            ArrayList<Rect> windowedImageBounds = null;
            // Bounds are cut only when there is one per photo; a single rectangle is kept as is,
            // and any other count is dropped as null.
            if (imageBounds != null) {
                if (imageBounds.size() == photoItems.size()) {
                    windowedImageBounds = new ArrayList<>(imageBounds.subList(start, end));
                } else if(imageBounds.size() == 1)windowedImageBounds = imageBounds;
            }
            return new Pair<>(new Pair<>(new ArrayList<>(photoItems.subList(start, end)), windowedImageBounds), position - start);
        }
        return new Pair<>(new Pair<>(photoItems, imageBounds), position);
    }

    /**
     * buildIntent never returns null, so the chat keys are always added.
     */
    public static Intent chatIntent(ArrayList<PhotoItem> photoItems, ArrayList<Rect> imgBounds, int position, String messageId, String chatRemoteId,
                                    String chatBundleId, ArrayList<String> chatGuids) {
        Intent intent = buildIntent(photoItems, position, ACT_TYPE_CHAT, imgBounds);
        if (intent != null) {
            intent.putExtra("key_message_id", messageId);
            intent.putExtra("key_chat_remote_id", chatRemoteId);
            intent.putExtra("key_chat_bundle_id", chatBundleId);
            intent.putExtra("key_chat_guids", chatGuids);
        }
        return intent;
    }

    public static Intent clusterIntent(ArrayList<PhotoItem> photoItems, int position, int actType, String hotId, ArrayList<Rect> imgBounds) {
        Intent intent = buildIntent(photoItems, position, actType, imgBounds);
        if (intent != null) {
            intent.putExtra("key_cluster_id", hotId);
        }
        return intent;
    }

    /**
     * Every list-based builder ends here, so all of them get the same windowing and bounds
     * handling.
     */
    public static Intent buildIntent(ArrayList<PhotoItem> photoItems, int position, int actType, ArrayList<Rect> imgBounds) {
        Pair<Pair<ArrayList<PhotoItem>, ArrayList<Rect>>, Integer> windowed = windowPhotos(photoItems, imgBounds, position);
        ArrayList<PhotoItem> windowedItems = windowed.first.first;
        ArrayList<Rect> windowedBounds = windowed.first.second;
        int windowedPosition = windowed.second;
        Intent intent = new Intent(UiUtils.getContext(), ImageBrowserActivity.class);
        intent.putExtra("key_image_item", windowedItems);
        intent.putExtra("key_image_position", windowedPosition);
        intent.putExtra("key_from_type", actType);
        withBounds(intent, windowedBounds);
        return intent;
    }

    /**
     * The helper is stored in the static map before the activity exists, keyed by its view's hash
     * code, which is passed along so setupHelpers can look it up.
     */
    public static Intent helperIntent(ArrayList<PhotoItem> photoItems, ArrayList<Rect> imgBounds, int position, ImageBrowserHelper helper) {
        Intent intent = buildIntent(photoItems, position, ACT_TYPE_HELPER, imgBounds);
        if (helper != null) {
            int helperId = helper.getHelperView().hashCode();
            registerHelper(helperId, helper);
            intent.putExtra("key_helperview_id", helperId);
        }
        return intent;
    }

    public static Intent withSkipMemory(Intent intent, boolean skip) {
        if (intent != null) {
            intent.putExtra("key_skip_memory", skip);
        }
        return intent;
    }

    /**
     * Null or empty lists add nothing; the rectangles travel as an array and are read back with
     * getParcelableArrayExtra.
     */
    public static Intent withBounds(Intent intent, ArrayList<Rect> imgBounds) {
        if (intent != null && imgBounds != null && imgBounds.size() > 0) {
            intent.putExtra("key_image_bounds", imgBounds.toArray(new Rect[imgBounds.size()]));
        }
        return intent;
    }

    /**
     * The item is a plain string; readIntentExtras splits it on commas, so "a,b" opens two photos.
     */
    public static Intent singleIntent(String url, int position, ArrayList<Rect> imgBounds) {
        Intent intent = new Intent(UiUtils.getContext(), ImageBrowserActivity.class);
        intent.putExtra("key_from_type", ACT_TYPE_SINGLE);
        intent.putExtra("key_image_item", url);
        intent.putExtra("key_image_position", position);
        withBounds(intent, imgBounds);
        return intent;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_image_browser;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readIntentExtras runs before setupPager, because the pager needs the list and position.
        enterFullScreen();
        MeetRouter.fetchRouter(IImageBrowserImProvider.class).restartTime();
        readIntentExtras();
        setupPager();
        // Without photos readIntentExtras has finished the activity; the overlays read the
        // current photo, so they are not set up.
        if (isFinishing()) {
            return;
        }
        setupHelpers();
        setupBackButton();
        setupListeners();
        attachHelperView();
    }

    // -------------------------------- viewer options
    private static final int ACT_TYPE_SINGLE = 0;
    private static final int ACT_TYPE_CHAT = 1;
    public static final int ACT_TYPE_USER_AUTH = 2;
    public static final int ACT_TYPE_VIEW_WIDGET = 4;
    public static final int ACT_TYPE_CHANGE_AVATAR = 5;
    public static final int ACT_TYPE_HELPER = 7;
    public static final int ACT_TYPE_USER_REGISTER = 8;
    public static final int ACT_TYPE_CHAT_SIGNAL = 9;
    public static final int ACT_TYPE_BOTTLE_ORIGIN = 10;
    public static final int ACT_TYPE_POOL_ADD = 11;
    public static final int ACT_TYPE_CHAT_SIGNAL_SEND = 12;

    /**
     * For each launch type, picks the overlays and then attaches them all to the helper area.
     * Several checks read the current photo, which is why this runs after the pager is set up.
     */
    private void setupHelpers() {
        switch (fromType) {
            case ACT_TYPE_SINGLE:
                if (isNonHttpOrigin()) {
                    helperViews.add(new ShareButton(this));
                } else {
                    MoreMenuButton menuButton = new MoreMenuButton(this);
                    menuButton.setShareEnabled(true);
                    helperViews.add(menuButton);
                }

                addRemoteHelperIfNeeded();
                break;
            case ACT_TYPE_BOTTLE_ORIGIN:
                // For this type shouldAddFaceHelper is always true, so PoiInfoBar is always added
                // before the signal button.
                addFaceHelperIfNeeded();

                helperViews.add(new OriginSignalButton(this));
                break;
            case ACT_TYPE_POOL_ADD:
                helperViews.add(new PoolAddOverlay(this));

                addSecondaryHelperIfNeeded();
                break;
            case ACT_TYPE_CHAT:
                commentHelper = new CommentLikeBar(this);
                helperViews.add(commentHelper);
                break;
            case ACT_TYPE_USER_AUTH:
                CoverButtonOverlay coverCont = new CoverButtonOverlay(this);
                helperViews.add(coverCont);
                break;
            case ACT_TYPE_USER_REGISTER:
                helperViews.add(new ConfirmButton(this));
                break;
            case ACT_TYPE_CHAT_SIGNAL:
                helperViews.add(new ConfirmSignalButton(this));
                break;
            case ACT_TYPE_CHAT_SIGNAL_SEND:
                helperViews.add(new SignalSendBar(this));
                break;
            case ACT_TYPE_VIEW_WIDGET:
                SavePosterButton poster = new SavePosterButton(this);
                helperViews.add(poster);
                break;
            case ACT_TYPE_CHANGE_AVATAR:
                ChangeHeadOverlay avatar = new ChangeHeadOverlay(this);
                helperViews.add(avatar);
                break;

            case ACT_TYPE_HELPER:
                helperViewId = getIntent().getIntExtra("key_helperview_id", 0);
                ImageBrowserHelper helper = activityHelpers.get(helperViewId);
                if (helper != null) {
                    this.helper = helper;
                    // The pager was set up before the helper was known; bind the opened page now.
                    helper.bindPhotos(photoItems, currentPosition);
                }
                break;
        }

        /**
         * 聊天 模块 需添加【更多】按钮
         */
        if (fromType == ACT_TYPE_CHAT || fromType == 6) {
            helperViews.add(new MoreMenuButton(this));
        }

        // Overlays are attached in the order they were added.
        for (BrowserOverlay view : helperViews) {
            view.attach(binding.helpView);
        }
    }

    private void addFaceHelperIfNeeded() {
        if (shouldAddFaceHelper()) helperViews.add(new PoiInfoBar(this));
    }

    private boolean shouldAddFaceHelper() {
        return fromType == ACT_TYPE_BOTTLE_ORIGIN || isNonHttpOrigin();
    }

    private void addSecondaryHelperIfNeeded() {
        if (isNonHttpOrigin()) {
            helperViews.add(new BottleHintBar(this));
        }
    }

    /**
     * True for an origin URL that does not start with "http", e.g. "/sdcard/a.jpg", and only for
     * the single and pool-add types. It reads the current photo, so the list must not be empty.
     */
    private boolean isNonHttpOrigin() {
        return photoItems.get(currentPosition).originUrl != null
                && !photoItems.get(currentPosition).originUrl.startsWith("http")
                && (fromType == ACT_TYPE_SINGLE || fromType == ACT_TYPE_POOL_ADD);
    }

    private void addRemoteHelperIfNeeded() {
        if (isNonHttpOrigin()) {
            helperViews.add(new SignalSendBar(this));
        }
    }

    /**
     * The external helper's own view goes into the helper area after the built-in overlays.
     */
    private void attachHelperView() {
        if (helper != null) {
            View view = helper.getHelperView();
            if (view != null) {
                binding.helpView.addView(view);
            }
        }
    }

    @Override
    public View getBackButton() {
        return binding.sliderBack;
    }

    /**
     * updateChromeVisibility uses the adapter, so it must run after the adapter is created; the
     * helper is null here on a first launch and is bound later in setupHelpers.
     */
    private void setupPager() {
        canSlide = shouldUseTransition();
        if (photoItems == null) {
            photoItems = new ArrayList<>();
            currentPosition = 0;
        }
        pagerAdapter = new PhotoPagerAdapter(this, photoItems, getIntent().getBooleanExtra("key_skip_memory", false));
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(currentPosition);
        updateChromeVisibility();
        if (helper != null) {
            helper.bindPhotos(photoItems, currentPosition);
        }
    }

    /**
     * A String extra becomes one PhotoItem per comma-separated part; any other type leaves the
     * list as it was.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("key_image_position", 0);
        imageBounds = getIntent().getParcelableArrayExtra("key_image_bounds");
        fromType = getIntent().getIntExtra("key_from_type", 0);
        Serializable items = getIntent().getSerializableExtra("key_image_item");
        if (items instanceof ArrayList) {
            photoItems = (ArrayList<PhotoItem>) items;
        } else if (items instanceof String) {
            ArrayList<PhotoItem> itemArrayList = new ArrayList<>();
            String[] strings = ((String) items).split(",");
            for (String item : strings) {
                itemArrayList.add(new PhotoItem(item));
            }

            photoItems = itemArrayList;
        }

        // finish goes through finishWithTransition. The slide controller does not exist yet, so it
        // ends in onExitEnd and a plain finish.
        if (photoItems == null || photoItems.size() == 0) {
            ToastUtils.show("图片打开失败");
            finish();
        }
    }

    private void setupBackButton() {
        binding.sliderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    /**
     * Applies chromeHidden to the back button and helper area, then tells the adapter to show or
     * hide the current page's tags to match.
     */
    private void updateChromeVisibility() {
        if (chromeHidden) {
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            binding.helpView.setVisibility(View.GONE);
        }else {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            binding.helpView.setVisibility(View.VISIBLE);
        }
        if (helper != null && helper.isHelperVisible()) {
            if (chromeHidden) {
                binding.helpView.setVisibility(View.GONE);
            } else {
                binding.helpView.setVisibility(View.VISIBLE);
            }
        }
        pagerAdapter.setTagVisible(binding.viewPager, currentPosition, chromeHidden);
    }
    private void setupListeners() {
        binding.sliderLayout.setCallback(new SlideImageLayout.SlideListener() {
            @Override
            public boolean canSlide() {
                // Slide-to-dismiss starts only when the adapter reports the current image at its
                // top.
                return pagerAdapter.isImageAtTop(getPhotoPager());
            }

            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onSlide(float displacement) {
                // Fades the chrome three times as fast as the slide: displacement 0.1 gives 0.7,
                // and 0.5 gives -0.5, which is clamped to 0.
                float factor = 1.0f - displacement * 3;
                if (factor < 0) factor = 0;
                if (factor > 1.0f) factor = 1.0f;
                binding.helpView.setAlpha(factor);
                binding.sliderBack.setAlpha(factor);
            }
        });

        binding.sliderLayout.setSupportTransition(true);
        slideController = new SlideAnimator();
        slideController.setListener(this);
        slideController.setEnabled(true);
        transitionEnabled = true;

        // The listener removes itself first, so the enter animation runs once, after the first
        // layout, from the current thumbnail bounds.
        binding.viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                binding.viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                if(slideController != null)
                    slideController.animateIn(binding.sliderLayout, binding.viewPager, currentBounds());
                return true;
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The position is updated before rebinding, so overlays reading getCurrentPhoto in
                // onShow see the new page.
                currentPosition = i;
                if (helper != null) {
                    helper.bindPhotos(photoItems, i);
                }
                for (BrowserOverlay view : helperViews) {
                    view.onShow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Stores the current index as the pager's tag; once a drag or settle starts, the
                // comment bar's message id is cleared.
                binding.viewPager.setTag(binding.viewPager.getCurrentItem());
                if (i != ViewPager.SCROLL_STATE_IDLE && commentHelper != null) {
                    commentHelper.setMessageId("");
                }
            }
        });
    }

    private boolean shouldUseTransition() {
        return false;
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

    /**
     * Every close, including slide-dismiss and back, goes through the animated exit.
     */
    @Override
    public void finish() {
        finishWithTransition();
    }

    /**
     * The close animation needs the image's native size. It uses the bitmap size when available
     * and otherwise the view's measured size. Without a size, or while an animation is running,
     * the activity finishes directly. Without a slide controller it finishes through
     * onExitEnd.
     */
    private void finishWithTransition() {
        if (binding.viewPager != null && slideController != null) {
            View current = pagerAdapter.findPhotoView(binding.viewPager, binding.viewPager.getCurrentItem());
            int nativeWidth = -1;
            int nativeHeight = -1;
            if (current != null) {
                Drawable imageDrawable = ((ImageView)current).getDrawable();
                if (imageDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
                    nativeWidth = bitmap == null ? -1 : bitmap.getWidth();
                    nativeHeight = bitmap == null ? -1 : bitmap.getHeight();
                }
                if (nativeWidth < 0 || nativeHeight < 0) {
                    nativeWidth = current.getMeasuredWidth();
                    nativeHeight = current.getMeasuredHeight();
                }
            }

            // onStart clears transitionEnabled, so a second finish during the exit animation takes
            // the else branch, cancels the animator and closes at once. A size of -1 also closes
            // at once.
            if (transitionEnabled && nativeWidth >= 0 && nativeHeight >= 0) {
                slideController.animateOut(binding.sliderLayout, binding.viewPager, currentBounds(), nativeWidth,
                        nativeHeight);
            } else {
                if (runningAnimator != null && runningAnimator.isRunning())
                    runningAnimator.cancel();
                super.finish();
            }
        }else {
            onExitEnd();
        }
    }

    /**
     * With three rectangles and position 5, the last rectangle is used; with none, null is passed
     * to the animator.
     */
    private Rect currentBounds() {
        if (imageBounds != null && imageBounds.length > 0) {
            if (imageBounds.length == 1) {
                return (Rect) imageBounds[0];
            }else {
                int length = imageBounds.length;
                if (currentPosition >= length) {
                    return (Rect) imageBounds[length - 1];
                }
                return (Rect) imageBounds[currentPosition];
            }
        }
        return null;
    }

    /**
     * Any started animation disables the animated exit until onEnterEnd or onExitEnd enables it
     * again.
     */
    @Override
    public void onStart(Animator runningAnimation) {
        this.runningAnimator = runningAnimation;
        transitionEnabled = false;
    }

    @Override
    public void onEnterEnd() {
        this.runningAnimator = null;
        transitionEnabled = true;
    }

    /**
     * Keeps the animator and leaves transitions disabled; only onEnterEnd and onExitEnd re-enable
     * them.
     */
    @Override
    public void onEnd(Animator runningAnimation) {
        this.runningAnimator = runningAnimation;
        transitionEnabled = false;
    }

    /**
     * Performs the real finish. With an enabled controller, the default window animation is turned
     * off so it does not play over the slide-out.
     */
    @Override
    public void onExitEnd() {
        transitionEnabled = true;
        this.runningAnimator = null;
        super.finish();
        if (slideController != null && slideController.isEnabled()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 returns a comment: it is stored on the comment bar and sent right away when
        // "key_status_send" is true.
        if (requestCode == 10 && resultCode == RESULT_OK && commentHelper != null) {
            commentHelper.setMessageId(data.getStringExtra("key_comment"));
            if (data.getBooleanExtra("key_status_send", false)) {
                commentHelper.sendComment();
            }
        }
    }

    /**
     * Replaces any helper already stored under the same id.
     */
    public static void registerHelper(int helperId, ImageBrowserHelper viewHelper) {
        activityHelpers.put(helperId, viewHelper);
    }

    /**
     * Drops only this instance's helper entry and the face cache, then lets the adapter refresh
     * before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        helper = null;
        activityHelpers.remove(helperViewId);
        faceInfoCache.clear();
        pagerAdapter.refreshHelper();
        super.onDestroy();
    }

    @Override
    public List<PhotoItem> getPhotoList() {
        return photoItems;
    }

    @Override
    public int getPhotoIndex() {
        return currentPosition;
    }

    @Override
    public PhotoItem getCurrentPhoto() {
        // Throws for an empty list, which readIntentExtras answers by finishing.
        return photoItems.get(currentPosition);
    }

    @Override
    public Pair<List<FaceInfoData>, Integer> getFaceData(String address) {
        return faceInfoCache.get(address);
    }

    @Override
    public ViewPager getPhotoPager() {
        return binding.viewPager;
    }

    /**
     * Always false here, since canSlide comes from shouldUseTransition.
     */
    @Override
    public boolean isPageLocked() {
        return canSlide;
    }

    @Override
    public void setFaceData(String address, Pair<List<FaceInfoData>, Integer> data) {
        faceInfoCache.put(address, data);
    }

    @Override
    public void setLoading(boolean status) {
        // Loading hides the chrome, and ending it shows the chrome again.
        chromeHidden = status;
        updateChromeVisibility();
    }

    @Override
    public boolean isPageVisible() {
        return chromeHidden;
    }

    /**
     * Lets a caller supply its own bottom view. bindPhotos runs when the helper is found at
     * startup and on every page change, with the full list and the selected index.
     */
    public interface ImageBrowserHelper {
        View getHelperView();

        boolean isHelperVisible();
        void bindPhotos(ArrayList<PhotoItem> photos, int position);
    }
}
