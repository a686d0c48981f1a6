/*
 * Bridges a crop request to UCrop. onCreate reads the source path, request code and maximum size
 * from the intent. On a fresh start it launches UCrop with a 1:1 ratio, hidden bottom controls, a
 * black toolbar and JPEG output to a new file in the app cache directory. When the crop returns
 * OK, it passes the output path to the CropPhotoListener2 and CropPhotoListener obtained from
 * ObserverFacade. It finishes itself whatever the result.
 */
package com.component.localwork;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.component.util.ObserverFacade;
import com.component.util.UiUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropResultActivity extends AppCompatActivity {

    private static final String TAG = "CropResultActivity";
    String sorucePath;
    int requrstCode;
    public static final String KEY_MAX_WIDTH = "max_width";
    public static final String KEY_MAX_HEIGHT = "max_height";
    public static final String KEY_REQUEST_CODE = "request_code";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sorucePath = getIntent().getStringExtra("input");
        // The millisecond timestamp gives each crop its own file, for example
        // meet_crop_<millis>.jpg.
        String timeStr = "meet_crop_" + System.currentTimeMillis() + ".jpg";
        String destinationFileName = timeStr;

        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setToolbarColor(Color.BLACK);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);


        // Read on every create, including recreation, so the request code and source path are set
        // again before the result arrives.
        requrstCode = getIntent().getIntExtra(KEY_REQUEST_CODE, 0);
        // Skipped after recreation so UCrop is not launched a second time; the result of the first
        // launch still comes back to onActivityResult.
        if (savedInstanceState == null) {
        // Width and height default to -1 when the intent has no size extras.
        UCrop.of(Uri.fromFile(new File(sorucePath)), Uri.fromFile(new File(UiUtils.getApp().getCacheDir(), destinationFileName)))
                .withAspectRatio(1f, 1f).withMaxResultSize(getIntent().getIntExtra(KEY_MAX_WIDTH, -1),
                getIntent().getIntExtra(KEY_MAX_HEIGHT, -1))
                .withOptions(options)
                .start(this);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 获得intent返回的result code

        if (resultCode == RESULT_OK && requestCode == 69) {

            // CropPhotoListener2 is notified first and gets the request code that CropPhotoHelper
            // put in the intent.
            ObserverFacade.get(CropPhotoListener2.class).complete(requrstCode, sorucePath, UCrop.getOutput(data).getPath());
            ObserverFacade.get(CropPhotoListener.class).complete(sorucePath, UCrop.getOutput(data).getPath());


            Log.i(TAG, "onActivityResult: " + UCrop.getOutput(data).getPath());
        }
        // Runs for every result, so a cancelled or failed crop closes this activity without
        // notifying either listener.
        finish();

    }

}
