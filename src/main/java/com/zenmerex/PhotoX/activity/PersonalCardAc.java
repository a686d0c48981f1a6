/*
 * Shows the user's personal card (avatar, nickname, up to five tag images and a mini-program QR
 * code) and turns it into a shareable JPEG. initData fills the views from preferences and two
 * network calls, and the share button is enabled only once the QR image has loaded. Tapping it
 * opens a single reused ShareWxDialog, whose three callbacks route back here. The first request
 * renders the card container to a file on disk and caches it in imageFile. Later share requests
 * reuse that file, while saving to the gallery is skipped once imageSaved is set.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.support.BitmapEncoder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.MiniQrcodeBean;
import com.zenmerex.PhotoX.bean.api.ShareSignalTagApi;
import com.zenmerex.PhotoX.databinding.ShareCardBinding2;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.weights.dialog.ShareWxDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ShareWxDialog.ShareListener so that the dialog's buttons call straight back into
 * onShareToFriend, onShareToCircle and onSavePhoto.
 */
public class PersonalCardAc extends BaseBindActivity<ShareCardBinding2> implements ShareWxDialog.ShareListener {

    private static final String logTag = PersonalCardAc.class.getSimpleName();

    public static Intent newIntent(Context context) {
        return new Intent(context, PersonalCardAc.class);
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_personal_card;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The status bar goes transparent before setupUserInfo runs, and that method pushes the
        // back button down by the status bar height.
        setStatusBarTransparent();

        setClickListeners();

        setupUserInfo();

        loadTagImages();

        loadQrCode();
    }

    private void setClickListeners() {
        // Returning false leaves the long press unconsumed, so the event is not handled here.
        binding.ivShareQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        binding.tvSharePersonalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareWxDialog dialog = getShareDialog();
                dialog.show();
            }
        });

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Created lazily by getShareDialog and then reused, so every tap shows the same dialog with
     * this activity as its listener.
     */
    private ShareWxDialog shareDialog;
    private ShareWxDialog getShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareWxDialog(this);
            shareDialog.setListener(this);
        }
        return shareDialog;
    }

    private void setupUserInfo() {
        // The cast assumes the back button's parent is a LinearLayout, and the top margin is set
        // to the status bar height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.ivBack.getLayoutParams();
        layoutParams.topMargin = UiUtils.getStatusBarHeight();
        binding.ivBack.setLayoutParams(layoutParams);
        // Avatar URL and nickname come from the "user_avatar" and "user_nickname" preference keys,
        // not from a network call.
        ImageLoader.loadUrlWithDefaults(PreferenceHelper.getInstance().getString("user_avatar"), binding.ivPersonAvatar);
        binding.tvPersonName.setText(PreferenceHelper.getInstance().getString("user_nickname"));
    }

    private void loadQrCode() {
        // This loading state is dismissed by hideLoadingOverlay only inside the QR image callback,
        // together with enabling the share button.
        showClickableLoading();
        Map<String, String> param = new HashMap<>();
        // The server is asked for a QR code pointing at the mini-program page path given here.
        param.put("page", "pages/usercard/usercard");
        NetworkHelper.postSimple(
                APIConfigForMeet.getUrl("/share/mini/qrcode"),
                param,
                new ResultCallback<Integer, MiniQrcodeBean>() {
                    @Override
                    public void result(Integer integer, MiniQrcodeBean bean) {
                        // bean and bean.data are dereferenced without a check, so the response
                        // must carry data.url.
                        ImageLoader.loadWithPlaceholderCallback(bean.data.url, binding.ivShareQrCode,
                                200, new ResultCallback<Integer, Drawable>() {
                                    @Override
                                    public void result(Integer integer, Drawable drawable) {
                                        // Skips the view updates if the activity is already
                                        // finishing when the image arrives.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        hideLoadingOverlay();
                                        binding.tvSharePersonalCard.setAlpha(1f);
                                        binding.tvSharePersonalCard.setEnabled(true);
                                    }
                                });
                    }
                });
    }

    private void loadTagImages() {
        ShareSignalTagApi.getTagImgsData(
                new ResultCallback<Integer, ShareSignalTagApi>() {
                    @Override
                    public void result(Integer integer, ShareSignalTagApi shareSignalTagApi) {
                        // On any missing level of the response, the five tag slots are left
                        // exactly as the layout defines them.
                        if (shareSignalTagApi == null || shareSignalTagApi.getData() == null || shareSignalTagApi.getData().getImages() == null) {
                            return;
                        }
                        List<ShareSignalTagApi.TagData.TagImage> images = shareSignalTagApi.getData().getImages();
                        // Only the first five images are kept because there are five slots;
                        // subList returns a view of the original list.
                        List<ShareSignalTagApi.TagData.TagImage> displayImages = images.subList(0, Math.min(5, images.size()));
                        ImageView[] signalImgs = new ImageView[]{binding.ivImgSing1, binding.ivImgSing2, binding.ivImgSing3, binding.ivImgSing4, binding.ivImgSing5};
                        View[] signalBgs = new View[]{binding.viewSignalBg1, binding.viewSignalBg2, binding.viewSignalBg3, binding.viewSignalBg4, binding.viewSignalBg5};
                        TextView[] tvTags = new TextView[]{binding.tvTag1, binding.tvTag2, binding.tvTag3, binding.tvTag4, binding.tvTag5};
                        // Every slot index 0 to 4 is visited. With 3 images, slots 0 to 2 get an
                        // image, tag text and background alpha 0.77, while slots 3 and 4 get "?"
                        // and alpha 1.
                        for (int i = 0; i < 5; i++) {
                            if (i < displayImages.size()) {
                                ImageLoader.loadUrlWithDefaults(displayImages.get(i).getImg_url(), signalImgs[i]);
                                tvTags[i].setText(displayImages.get(i).getTag());
                                signalBgs[i].setAlpha(0.77f);
                            } else {
                                tvTags[i].setText("?");
                                signalBgs[i].setAlpha(1f);
                            }
                        }
                    }
                },
                new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String s) {
                        // A failure is only logged, and the slots keep their layout defaults.
                        MDLog.e(logTag, "getTagImgsData error:" + s + ",code:" + integer);
                    }
                });
    }

    @Override
    public void onShareToFriend() {
        // With no cached file, generation runs with action 1, and its subscriber makes the same
        // shareImageToTimeline call this branch makes directly.
        if (imageFile == null) {
            generateShareImage(1);
        } else {
            MiniProgramUtil.shareImageToTimeline(imageFile);
        }
    }

    @Override
    public void onShareToCircle() {
        // Action 2 maps to shareImageToChat, mirroring the direct call used when a file is already
        // cached.
        if (imageFile == null) {
            generateShareImage(2);
        } else {
            MiniProgramUtil.shareImageToChat(imageFile);
        }
    }

    /**
     * Becomes true only after a successful insert into MediaStore. Neither the error path nor a
     * new generation resets it.
     */
    private boolean imageSaved;
    @Override
    public void onSavePhoto() {
        // A new image is rendered whenever no file is cached or the cached one was never saved, so
        // a file made for sharing is replaced before it is saved.
        if (imageFile == null || !imageSaved) {
            generateShareImage(0);
        } else {
            ToastUtils.show("保存成功");
        }
    }

    /**
     * The most recently rendered share image. It is replaced by every successful generation and
     * set to null on the error path.
     */
    private File imageFile;
    private void generateShareImage(final int action) {
        // The overlay is hidden again in both the success and the error consumer, unless the
        // activity has been destroyed by then.
        showLoadingOverlay();
        Flowable
                .just("")
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String s) throws Exception {
                        // Captures the card container as currently laid out, so the QR and tag
                        // images appear only if they have loaded by now.
                        Bitmap bitmap = BitmapEncoder.fromView(binding.cardContainer);
                        try {
                            long now = System.currentTimeMillis();
                            // The name is "share_" plus the yyyy-MM-dd date plus "_" plus the
                            // epoch millis plus ".jpg", so each generation writes a new file in
                            // the download directory.
                            String fileName = "share_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)) + "_" + now + ".jpg";
                            File myCaptureFile = new File(MeetConfigs.getPicDownloadDir(), fileName);
                            FileOutputStream bos = new FileOutputStream(myCaptureFile);
                            // The finally block closes the stream even if compress or flush
                            // throws.
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                            MDLog.i(logTag, "save img suc");
                            return myCaptureFile;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File imageFile) throws Exception {
                        // Once the activity is destroyed its views and toasts are no longer
                        // useful, so the result is dropped without touching the state.
                        if (isDestroyed()) {
                            return;
                        }
                        hideLoadingOverlay();
                        // Caches the new file so later share taps can skip regeneration.
                        PersonalCardAc.this.imageFile = imageFile;
                        if (action == 1) {
                            MiniProgramUtil.shareImageToTimeline(PersonalCardAc.this.imageFile);
                        } else {
                            if (action == 2) {
                                MiniProgramUtil.shareImageToChat(PersonalCardAc.this.imageFile);
                            } else {
                                // For action 0, a file already saved to the gallery is not
                                // inserted a second time.
                                if (imageSaved) {
                                    ToastUtils.show("保存成功");
                                    return;
                                }
                                // The description passed to insertImage is the EXIF timestamp as
                                // text, or the current time when the EXIF value is zero or
                                // negative.
                                long time = PhotoUtils.getExifTimestamp(PersonalCardAc.this.imageFile.getAbsolutePath());
                                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), PersonalCardAc.this.imageFile.getAbsolutePath(),
                                        PersonalCardAc.this.imageFile.getName(),
                                        (time <= 0 ? System.currentTimeMillis() : time) + "");
                                ToastUtils.show("保存成功");
                                // Set only after insertImage returns, so a throw from the insert
                                // leaves it false and the next save retries.
                                imageSaved = true;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDestroyed()) {
                            return;
                        }
                        hideLoadingOverlay();
                        // Clearing the cache makes the next share or save request render the card
                        // again.
                        imageFile = null;
                    }
                });
    }
}
