/*
 * Bottom-right icon that saves the current photo's file into the system gallery through MediaStore
 * and then shows a success toast.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ImageView;

import com.component.ui.webview.ScreenUtils;
import com.component.util.ToastUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.callbacks.FaceView;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class SavePosterButton extends BrowserOverlay {

    public SavePosterButton(FaceView faceView) {
        super(faceView);
        ImageView saveButton = new ImageView(activity);
        saveButton.setImageResource(R.drawable.icon_save_poster);

        view = saveButton;
        view.setOnClickListener(v -> onSaveClick());
    }

    @Override
    int getLayoutRes() {
        return 0;
    }

    @Override
    void initParams() {
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(10));
    }

    void onSaveClick() {
        // 保存到相册
        saveToGallery(new File(host.getCurrentPhoto().originUrl));
    }

    private void saveToGallery(File file) {
        try {
            // originUrl is treated as a local file path; the title is the file name and the
            // description is the EXIF timestamp as text, and a FileNotFoundException returns
            // before the broadcast and the toast.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), "" + PhotoUtils.getExifTimestamp(file.getAbsolutePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Asks the media scanner to index the file so gallery apps pick it up.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtils.show("保存成功");
    }
}
