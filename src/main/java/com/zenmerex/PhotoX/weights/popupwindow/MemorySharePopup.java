/*
 * Shows a popup that renders a 9:16 memory poster from a background image, text lines, avatars and
 * a QR code. The user can swap the background, then share or save a bitmap captured from the
 * poster view. showPoster sizes the poster once layout has run, fills it from the given lines and
 * requests a QR code image from the server. The share buttons and the save tap do nothing until
 * that QR code has loaded and qrcodeReady is true. imageDirty is set whenever the background
 * changes, so saveSharePoster knows when its cached JPEG must be rewritten.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.popup.BasePopup;
import com.component.ui.popup.OptionPopup;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ImageEditActivity;
import com.zenmerex.PhotoX.adaptermodel.MemoryShareModel;
import com.zenmerex.PhotoX.bean.MiniQrcodeBean;
import com.zenmerex.PhotoX.callbacks.StringResultListener;
import com.zenmerex.PhotoX.databinding.PosterShareBinding;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 回忆中心-分享
 */
public class MemorySharePopup extends BasePopup {

    /**
     * Feeds the preview list below the poster header; showPoster replaces its models through
     * buildShareItems.
     */
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    private PosterShareBinding binding;
    /**
     * Starts true so the first save always writes a file; it is set back to true on every
     * background change and cleared only after a successful JPEG write.
     */
    private boolean imageDirty = true;
    private OptionPopup shareTypePopup;
    private FaceGatherPopupWindow posterPopup;
    /**
     * Bundled backgrounds offered by the poster picker; a picked entry comes back as a positive
     * resource id in onFaceSelected.
     */
    private int[] posterResIds = new int[]{R.drawable.poster0
            , R.drawable.poster1
            , R.drawable.poster2
            , R.drawable.poster3
            , R.drawable.poster4
            , R.drawable.poster5
            , R.drawable.poster6
            , R.drawable.poster7
            , R.drawable.poster8
    };
    /**
     * Set by showPoster; it is passed to the picker's path loader and forms part of the saved file
     * name.
     */
    private String posterId;


    /**
     * binding is assigned in initView, and this constructor uses it right after super(activity)
     * returns, so it relies on it being set by then.
     */
    public MemorySharePopup(Activity activity) {
        super(activity);
        popupWindow.setAnimationStyle(R.style.pop_alp_anim);

        // Both share buttons send the same captured poster bitmap; only the boolean passed to
        // MiniProgramUtil.shareImage and the tracking event differ.
        binding.tvShareFriend.setOnClickListener(v -> {
            if (qrcodeReady) {
                ProfileTrackUtil.trackUserProfile("year_story_share1_click");
                MiniProgramUtil.shareImage(captureView(binding.flayoutClipRoot), true);
            }
        });

        binding.tvShareCircle.setOnClickListener(v -> {
            if (qrcodeReady) {
                ProfileTrackUtil.trackUserProfile("year_story_share2_click");
                MiniProgramUtil.shareImage(captureView(binding.flayoutClipRoot), false);
            }
        });

        binding.recyclerviewPreview.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerviewPreview.setAdapter(adapter);

        // Saves (or reuses) the poster JPEG and passes its absolute path and the tapped view to
        // the image-display provider.
        binding.viewClick.setOnClickListener(v -> {
            if (qrcodeReady) {
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgSavePoster(saveSharePoster().getAbsolutePath(),v);
            }
        });

        binding.ivClose.setOnClickListener(v -> dismiss());

        // The option popup is created once and reused, but its callback is set again on each tap
        // so it always uses the current activity state.
        binding.tvChangePoster.setOnClickListener(v -> {

            if (shareTypePopup == null) {
                shareTypePopup = new OptionPopup(activity);
                shareTypePopup.setOptions("自定义图片", "推荐图片");
            }
            shareTypePopup.setOnPopListener(new OptionPopup.OptionPopupCallback() {

                @Override
                public void onOptionSelected(int position) {
                    // The poster picker is also built lazily and kept, so later taps reopen the
                    // same window.
                    if (posterPopup == null) {
                        posterPopup = new FaceGatherPopupWindow(activity);
                    }

                    posterPopup.show();

                    // Position 1 loads photos by path using posterId; position 2 loads the bundled
                    // posterResIds; any other position shows the picker without loading anything.
                    if (position == 1) {
                        posterPopup.loadPhotosByPath(posterId);
                    } else if (position == 2) {
                        posterPopup.loadPhotosByIds(posterResIds);
                    }

                    posterPopup.setOnPopupWindowListener(new FaceGatherPopupWindow.OnFaceSelectListener() {
                        @Override
                        public void onFaceSelected(String imagePath, int resourceId) {
                            // A positive resource id means a bundled poster, which is applied
                            // directly; otherwise the picked path is opened in ImageEditActivity
                            // instead of being applied here.
                            if (resourceId > 0) {
                                // The drawable is cleared first and imageDirty is raised so the
                                // next save captures the new background instead of the cached
                                // file.
                                binding.posterBgSelf.setImageDrawable(null);
                                binding.posterBgSelf.setImageResource(resourceId);
                                imageDirty = true;
                            } else {
                                ImageEditActivity.start(activity, imagePath);
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });

            shareTypePopup.show();
        });

        // Pushes the poster block 30dp below the status bar.
        LinearLayout.LayoutParams flLayout = (LinearLayout.LayoutParams) binding.flayoutRoot.getLayoutParams();
        flLayout.topMargin = ScreenUtils.dpToPx(30) + UiUtils.getStatusBarHeight();

        // When sharing is unavailable the share row is removed, but tvShareInfo is only made
        // invisible and so still keeps its space.
        if (!MiniProgramUtil.isShareAvailable()) {
            binding.tvShareInfo.setVisibility(View.INVISIBLE);
            binding.tvShareFriend.setVisibility(View.GONE);
            binding.tvShareCircle.setVisibility(View.GONE);
        }

        // The registration is tied to the activity lifecycle; a result with code 0 treats the
        // string as a URI for the poster background and marks the saved image dirty.
        ObserverFacade.registerWithLifecycle(activity, (StringResultListener) (i, s) -> {
            if (i == 0) {
                binding.posterBgSelf.setImageDrawable(null);
                binding.posterBgSelf.setImageURI(Uri.parse(s));
                imageDirty = true;
            }
        });
    }

    /**
     * Ratio of the poster's actual width to a 270dp design width; it stays 0 until showPoster's
     * posted block runs, and buildShareItems reads it for text sizes.
     */
    private float scale = 0.0f;
    /**
     * id "-1" selects the single-user poster and any other id is looked up as a cluster for the
     * two-avatar poster. A null desList sizes the poster but fills nothing and requests no QR
     * code.
     */
    public void showPoster(String id, List<String> desList, String likeness) {

        this.posterId = id;

        // Posted so that getTop and the measured widths and heights read below come from a
        // finished layout.
        contentView.post(() -> {
            // Vertical room left for the poster: the real screen height minus the poster block's
            // top, the bottom bar's height and a 12dp margin.
            int rightSpace = ScreenUtils.getRealScreenHeight() -
                    (binding.flayoutRoot.getTop()
                            + binding.llayoutBottom.getMeasuredHeight()
                            + ScreenUtils.dpToPx(12));

            FrameLayout.LayoutParams flLayoutClip = (FrameLayout.LayoutParams) binding.flayoutClipRoot.getLayoutParams();
            // Forces a 9:16 shape from the measured width; for example, a width of 900px gives
            // 1600px.
            flLayoutClip.height = 16 * binding.flayoutClipRoot.getMeasuredWidth() / 9;
            binding.flayoutClipRoot.setLayoutParams(flLayoutClip);

            FrameLayout.LayoutParams flLayoutPaddingMe = (FrameLayout.LayoutParams) binding.ivClose.getLayoutParams();
            int gap = binding.flayoutClipRoot.getMeasuredWidth();
            // Puts the close icon 12dp inside the poster's right edge by using half the screen
            // width minus half the poster width; for example, (1080/2) - (900/2) - 36 = 54 at 3x
            // density.
            int leftSpace = ScreenUtils.getScreenWidth() / 2 - gap / 2 - ScreenUtils.dpToPx(12);
            flLayoutPaddingMe.rightMargin = leftSpace;

            // If the 9:16 height does not fit, the height becomes the available room and the width
            // is derived back from it. For example, with 1440px of room the poster becomes
            // 810x1440, and the close margin is recomputed for the narrower width.
            if (flLayoutClip.height - rightSpace > 0) {
                flLayoutClip.height = rightSpace;
                flLayoutClip.width = 9 * rightSpace / 16;
                gap = flLayoutClip.width;
                binding.flayoutClipRoot.setLayoutParams(flLayoutClip);
                leftSpace = ScreenUtils.getScreenWidth() / 2 - flLayoutClip.width / 2 - ScreenUtils.dpToPx(12);
                flLayoutPaddingMe.rightMargin = leftSpace;
            }

            // Example at 3x density: 270dp is 810px, so an 810px-wide poster gives scale 1.0 and a
            // 900px one gives about 1.11. Every later size below multiplies its design dp or sp
            // value by this.
            scale = gap / (ScreenUtils.dpToPx(270) * 1.0f);

            // The layout sizing above has already run at this point, so only the content and the
            // QR code are skipped.
            if (desList == null) return;

            FrameLayout.LayoutParams flLayoutQrcodeOther = (FrameLayout.LayoutParams) binding.ivCode.getLayoutParams();
            flLayoutQrcodeOther.width = (int) (scale * ScreenUtils.dpToPx(67));
            flLayoutQrcodeOther.height = (int) (scale * ScreenUtils.dpToPx(67));


            FrameLayout.LayoutParams flLayoutQrcodeMe = (FrameLayout.LayoutParams) binding.ivCodeMe.getLayoutParams();
            flLayoutQrcodeMe.width = (int) (scale * ScreenUtils.dpToPx(31));
            flLayoutQrcodeMe.height = (int) (scale * ScreenUtils.dpToPx(31));

            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * scale);

            // The "-1" branch shows only the user's own head view and puts the first line of
            // desList into tvWord1, so desList must not be empty there.
            if (TextUtils.equals(id, "-1")) {
                binding.llayoutHeadOther.setVisibility(View.GONE);
                binding.flayoutHeadMe.setVisibility(View.VISIBLE);
                binding.tvWord2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * scale);
                binding.tvWord1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * scale);
                // The first line gets rich-text treatment with a size hint of 45 scaled units;
                // buildShareItems then skips this line for the own poster.
                binding.tvWord1.setText(RichTextUtils.buildRichText(desList.get(0), binding.tvWord1, scale * 45));

                String nickname = PreferenceHelper.getInstance().getString("user_nickname");
                binding.tvName.setText("扫码查看" + nickname + "的2018");
            } else {
                FrameLayout.LayoutParams flLayoutMe = (FrameLayout.LayoutParams) binding.ivHeadMe.getLayoutParams();
                flLayoutMe.width = (int) (scale * ScreenUtils.dpToPx(37));
                flLayoutMe.height = (int) (scale * ScreenUtils.dpToPx(37));

                FrameLayout.LayoutParams flLayoutOther = (FrameLayout.LayoutParams) binding.ivHeadOther.getLayoutParams();
                flLayoutOther.width = (int) (scale * ScreenUtils.dpToPx(37));
                flLayoutOther.height = (int) (scale * ScreenUtils.dpToPx(37));

                // Overlaps the second avatar with the first by shifting it a quarter of its width
                // less than a full width; for example, 37dp at scale 1 on 3x is 111px, giving a
                // 83px margin.
                flLayoutOther.leftMargin = flLayoutOther.width * 3 / 4;

                binding.tvName.setText("扫码查看你们的故事");
                binding.tvLikeness.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 * scale);
                binding.tvLikeness.setText(likeness);
                binding.flayoutHeadMe.setVisibility(View.GONE);
                binding.llayoutHeadOther.setVisibility(View.VISIBLE);

                String uid = PreferenceHelper.getInstance().getString("USER_ID");
                String headerUrl = PreferenceHelper.getInstance().getString("user_avatar");
                ClusterNodeCache.getInstance().loadCoverFaceById(uid, headerUrl, binding.ivHeadMe);

                // The other avatar is filled only when the cluster row exists; otherwise
                // ivHeadOther keeps whatever it showed before.
                ClusterDB cluster = ClusterDB.queryByClusterID(id);
                if (cluster != null) {
                    ClusterNodeCache.getInstance().showNodeCover(cluster.parse(), binding.ivHeadOther);
                }
            }

            // Runs after scale is computed above, so the list text sizes use the final poster
            // width.
            adapter.setModels(buildShareItems(desList, TextUtils.equals(id, "-1")));


            HashMap<String, String> params = new HashMap<>();

            // The requested QR code points to a different page for the own poster than for the
            // shared poster.
            if (TextUtils.equals(id, "-1")) {
                params.put("page", "pages/active/index");
            } else {
                params.put("page", "pages/active/we2018");
            }

            // The response is loaded into ivCode with an 80dp placeholder size. Only after the
            // image arrives is the user's avatar drawn into the small centre view and qrcodeReady
            // raised, which unlocks sharing and saving.
            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/mini/qrcode"), params, new ResultCallback<Integer, MiniQrcodeBean>() {

                @Override
                public void result(Integer code, MiniQrcodeBean response) {
                    ImageLoader.loadWithPlaceholderCallback(response.data.url, binding.ivCode, ScreenUtils.dpToPx(80), new ResultCallback<Integer, Drawable>() {

                        @Override
                        public void result(Integer code, Drawable drawable) {
                            binding.ivCode.setImageDrawable(drawable);

                            String uid = PreferenceHelper.getInstance().getString("USER_ID");
                            String headerUrl = PreferenceHelper.getInstance().getString("user_avatar");
                            ClusterNodeCache.getInstance().loadCoverFaceById(uid, headerUrl, binding.ivCodeMe);

                            qrcodeReady = true;
                        }
                    });
                }
            });
        });
    }

    /**
     * Builds the preview rows at 13sp times scale. For example, with desList ["a","b","c"], the
     * own poster gives b, c, "......", because its first line already sits in tvWord1. The shared
     * poster gives "2018年", a, b, c, "......".
     */
    private ArrayList<CementModel<?>> buildShareItems(List<String> desList, boolean own) {
        ArrayList<CementModel<?>> cmList = new ArrayList<>();
        for (int i = 0; i < desList.size(); ++i) {
            // Index 0 is dropped only for the own poster.
            if (!own || i >= 1) {
                cmList.add(new MemoryShareModel(desList.get(i), 13 * scale));
            }
        }

        if (!own) {
            cmList.add(0, new MemoryShareModel("2018年", 13 * scale));
        }
        // The trailing ellipsis row is always appended, even when desList is empty.
        cmList.add(new MemoryShareModel("......", 13 * scale));
        return cmList;
    }


    /**
     * Written from the QR image callback and read by every share and save handler; it is never
     * reset once true.
     */
    private boolean qrcodeReady;

    @Override
    public void initView() {
        // Inflated with a null parent and bound through data binding; both contentView and binding
        // come from here.
        contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_memory_share, null);
        binding = DataBindingUtil.bind(contentView);
    }

    @Override
    public void onPopDismiss() {

    }

    public void show() {
        showPopup();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the cached JPEG when nothing changed; otherwise it captures the poster, writes it at
     * quality 100 and recycles the bitmap.
     */
    private File saveSharePoster() {
        // For example, posterId "-1" gives "memoryposter-1.jpg", so each poster id keeps its own
        // file in the download directory.
        String dateStr = "memoryposter" + posterId + ".jpg";
        File dir = MeetConfigs.getPicDownloadDir();
        File file = new File(dir, dateStr);

        // Reuse needs both a clean flag and an existing file; a deleted file forces a rewrite even
        // when imageDirty is false.
        if (!imageDirty && file != null && file.exists()) {
            return file;
        }

        try {
            file.createNewFile();
            OutputStream out = new FileOutputStream(file);
            Bitmap bitmap = captureView(binding.flayoutClipRoot);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            bitmap.recycle();

            // Cleared only after the stream is closed, so a failed write leaves the flag set and
            // the next call tries again.
            imageDirty = false;

        } catch (IOException e) {
            // On IOException the same File object is still returned to the caller.
            e.printStackTrace();
        }
        return file;
    }
}
