/*
 * Builds an overlay title bar for picking photos. It has a top bar with back, title and a right
 * icon, and a bottom area with a send button and an optional share target. show() makes it visible
 * and slides the top bar down and the bottom button up. hide() disables the buttons and slides
 * them out, then on the end of the top animation sets GONE, resets the title and calls onHidden.
 * Clicks are passed to an AlbumTitleListener or ShareSendListener. Whether the send button sends
 * or opens members depends on the text set through showShareTarget.
 */
package com.zenmerex.PhotoX.weights;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.util.ImageLoadHelper;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class HomeAlbumTitleView extends FrameLayout implements View.OnClickListener{
	private View leftClickArea;

	private View topLayout;

	private View bottomButton;

	private TextView titleView;

	private TranslateAnimation showTopAnim;
	private TranslateAnimation showBottomAnim;
	private TranslateAnimation hideTopAnim;
	private TranslateAnimation hideBottomAnim;

	private ImageView rightIcon;
	private TextView sendView;
	private TextView hintView;

	/**
	 * Text to send. When it is non-empty, tv_send calls onSend with it instead of onMembersClick.
	 */
	private String pendingText;

	private Activity activity;

	private AlbumTitleListener listener;
	private ShareSendListener shareSendListener;
	/**
	 * Gates every setWhiteStatusBar call made while showing and hiding.
	 */
	private boolean changeStatusBar = true;
	/**
	 * When false, show() and hide() switch state at once without animations.
	 */
	public boolean animated = true;
	private LinearLayout membersLayout;

	private ImageView headIcon;
	private TextView nameView;
	private ImageView membersIcon;

	public HomeAlbumTitleView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public HomeAlbumTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeAlbumTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// The cast requires an Activity context; any other Context type throws here.
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.layout_home_album_title,this,true);
		View flayout_top = findViewById(R.id.flayout_top);
		// Top padding equal to the status bar height keeps the bar content below the status bar.
		flayout_top.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
		bottomButton = findViewById(R.id.btn_bottom);
		topLayout = findViewById(R.id.flayout_top);
		titleView = findViewById(R.id.bar_tv_title);
		setTitle("");
		titleView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
		leftClickArea = findViewById(R.id.bar_flayout_left_click);
		ImageView leftIcon = findViewById(R.id.bar_iv_left_icon);
		leftIcon.setImageResource(R.drawable.ic_basebar_back);
		rightIcon = findViewById(R.id.bar_iv_right_icon);
		rightIcon.setImageResource(R.drawable.icon_more_white);
		sendView = findViewById(R.id.tv_send);
		hintView = findViewById(R.id.tv_hint);
		membersLayout = findViewById(R.id.llayout_memebers);
		membersIcon = findViewById(R.id.iv_memebers);
		headIcon = findViewById(R.id.iv_head);
		nameView = findViewById(R.id.tv_name);
		leftClickArea.setOnClickListener(this);
		findViewById(R.id.bar_flayout_right_click).setOnClickListener(this);
		sendView.setOnClickListener(this);
		// Registering makes topLayout clickable so it takes taps; its id reaches the default
		// branch and does nothing.
		topLayout.setOnClickListener(this);
		// Hidden until show() is called.
		this.setVisibility(GONE);
		// Slides from one full own height above (-1) down to its place; fillAfter holds the end
		// position.
		showTopAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,-1f, Animation.RELATIVE_TO_SELF,0f);
		showTopAnim.setFillAfter(true);
		showTopAnim.setDuration(300);
		showTopAnim.setInterpolator(new LinearInterpolator());

		hideTopAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,-1f);

		hideTopAnim.setFillAfter(true);
		hideTopAnim.setDuration(300);
		hideTopAnim.setInterpolator(new LinearInterpolator());

		showBottomAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,1f, Animation.RELATIVE_TO_SELF,0f);
		showBottomAnim.setFillAfter(true);
		showBottomAnim.setDuration(300);
		showBottomAnim.setInterpolator(new LinearInterpolator());

		hideBottomAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,1f);
		// Only the top animation has an end listener. Both hide animations last 300 ms, so the
		// view goes GONE as the bottom slide also finishes.
		hideTopAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (changeStatusBar) {
					setWhiteStatusBar(android.R.color.white);
				}
				HomeAlbumTitleView.this.setVisibility(GONE);
				setTitle("");
				if (listener != null) {
					listener.onHidden();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		hideBottomAnim.setFillAfter(true);
		hideBottomAnim.setDuration(300);
		hideBottomAnim.setInterpolator(new LinearInterpolator());

	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			case R.id.bar_flayout_left_click:
				hide();
				break;
			case R.id.bar_flayout_right_click:
				if (listener != null) {
					listener.onRightClick();
				}
				break;
			case R.id.tv_send:
				// tv_send means send while a share target with text is set, and open members
				// otherwise.
				if (!TextUtils.isEmpty(pendingText)) {
					if (shareSendListener != null) {
						shareSendListener.onSend(pendingText);
					}
				} else if (listener != null) {
					listener.onMembersClick();
				}
				break;
			// This case only fires after showShareTarget has registered the members layout.
			case R.id.llayout_memebers:
				if (listener != null) {
					listener.onMembersClick();
				}
				break;
			default:
				break;
		}
	}

	public void setRightBtn(int rightIcon) {
		// A positive resource id replaces the icon. Otherwise the old image stays, and the button
		// is made INVISIBLE, keeping its space, and not clickable.
		if (rightIcon > 0) {
			ImageView rightImage = findViewById(R.id.bar_iv_right_icon);
			rightImage.setImageResource(rightIcon);
		}
		findViewById(R.id.bar_flayout_right_click).setClickable(rightIcon>0);
		findViewById(R.id.bar_flayout_right_click).setVisibility(rightIcon>0? VISIBLE:INVISIBLE);
	}

	public void show() {
		this.setVisibility(VISIBLE);
		if (changeStatusBar) {
			setWhiteStatusBar(R.color.transparent);
		}
		// Re-enables the clicks that hide() turned off.
		leftClickArea.setClickable(true);
		bottomButton.setClickable(true);
		if (animated) {
			topLayout.startAnimation(showTopAnim);
			bottomButton.startAnimation(showBottomAnim);
		}
	}

	public void hide() {
		// Disabled first so a second tap during the 300 ms slide-out cannot start another hide.
		leftClickArea.setClickable(false);
		bottomButton.setClickable(false);
		if (animated) {
			topLayout.startAnimation(hideTopAnim);
			bottomButton.startAnimation(hideBottomAnim);
		} else {
			if (changeStatusBar) {
				setWhiteStatusBar(android.R.color.white);
			}
			HomeAlbumTitleView.this.setVisibility(GONE);
			setTitle("");
			if (listener != null) {
				listener.onHidden();
			}
		}
	}

	public void setOnHomeAlbumTitleListener(AlbumTitleListener onHomeAlbumTitleListener) {
		listener = onHomeAlbumTitleListener;
	}
	public void setOnHomeAlbumTitleListenerExpand(ShareSendListener shareSendListener) {
		this.shareSendListener = shareSendListener;
	}

	public void setTitle(String title) {
		// Empty, null or "0" shows the plain prompt. A count such as "3" is placed in the
		// selected-count text.
		if (!TextUtils.isEmpty(title) && !TextUtils.equals("0", title)) {
			titleView.setText("已选择 " + title +" 张照片");
		} else {
			titleView.setText("选择照片");
		}
	}

	private void setStatusBarTheme(boolean dark) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			View decorView = activity.getWindow().getDecorView();
			if (decorView != null) {
				// From API 23, clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives light status bar
				// icons for dark=true, and setting it gives dark icons otherwise.
				int vis = decorView.getSystemUiVisibility();
				if (dark) {
					vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				} else {
					vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				decorView.setSystemUiVisibility(vis);
			}
		}
	}

	private void setWhiteStatusBar(int colorId) {
	}
	public void setChangeStatus(boolean able) {
		changeStatusBar = able;
	}

	public interface AlbumTitleListener {
		void onRightClick();
		void onHidden();
		void onMembersClick();
	}

	public interface ShareSendListener {
		void onSend(String text);
	}

	public TextView getSendView() {
		return sendView;
	}

	public TextView getHintView() {
		return hintView;
	}

	public ImageView getTopRightIcon() {
		return rightIcon;
	}

	/**
	 * 展示成员头像以及名字
	 * @param avatarUrl   成员头像
	 * @param widthHeightPair   成员头像宽高
	 * @param nickName    成员名称
	 */
	public void showShareTarget(String avatarUrl, float[] widthHeightPair, String nickName, String pendingText) {
		// Setting this switches tv_send from members to sending; the members layout becomes
		// visible and clickable only from here.
		this.pendingText = pendingText;
		membersLayout.setVisibility(VISIBLE);
		ImageLoadHelper.loadImage(avatarUrl, widthHeightPair, -1, 0.0F, 0.0F, headIcon);
		nameView.setText("发送给\"" + nickName + "\"");
		membersLayout.setOnClickListener(this);
	}
}
