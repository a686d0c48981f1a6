/*
 * Shows a swipeable full-screen pager of the image items passed in the launching Intent, animating
 * in from and back to optional source rectangles. When a page is shown, its bitmap is turned into
 * an MMFrame and recognition is scheduled one second later on a Timer. This happens after a 500 ms
 * post, on page selection, or when the page's image finishes loading. Results come back through a
 * registered listener and are drawn only if their index still equals currentPosition. Starting a
 * page drag clears the label and comment draft and cancels pending recognition. Closing goes
 * through SlideTransitionHelper, whose start and end callbacks track the running animator and the
 * transitionIdle flag.
 */
package com.zenmerex.PhotoX.gui.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.business.router.MeetRouter;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.IImageBrowserImProvider;
import com.business.router.protocol.IImageBrowserSubscriber;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.component.util.MainThreadTasks;
import com.talvetra.www.cluster.util.BitmapUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.FrameRecognizer;
import com.zenmerex.PhotoX.album.RecognizeNotifier;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.base.slideImage.SlideImageLayout;
import com.zenmerex.PhotoX.base.slideImage.SlideTransitionHelper;
import com.zenmerex.PhotoX.base.view.CommentActivity;
import com.zenmerex.PhotoX.base.view.photoview.ImageItem;
import com.zenmerex.PhotoX.base.view.photoview.PhotoPagerAdapter;
import com.zenmerex.PhotoX.base.view.photoview.PhotoTapHandler;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.cluster.db.dao.PhotoDB;
import com.zenmerex.PhotoX.sharephotos.activity.ShareFriendsActivity;
import com.zenmerex.PhotoX.sharephotos.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.StatLogger;
import com.zenmerex.PhotoX.weights.popup.PokeGuidePopup;
import com.zenmerex.PhotoX.weights.popup.SharePopupWindow;
import com.welnotec.MMFrame;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.TimerTask;

public class ImageBrowserActivity extends BaseStatusActivity implements View.OnClickListener, SlideTransitionHelper.TransitionListener {

    /**
     * Request code passed to CommentActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_COMMENT = 10;

    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    private ViewPager viewPager;
    private SlideImageLayout slideLayout;
    private SlideTransitionHelper transitionHelper;
    private ImageView likeButton;
    private ImageView chatButton;
    private ImageView sendButton;
    /**
     * Source rectangles supplied by startWithBounds; null when launched through start, in which
     * case getEndBounds returns null for both the enter and exit animation.
     */
    private Parcelable[] imageBounds;
    private Animator animator;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 0 in initData; getEndBounds clamps it to the last entry of imageBounds.
     */
    private int boundsIndex;
    /**
     * True while no enter or exit animation runs; exitWithTransition skips its own animation and
     * finishes directly when this is false.
     */
    private boolean transitionIdle;
    /**
     * Page index used to match recognition results, to pick the item for likes and to tag frames
     * sent to the recognizer.
     */
    private int currentPosition;
    /**
     * Left true when a page is selected before its drawable exists, so onImageLoaded can run
     * recognition once the image arrives; cleared as soon as a frame is scheduled.
     */
    private boolean needRecognize = true;
    private boolean controlsHidden = false;
    /**
     * 1 shows the like and chat buttons, 0 shows the send button, and any other value leaves only
     * the back button.
     */
    private int fromType;
    private String messageId;
    /**
     * Last label reported for the current page; reset to empty when a drag starts and handed to
     * the share popup.
     */
    private String recognizedLabel;
    private Timer recognizeTimer;
    private TimerTask recognizeTask;
    private SharePopupWindow sharePopup;

    /**
     * Returns silently for a null context; passes no bounds, so the transition animations get null
     * end bounds.
     */
    public static void start(Context context, ArrayList<ImageItem> imageItems, int position, int from, String messageId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("key_image_item", imageItems);
        intent.putExtra("key_image_position", position);
        intent.putExtra("key_from_type", from);
        intent.putExtra("key_message_id", messageId);
        context.startActivity(intent);
    }

    /**
     * Forces fromType 0, so the send button is shown, and sets no message id, leaving messageId
     * null; unlike start, context is not null-checked.
     */
    public static void startWithBounds(Context context, ArrayList<ImageItem> imageItems, Rect[] imageBounds, int position) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("key_image_item", imageItems);
        intent.putExtra("key_image_position", position);
        intent.putExtra("key_from_type", 0);
        intent.putExtra("key_image_bounds", imageBounds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        MeetRouter.fetchRouter(IImageBrowserImProvider.class).restartTime();
        // Order matters: initData needs viewPager from initViews, and initBrowser registers
        // listeners on the adapter that initData creates.
        initViews();
        initData();
        initListeners();
        initStatusBar();
        initBrowser();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        slideLayout = findViewById(R.id.slider_layout);
        likeButton = findViewById(R.id.btn_like);
        chatButton = findViewById(R.id.btn_chat);
        sendButton = findViewById(R.id.btn_send);
    }

    private void initData() {
        // Defaults to the first page when the extra is absent.
        currentPosition = getIntent().getIntExtra("key_image_position", 0);
        boundsIndex = 0;
        imageBounds = getIntent().getParcelableArrayExtra("key_image_bounds");
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("key_image_item");
        pagerAdapter = new PhotoPagerAdapter(this, imageItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        // The delay gives the pager time to create the page view; if the drawable is still missing
        // then, recognizeCurrentPage leaves needRecognize true and onImageLoaded takes over. The
        // tag lets onStop cancel this post.
        MainThreadTasks.postDelayed("tag_image_browser_activity", new Runnable() {
            @Override
            public void run() {
                recognizeCurrentPage(currentPosition);
            }
        }, 500);

        fromType = getIntent().getIntExtra("key_from_type", 0);
        messageId = getIntent().getStringExtra("key_message_id");
        // Must follow the fromType read above, since visibility depends on it.
        updateControls();
    }

    private void initListeners() {
        likeButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Hidden mode hides every control including back; visible mode shows back and picks the other
     * buttons by fromType.
     */
    private void updateControls() {
        if (controlsHidden) {
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            likeButton.setVisibility(fromType == 1 ? View.VISIBLE : View.GONE);
            chatButton.setVisibility(fromType == 1 ? View.VISIBLE : View.GONE);
            sendButton.setVisibility(fromType == 0 ? View.VISIBLE : View.GONE);
            if (fromType == 0) {
                // Logged on every call that shows the send button, so each tap that brings the
                // controls back logs the event again.
                StatLogger.logEvent("preview_share_button_show");
            }
        }
    }

    private void initBrowser() {
        //侧边滑动控件
        slideLayout.setCallback(new SlideImageLayout.Callback() {
            @Override
            public void onSlideProgress(float fraction) {
            }

            @Override
            public void onSlideOut() {
                // finish is overridden, so sliding out also unregisters the recognition listener
                // and goes through the exit transition.
                ImageBrowserActivity.this.finish();
            }

            @Override
            public boolean canSlide() {
                return true;
            }
        });
        slideLayout.setSupportTransition(true);
        transitionHelper = new SlideTransitionHelper();
        transitionHelper.setTransitionListener(this);
        transitionHelper.setAnimEnabled(true);
        transitionIdle = true;
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        // Runs once, just before the first draw when the views have their layout, so the enter
        // animation can measure them; the listener removes itself so later draws do not replay it,
        // and returning true lets that draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                if (transitionHelper != null) {
                    transitionHelper.runEnterAnimation(slideLayout, viewPager, getEndBounds());
                }
                return true;
            }
        });

        //图片浏览器点击监听
        pagerAdapter.setPhotoTapListener(new PhotoTapHandler.OnPhotoTapListener() {
            @Override
            public void onTap() {
                // Each tap flips between showing and hiding all controls.
                controlsHidden = !controlsHidden;
                updateControls();
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {

            }
        });

        pagerAdapter.setOnImageActionListener(new PhotoPagerAdapter.OnImageActionListener() {

            @Override
            public void onImageLoaded(int position) {
                // Covers pages whose image finished loading after they were selected; loads for
                // other pages or after recognition was already scheduled are ignored.
                if (position == currentPosition && needRecognize) { //识别当前页图片
                    ImageView imageView = pagerAdapter.getImageView(viewPager, viewPager.getCurrentItem());
                    if (imageView == null || imageView.getDrawable() == null) {
                        return;
                    }
                    // Cleared before scheduling so a later load callback for the same page does
                    // not schedule a second recognition.
                    needRecognize = false;
                    // Assumes the page drawable is a BitmapDrawable; any other drawable type would
                    // make this cast throw.
                    final Bitmap bitmap = (((BitmapDrawable) imageView.getDrawable()).getBitmap());
                    MMFrame frame = createFrame(bitmap);
                    scheduleRecognize(frame);
                }
            }

            @Override
            public void onPoke(final String guid, final float[] center) {
                // The poke applies to whichever item the pager currently shows.
                final ImageItem item = imageItems.get(viewPager.getCurrentItem());
                // Until the guide is confirmed, the preference stays false, so dismissing the
                // guide sends no poke and shows the guide again on the next poke.
                if (!PreferenceHelper.getInstance().getBoolean("key_first_poke_point", false)) {
                    final PokeGuidePopup popup = new PokeGuidePopup(ImageBrowserActivity.this);
                    popup.setImageUrl(item.originUrl);
                    popup.setOnPopListener(new PokeGuidePopup.OnPopListener() {
                        @Override
                        public void onConfirm() {
                            PreferenceHelper.getInstance().putBoolean("key_first_poke_point", true);
                            ObserverFacade.get(IImageBrowserSubscriber.class).doPoke(guid, item.originUrl, center, item
                                    .guid, item.groupid, item.isNeedUpload);
                        }
                    });
                    popup.show();
                } else {
                    ObserverFacade.get(IImageBrowserSubscriber.class).doPoke(guid, item.originUrl, center, item.guid, item
                            .groupid, item.isNeedUpload);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                recognizeCurrentPage(position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than 0 (ViewPager's idle state) means a drag or settle has
                // begun, so stale recognition output is dropped and the pending Timer and task are
                // cancelled before they fire.
                if (0 != state) {
                    recognizedLabel = "";
                    comment = "";
                    if (recognizeTimer != null) {
                        recognizeTimer.cancel();
                    }
                    if (recognizeTask != null) {
                        recognizeTask.cancel();
                    }
                }
            }
        });

        // Paired with the unregister call in finish.
        ObserverFacade.register(recognizeListener);
    }

    /**
     * 对图片当前浏览页面进行识别
     */
    private void recognizeCurrentPage(int position) {
        // Set first so that, if the drawable is not ready, onImageLoaded later performs the
        // recognition for this page.
        needRecognize = true;
        currentPosition = position;
        ImageView imageView = pagerAdapter.getImageView(viewPager, viewPager.getCurrentItem());
        if (imageView == null || imageView.getDrawable() == null) {
            return;
        }
        needRecognize = false;
        final Bitmap bitmap = (((BitmapDrawable) imageView.getDrawable()).getBitmap());
        MMFrame frame = createFrame(bitmap);
        scheduleRecognize(frame);

        //更新点赞
        if (fromType == 1) {
            likeButton.setSelected(imageItems.get(position).isLike);
        }
    }

    /**
     * Each call cancels any pending Timer, creates a new one and replaces the stored references. The 1 s delay lets a page
     * flip cancel recognition before it runs. The task reads currentPosition when it runs, not
     * when it is scheduled.
     */
    private void scheduleRecognize(final MMFrame frame) {
        if (recognizeTimer != null) {
            recognizeTimer.cancel();
        }
        recognizeTimer = new Timer();
        recognizeTask = new TimerTask() {
            @Override
            public void run() {
                FrameRecognizer.getInstance().recognize(frame, currentPosition);
            }
        };
        recognizeTimer.schedule(recognizeTask, 1000);
    }

    /**
     * Returns null for a null or recycled bitmap. Otherwise fills size and step, where step is 4
     * times the width, so a 1080-pixel-wide bitmap gives a step of 4320. The data fields stay
     * unset when getPixelBytes returns null.
     */
    private MMFrame createFrame(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        MMFrame frame = new MMFrame();
        frame.width_ = bitmap.getWidth();
        frame.height_ = bitmap.getHeight();
        frame.format_ = 4;
        frame.step_ = 1 * 4 * (int) (bitmap.getWidth());
        byte[] pixels = BitmapUtil.getPixelBytes(bitmap);
        if (pixels != null) {
            frame.data_ptr_ = pixels;
            frame.data_len_ = pixels.length;
        }
        return frame;
    }

    @Override
    protected void onStop() {
        // Cancels both the Timer and the task, plus the tagged 500 ms post, so no recognition
        // starts while the activity is stopped.
        if (recognizeTimer != null) {
            recognizeTimer.cancel();
        }
        if (recognizeTask != null) {
            recognizeTask.cancel();
        }
        MainThreadTasks.cancelAllRunnables("tag_image_browser_activity");
        super.onStop();
    }

    @Override
    public void finish() {
        // The real Activity.finish runs later, either directly in exitWithTransition or from
        // onExitEnd after the exit animation.
        ObserverFacade.unregister(recognizeListener);
        exitWithTransition();
    }

    /**
     * Works out the photo size from the bitmap, or else from the view's measured size. It falls
     * back to an immediate finish when a transition is already running or no size is known.
     */
    private void exitWithTransition() {
        if (viewPager == null || transitionHelper == null) {
            onExitEnd();
            return;
        }
        // -1 marks an unknown size; both stay -1 when no page view is found.
        int photoWidth = -1;
        int photoHeight = -1;

        final ImageView imageView = pagerAdapter.getImageView(viewPager, viewPager.getCurrentItem());
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                photoWidth = bitmap == null ? -1 : bitmap.getWidth();
                photoHeight = bitmap == null ? -1 : bitmap.getHeight();
            }
            // Used when the drawable is not a BitmapDrawable or holds no bitmap.
            if (photoWidth < 0 || photoHeight < 0) {
                photoWidth = imageView.getMeasuredWidth();
                photoHeight = imageView.getMeasuredHeight();
            }
        }
        // A running enter or exit animation is cancelled and the activity finishes at once instead
        // of starting a second animation.
        if (!transitionIdle || photoWidth < 0 || photoHeight < 0) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            super.finish();
        } else {
            // The exit animation ends in onExitEnd, which performs the actual finish.
            transitionHelper.runExitAnimation(slideLayout, viewPager, getEndBounds(), photoWidth, photoHeight);
        }
    }

    /**
     * Returns null when no bounds were passed or boundsIndex is negative. An index past the end is
     * clamped and stored back; for example, 3 bounds with index 5 gives index 2.
     */
    private Rect getEndBounds() {
        Rect endBounds = null;
        if (imageBounds != null && imageBounds.length > 0 && boundsIndex >= 0) {
            int count = imageBounds.length;

            if (boundsIndex >= count) {
                boundsIndex = count - 1;
            }
            endBounds = (Rect) imageBounds[boundsIndex];
        }
        return endBounds;
    }

    @Override
    public void onEnterStart(Animator animator) {
        // Stored so exitWithTransition can cancel it if the user leaves mid-animation.
        this.animator = animator;
        transitionIdle = false;
    }

    @Override
    public void onEnterEnd() {
        animator = null;
        transitionIdle = true;
    }

    @Override
    public void onExitStart(Animator animator) {
        this.animator = animator;
        transitionIdle = false;
    }

    @Override
    public void onExitEnd() {
        transitionIdle = true;
        animator = null;
        // Calls the superclass directly because this class's finish would start another exit
        // transition.
        super.finish();
        if (transitionHelper != null && transitionHelper.isAnimEnabled()) {
            // Disables the window animation, since the slide animation has already moved the image
            // out.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected boolean showStatusBarBackground() {
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_like:
                // Only ever sets the like state to true; a second tap leaves it selected.
                if (!likeButton.isSelected()) {
                    likeButton.setSelected(true);
                    imageItems.get(viewPager.getCurrentItem()).isLike = true;
                }

                pagerAdapter.playLikeAnimation(viewPager, currentPosition);
                // The praise is sent on every tap, including taps on an already-liked image.
                ObserverFacade.get(IImageBrowserSubscriber.class).doPraise(messageId, imageItems.get(viewPager.getCurrentItem()).originUrl);
                break;
            case R.id.btn_chat:
                // Passes the current draft so the comment screen can resume it; the draft is
                // cleared when a page drag starts.
                CommentActivity.startForResult(this, comment, REQUEST_COMMENT);
                break;
            case R.id.btn_send:

                StatLogger.logEvent("preview_share_action_click");

                // The popup is created once and reused, but its label and listener are reset on
                // every tap.
                if (sharePopup == null) {
                    sharePopup = new SharePopupWindow(this);
                }
                sharePopup.setRecognizeLabel(recognizedLabel);

                sharePopup.setOnPopupWindowListener(new SharePopupWindow.OnPopupWindowListener() {
                    @Override
                    public void onShare(ArrayList<String> friendsId, ArrayList<String> nearbyId) {
                        LinkedHashSet<UploadPhotoBean> nets = new LinkedHashSet<>();
                        // Read when the user shares, not when the popup opened, so it uses the
                        // page shown at that moment.
                        String url = imageItems.get(viewPager.getCurrentItem()).originUrl;
                        PhotoDB exist;
                        // Paths starting with "http" are looked up by middle path and others by
                        // local path; with no database row, nothing is uploaded.
                        if (url.startsWith("http")) {
                            exist = PhotoDB.queryByMiddlePath(url);
                        } else {
                            exist = PhotoDB.queryByLocalPath(url);
                        }
                        if (exist == null) {
                            return;
                        }
                        PhotoNode node = exist.parse();
                        if (node.isNet) {
                            nets.add(node.transformUploadBeanNet());
                        } else {
                            nets.add(node.transformUploadBean(3, ShareFriendsActivity.currentShareId, ""));
                        }
                        // The set holds exactly one bean here, built from the current image's
                        // database row.
                        UploadPhotoService.startUpload(ImageBrowserActivity.this, friendsId, nearbyId, nets, true);
                    }
                });
                sharePopup.show();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Draft text returned by CommentActivity, reused when the comment screen is reopened.
     */
    private String comment = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the comment screen are read, and data is dereferenced only
        // on that path.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
            comment = data.getStringExtra("key_comment");
            if (data.getBooleanExtra("key_status_send", false)) {
                ObserverFacade.get(IImageBrowserSubscriber.class).doComment(comment, imageItems.get(viewPager.getCurrentItem()).originUrl);
                // Sending a comment also closes the browser through the overridden finish and its
                // exit transition.
                finish();
            }
        }
    }


    /**
     * Drops results whose index is no longer the current page, such as a result for page 2
     * arriving after the user moved to page 3. Matching results are applied on the main thread.
     */
    private RecognizeNotifier.OnRecognizeListener recognizeListener = new RecognizeNotifier.OnRecognizeListener() {
        @Override
        public void onRecognized(final String message, final String label, final float[] point, final int index, final MMFrame frame) {
            if (index != currentPosition) {
                return;
            }
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    recognizedLabel = label;
                    pagerAdapter.showRecognizeResult(viewPager, index, message, label, point, frame);
                }
            });
        }
    };
}
