/*
 * Renders a share poster from a cluster id, a list of text lines, a QR code URL and a likeness
 * text, all read from Intent extras, and lets the user save it as a JPEG. initData loads the QR
 * image, fills the header and preview list through bindShareList and buildPreviewModels, and arms
 * a long press on the root layout. The long press opens the save popup only after the QR callback
 * has set imageLoaded. Saving captures the whole root layout through captureView, writes it to the
 * download directory and registers it with the media store.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.business.router.constant.MeetConfigs;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.MemoryShareModel;
import com.zenmerex.PhotoX.databinding.ShareCardBinding;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.weights.popupwindow.ImageSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MemoryShareActivity extends BaseBindActivity<ShareCardBinding> {

    private static String clusterIdExtraKey ="key_clusterid";
    private static String shareListExtraKey ="key_sharelist";
    private static String qrCodeUrlExtraKey ="key_qrcode_url";
    private static String likenessExtraKey = "key_likeness";

    /**
     * This is the only adapter for the preview list, and bindShareList replaces its whole data
     * set.
     */
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    private ArrayList<String> shareList;
    private ImageSaver popupWindow;
    private String clusterId;
    /**
     * Set only in the QR load callback; it gates saving so that the captured poster includes the
     * code.
     */
    private boolean imageLoaded;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_memory_share;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        clusterId = getIntent().getStringExtra(clusterIdExtraKey);
        shareList = getIntent().getStringArrayListExtra(shareListExtraKey);
        // Loads the QR code at 110dp with a placeholder. The callback's code value is not checked:
        // whatever drawable arrives is set and marks the image as loaded.
        ImageLoader.loadWithPlaceholderCallback(getIntent().getStringExtra(qrCodeUrlExtraKey), binding.ivCode, ScreenUtils.dpToPx(110), new ResultCallback<Integer, Drawable>() {
            @Override
            public void result(Integer code, Drawable data) {
                binding.ivCode.setImageDrawable((Drawable) data);
                imageLoaded = true;
            }
        });
        binding.recyclerviewPreview.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerviewPreview.setAdapter(adapter);
        // If the share list extra is missing, the preview stays empty and the header keeps its
        // layout defaults.
        bindShareList(clusterId, shareList);

        binding.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageLoaded) {
                    showSavePopup();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * The popup is created once and reused, but its save listener is replaced on every call.
     */
    private synchronized void showSavePopup() {
        if (popupWindow == null) {
            popupWindow = new ImageSaver(this);
            popupWindow.setPopupTitle("保存海报到本地");
        }
        popupWindow.setOnSaveListener(new ImageSaver.OnSaveListener() {
            @Override
            public void onSaveClick() {
                // The file name depends only on clusterId, so saving the same poster again reuses
                // the file. createNewFile returns false when the file exists, and FileOutputStream
                // then truncates it.
                String imgName = "memoryposter" + clusterId + ".jpg";
                File file = new File(MeetConfigs.getPicDownloadDir(), imgName);
                try {
                    file.createNewFile();

                    OutputStream fOut = new FileOutputStream(file);
                    // Captures the root layout at its current on-screen size, so the saved image
                    // matches what is shown, including the QR code.
                    Bitmap pictureBitmap = captureView(binding.rootLayout);
                    pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut); // 将Bitmap压缩成JPEG编码，质量为100%存储
                    fOut.flush();
                    fOut.close();
                    // Recycling frees the pixel memory once compress has written it, so the bitmap
                    // must not be used after this.
                    pictureBitmap.recycle(); // 释放Bitmap

                    try {

                        // Copies the saved file into the system image collection. A
                        // FileNotFoundException here is only printed, and the scan broadcast and
                        // toast still follow.
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), imgName, "Meet");

                    } catch (FileNotFoundException e) {

                        e.printStackTrace();

                    }
                    // 最后通知图库更新

                    sendBroadcast(new Intent(

                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    ToastUtils.show("保存成功");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        popupWindow.show();
    }

    public void bindShareList(String clusterId, List<String> shareList) {
        // A null list leaves every view untouched, including the header visibility.
        if (shareList==null) return;
        // "-1" selects the single-person header, and the first line goes into tvWord1 as rich
        // text. Any other id shows both avatars and the likeness extra instead.
        if (TextUtils.equals(clusterId,"-1")){
            binding.llayoutHeadOther.setVisibility(View.GONE);
            binding.flayoutHeadMe.setVisibility(View.VISIBLE);
            if (shareList.size()>0)
            binding.tvWord1.setText(RichTextUtils.buildRichText(shareList.get(0),binding.tvWord1, 39));

        } else{
            binding.tvLikeness.setText(getIntent().getStringExtra(likenessExtraKey));
            binding.flayoutHeadMe.setVisibility(View.GONE);
            binding.llayoutHeadOther.setVisibility(View.VISIBLE);
            String userId = PreferenceHelper.getInstance().getString("USER_ID");
            String avatar = PreferenceHelper.getInstance().getString("user_avatar");
            ClusterNodeCache.getInstance().loadCoverFaceById(userId,avatar,binding.ivHeadMe);
            ClusterNodeCache.getInstance().showNodeCover(ClusterDB.queryByClusterID(clusterId).parse(),binding.ivHeadOther);
        }
        // The "-1" test is repeated here so the builder knows whether the first entry already
        // appears in the header.
        adapter.updateDataList(buildPreviewModels(shareList,TextUtils.equals(clusterId,"-1")));
    }

    /**
     * For the user's own poster the first entry is skipped because the header shows it; otherwise
     * "2018" is put first, and a trailing "......" is always added. For example, [a, b, c] gives
     * [b, c, ......] when isMe and [2018, a, b, c, ......] otherwise. An empty list gives [......]
     * or [2018, ......].
     */
    private ArrayList<CementModel<?>> buildPreviewModels(List<String> shareList,boolean isMe){
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < shareList.size(); i++) {
            if (isMe && i<1){
                continue;
            }
            models.add(new MemoryShareModel(shareList.get(i),15f));
        }
        if (!isMe){
            models.add(0,new MemoryShareModel("2018",15f));
        }
        models.add(new MemoryShareModel("......",15f));
        return models;
    }

    /**
     * 调用此方法传入layout，得到相应的bitmap
     */
    public Bitmap captureView(View view) {
        // Width and height come from the last layout pass, so the view must already be laid out
        // with a non-zero size. ARGB_8888 uses four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // draw renders the view with its background and all children into the bitmap through the
        // canvas.
        view.draw(canvas);
        return bitmap;
    }

}
