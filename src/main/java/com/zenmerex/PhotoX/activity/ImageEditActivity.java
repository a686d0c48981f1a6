package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.activity.BaseActivity;
import com.component.util.ImageUtil;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.zenmerex.PhotoX.callbacks.StringResultListener;
import com.zenmerex.PhotoX.util.DisplayUtils;
import com.zenmerex.PhotoX.weights.ImageEditView;

import java.io.File;

/**
 * Crops a picture to the poster's 9:16 box: the picture fills the screen, ImageEditView marks the
 * box, and "完成" saves the part under the box and hands its uri to the StringResultListener
 * (code 0).
 */
public class ImageEditActivity extends BaseActivity {

    private ImageView imageView;
    private ImageEditView editView;
    private Bitmap bitmap;

    public static void start(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra("key_path", imagePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editView = new ImageEditView(this);
        root.addView(editView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView cancel = new TextView(this);
        cancel.setText("取消");
        cancel.setTextColor(Color.WHITE);
        cancel.setPadding(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        TextView done = new TextView(this);
        done.setText("完成");
        done.setTextColor(Color.WHITE);
        done.setPadding(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
        done.setOnClickListener(this::onDoneClick);
        root.addView(done, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        setContentView(root);

        bitmap = ImageUtil.decodeFile(getIntent().getStringExtra("key_path"));
        if (bitmap == null) {
            ToastUtils.show("图片加载失败");
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    final void onDoneClick(View view) {
        if (bitmap == null) {
            return;
        }
        // The box as ImageEditView lays it out: 297dp wide, aspectRatio times as high, centred.
        float cropWidth = DisplayUtils.dpToPx(297.0F);
        float cropHeight = (int) (cropWidth * editView.aspectRatio);
        float centerX = editView.getWidth() / 2f;
        float centerY = editView.getHeight() / 2f;
        RectF box = new RectF(centerX - cropWidth / 2, centerY - cropHeight / 2, centerX + cropWidth / 2, centerY + cropHeight / 2);
        // Back from view to bitmap coordinates through the inverse of the image matrix.
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapRect(box);
        int left = Math.max(0, (int) box.left);
        int top = Math.max(0, (int) box.top);
        int right = Math.min(bitmap.getWidth(), (int) box.right);
        int bottom = Math.min(bitmap.getHeight(), (int) box.bottom);
        if (right <= left || bottom <= top) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        File file = new File(getCacheDir(), "poster_bg_" + System.currentTimeMillis() + ".jpg");
        if (ImageUtil.saveBitmap(cropped, file, Bitmap.CompressFormat.JPEG)) {
            ObserverFacade.get(StringResultListener.class).onResult(0, Uri.fromFile(file).toString());
        }
        finish();
    }
}
