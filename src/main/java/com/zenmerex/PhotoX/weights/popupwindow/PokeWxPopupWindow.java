/*
 * Shows a sheet for sending a poke: a face preview, a head image and a short editable comment.
 * bindPoke stores the PhotoUploadBean that syncComment keeps filled with the trimmed comment,
 * loadImage fills the head image and sets imageReady, and show() resets the comment to the first
 * preset text. The send entry does nothing until imageReady is true; it then writes a JPEG of the
 * head image and passes the comment to PokeSendListener.onSend. onPopDismiss clears the image and
 * imageReady so each opening needs a fresh load.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.business.router.constant.MeetConfigs;
import com.component.network.callback.ResultCallback;
import com.component.ui.popup.BasePopup;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.weights.UpDownBaseView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.PhotoUploadBean;
import com.zenmerex.PhotoX.databinding.CommentInputBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PokeWxPopupWindow extends BasePopup implements View.OnClickListener {

    private CommentInputBinding binding;
    private PokeSendListener listener;
    private PhotoUploadBean pokeInfo;


    //输入框最大长度
    private static final int MAX_LENGTH = 12;

    /**
     * Set only when a loaded drawable matches the requested url and cleared on dismiss; the send
     * click is ignored while false.
     */
    private boolean imageReady;

    /**
     * Index into texts; refresh steps it forward and wraps after the last entry, and show() resets
     * it to 0.
     */
    private int textIndex = 0;

    private String[] texts = new String[]{"hi～还记得这张照片嘛？", "小样～有种戳回来啊！", "喂～这张照片你有嘛？", ""};

    public PokeWxPopupWindow(Activity context) {
        super(context);
        binding = DataBindingUtil.bind(contentView);
        binding.doLayout.setOnClickListener(this);
        binding.commentRefreshImage.setOnClickListener(this);
        binding.rootView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });

        binding.commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the comment at 12 characters: pasting 15 keeps the first 12. The delete
                // re-enters this callback with length 12, so the check falls through and
                // syncComment still runs for the shortened text.
                if (editable.length() > MAX_LENGTH) {
                    editable.delete(MAX_LENGTH, editable.length());
                }
                syncComment();
            }
        });

    }


    /**
     * syncComment has no effect until pokeInfo is set here; the same bean goes to scanFaceView,
     * which is refreshed each time the comment changes.
     */
    public void bindPoke(String userId, String userName, String photoId, String path, float[] picRatio, int faceLeft, int faceTop, PhotoUploadBean pokeInfo) {
        this.pokeInfo = pokeInfo;

        binding.scanFaceView.bindFace(userId, userName, photoId, path, picRatio, faceLeft, faceTop);
        binding.scanFaceView.setPokeInfoBean(pokeInfo);
    }


    public void loadImage(final String url, final float[] picRatio, float maxWidthDip, float maxHeightDip) {
        binding.headImage.post(new Runnable() {
            @Override
            public void run() {
                ImageLoadHelper.loadImage(url, picRatio, -1, maxWidthDip, maxHeightDip, binding.headImage.getImageView(), new ResultCallback<String, Drawable>() {
                    @Override
                    public void result(String tag, Drawable result) {
                        applyImage(tag, result);
                    }

                    public void applyImage(String tag, Drawable result) {
                        // Results whose tag differs from this request's url are dropped, so only
                        // the matching load sets the drawable and marks imageReady.
                        if (TextUtils.equals(tag, url)) {
                            binding.headImage.getImageView().setImageDrawable(result);
                            imageReady = true;
                        }
                    }
                });
            }
        });


    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_poke_wx, null);
    }

    @Override
    public void onPopDismiss() {
        imageReady = false;
        binding.headImage.getImageView().setImageDrawable(null);
        binding.rootView.hideImmediately();
    }

    public void setOnPopListener(PokeSendListener listener) {
        this.listener = listener;
    }

    public interface PokeSendListener {
        void onSend(String comment);
    }

    public void show() {
        showPopup();
        // Each opening starts from the first preset text; refreshText also copies it into pokeInfo
        // when one is bound.
        textIndex = 0;
        refreshText();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootView.show();
            }
        });
    }

    private void refreshText() {
        binding.commentEdit.setText(texts[textIndex]);
        binding.commentEdit.clearFocus();
        syncComment();
    }

    private void syncComment() {
        if (pokeInfo != null) {
            pokeInfo.comment = binding.commentEdit.getText().toString().trim();
            binding.scanFaceView.setPokeInfoBean(pokeInfo);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_comment_refresh:
                // With four entries the index runs 0, 1, 2, 3 and then wraps back to 0.
                textIndex++;
                if (textIndex >= texts.length) {
                    textIndex = 0;
                }
                refreshText();
                break;

            case R.id.flayout_do:
                // Returns without hiding, so tapping send before the image is ready leaves the
                // sheet open.
                if (!imageReady) {
                    return;
                }
                if (listener != null) {
                    // The screenshot is written before onSend, and only when a listener is set;
                    // the sheet hides either way.
                    saveScreenshot();
                    listener.onSend(binding.commentEdit.getText().toString().trim());
                }
                binding.rootView.hide();
                break;

            default:
                break;
        }
    }

    /**
     * 截屏
     */
    private Bitmap captureView(View view) {
        // Draws the view at its current width and height into an ARGB_8888 bitmap; the caller
        // recycles it after compressing.
        Bitmap screenshotBmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshotBmp);
        view.draw(canvas);
        return screenshotBmp;
    }


    private File saveScreenshot() {
        // The name is fixed, so each send overwrites the previous image in the download directory;
        // FileOutputStream truncates an existing file.
        File file = new File(MeetConfigs.getPicDownloadDir(), "pokewx.jpg");
        try {
            file.createNewFile();
            OutputStream outputStream = new FileOutputStream(file);
            Bitmap screenBitmap = captureView(binding.headImage.getImageView());
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            screenBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
