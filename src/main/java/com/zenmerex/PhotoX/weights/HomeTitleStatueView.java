/*
 * Builds a home title bar padded below the status bar, with a title text and two icons. Clicks on
 * the icons go to an optional TitleStatueListener as onMore or onTakePicture. A start and an end
 * RgbColor can be stored on the view.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

import java.io.Serializable;

public class HomeTitleStatueView extends FrameLayout implements View.OnClickListener {

	private ImageView moreView;
	private ImageView takePictureView;
	private TextView titleView;
    
	private RgbColor startColor;
	private RgbColor endColor;

	private TitleStatueListener clickListener;

	public HomeTitleStatueView(Context context) {
		super(context);
		initView();
	}

	public HomeTitleStatueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HomeTitleStatueView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Padding is set before inflation so all inflated content sits below the status bar.
		setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
		LayoutInflater.from(getContext()).inflate(R.layout.view_home_title_status, this);
		takePictureView = findViewById(R.id.iv_take_picture);
		moreView = findViewById(R.id.iv_more);
		titleView = findViewById(R.id.tv_title_name);
		bindClickListeners();
	}

	private void bindClickListeners() {
		moreView.setOnClickListener(this);
		takePictureView.setOnClickListener(this);
	}
    
	public void setTitleName(@NonNull String titleName) {
		titleView.setText(titleName);
	}
    
	public void setStartColor(RgbColor startColor) {
		this.startColor = startColor;
	}
    
	public void setEndColor(RgbColor endColor) {
		this.endColor = endColor;
	}

	public void setClickListener(TitleStatueListener onTitleStatueListener) {
		this.clickListener = onTitleStatueListener;
	}

	public interface TitleStatueListener{
		void onTakePicture();
		void onMore();
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Without a listener, clicks on either icon are dropped.
		switch (view.getId()) {
			case R.id.iv_more:
				if (clickListener != null) {
					clickListener.onMore();
				}
				break;
			case R.id.iv_take_picture:
				if (clickListener != null) {
					clickListener.onTakePicture();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Holds three int colour channels, which are stored as given with no range enforced. It is
	 * Serializable, so it can be passed in bundles or intents.
	 */
	public static class RgbColor implements Serializable {

		/**
		 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
		 * the class.
		 */
		private static final long serialVersionUID = -5622430447403753564L;

		int r;
		int g;
		int b;

		public RgbColor(int r, int g, int b) {
			this.r = r;
			this.g = g;
			this.b = b;
		}
	}
}
