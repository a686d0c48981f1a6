/*
 * Shows a share-progress card inflated from a layout. It has a description line, a percentage text
 * that collapses when empty, and a CircleProgressBar that shows an image loaded from a local file
 * path. Rotation on the progress bar is turned off once at setup.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

import java.io.File;

public class HomeShareProgressView extends FrameLayout{

	private TextView shareNameView;
	private TextView progressView;
	private CircleProgressBar progressBar;
	private ImageView arrowView;
	private TextView newGatherView;

	public HomeShareProgressView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public HomeShareProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeShareProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_home_load_progress, this);
		shareNameView = findViewById(R.id.txt_share_name);
		progressView = findViewById(R.id.txt_share_progress);
		progressBar = findViewById(R.id.circleProgresBar);
		arrowView = findViewById(R.id.iv_arrow_direction);
		newGatherView = findViewById(R.id.tv_new_gather_num);
		progressBar.setRotate(false);
	}

	public void setImageUri(String path){
		// A null or empty path is ignored, leaving the previous image in place.
		if(!TextUtils.isEmpty(path)) {
			progressBar.setImageURI(Uri.fromFile(new File(path)));
		}
	}

	public void setShareDes(String des){
		shareNameView.setText(des);
	}

	public void setTxtShareProgress(String percent){
		// Null or empty text collapses the view with GONE; any other text makes it visible.
		progressView.setVisibility(TextUtils.isEmpty(percent) ? GONE : VISIBLE);
		progressView.setText(percent);
	}
}
