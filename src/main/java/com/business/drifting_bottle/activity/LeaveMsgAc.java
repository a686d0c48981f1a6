/*
 * Full-screen screen over a blurred image where the user reads the top comments on an item and
 * leaves a new one. It reads the item guid, the user's image guid, the peer uid and the image URL
 * from Intent extras. initData wires the listeners, builds a four-column grid that ends in a
 * footer, and then loads the top comments into the adapter. Sending a comment posts it through
 * CommentTopApi and reloads the top comments on success. Tapping a comment that has an image opens
 * a preview through the router, and avatar saves reported through ObserverFacade refresh the
 * avatar view until onDestroy unregisters the listener.
 */
package com.business.drifting_bottle.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.UserChatBinding;
import com.business.drifting_bottle.api.CommentTopApi;
import com.business.drifting_bottle.api.LeaveMsgApi;
import com.business.drifting_bottle.helper.AvatarUploader;
import com.business.drifting_bottle.model.LeaveMsgFooterModel;
import com.business.drifting_bottle.model.LeaveMsgItemModel;
import com.business.router.MeetRouter;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.toast.SafeCalls;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ImageUtil;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LeaveMsgAc extends BaseBindActivity<UserChatBinding> implements
		View.OnClickListener, LeaveMsgItemModel.ItemClickListener {

	private String TAG = LeaveMsgAc.class.getSimpleName();
	/**
	 * Avatar size in pixels, which grid items also use as their size.
	 */
	private int avatarSize = ScreenUtils.dpToPx(53.0F);
	private int itemSize = avatarSize;
	private GridLayoutManager layoutManager;
	private SimpleCementAdapter adapter;
	/**
	 * Set once when the activity is constructed, so every top-comment request, including reloads
	 * after sending, passes this same value.
	 */
	private long startTime = System.currentTimeMillis();
	private String userId = PreferenceHelper.getInstance().getString("USER_ID");
	/**
	 * Horizontal space left when four avatars share the screen width, which the item decoration
	 * splits into per-column offsets. For example, a width of 1080 with 159 px avatars gives 1080
	 * - 636 = 444.
	 */
	private float spacing = (float) ScreenUtils.getScreenWidth() - avatarSize * 4;

	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	protected int getLayoutId(Bundle savedInstanceState) {
		return R.layout.ac_leave_msg;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setStatusBarTransparent();
		setStatusBarColor(Color.parseColor("#D8000000"));

		// bind listeners
		bindListeners();

		// The recycler and adapter are created here. This call must run before loadTopComments, whose
		// callback writes into the adapter.
		setupViews();

		loadTopComments();
	}

	private void loadTopComments() {
		// Without a guid nothing is requested, and the list keeps only its footer.
		if (getIntent() == null
				|| TextUtils.isEmpty(getIntent().getStringExtra("key_of_guid"))) {
			MDLog.i(TAG, "previous page provide invalid guid");
			return;
		}
		String authorImgGuid = getIntent().getStringExtra("key_of_my_img_guid");
		// A missing image guid ends the screen, because the request needs it.
		if (StringUtils.isEmpty(authorImgGuid)) {
			ToastUtils.show("myGuid is null");
			finish();
			return;
		}
		CommentTopApi.getTopCommentData(authorImgGuid,
				getIntent().getStringExtra("key_of_guid"),
				startTime + "",
				new ResultCallback<Integer, CommentTopApi>() {
					@Override
					public void result(Integer integer, CommentTopApi commentTopApi) {
						if (isDestroyed()) {
							return;
						}
						// An empty or incomplete response leaves the adapter as it was.
						if (commentTopApi == null || commentTopApi.getData() == null ||
								commentTopApi.getData().getSingles() == null ||
								commentTopApi.getData().getSingles().size() == 0) {
							return;
						}
						List<CementModel<?>> models = toItemModels(commentTopApi.getData().getSingles());
						// updateDataList replaces the list, so a reload after sending shows the
						// fresh set rather than appending to the old one.
						adapter.updateDataList(models);
						// A valid more entry is added as one extra grid cell after the comments.
						if (commentTopApi.getData().getMore() != null
								&& commentTopApi.getData().getMore().isLegalData()) {
							LeaveMsgItemModel moreItem = new LeaveMsgItemModel(
									avatarSize,
									itemSize,
									commentTopApi.getData().getMore(),
									LeaveMsgAc.this
							);
							adapter.addModel(moreItem);
						}
					}
				},
				new ResultCallback<Integer, String>() {
					@Override
					public void result(Integer integer, String s) {
						if (isDestroyed()) {
							return;
						}
						MDLog.e(TAG, "get comment top data failed,error:" + s + ",error code:" + integer);
					}
				}
		);
	}

	private List<CementModel<?>> toItemModels(
			List<CommentTopApi.CommentTopData.SingleComment> singles
	) {
		List<CementModel<?>> items = new ArrayList<>();
		for (int i = 0, count = singles.size(); i < count; i++) {
			// The index i is passed so each item model is built with its position in the list.
			LeaveMsgItemModel item = new LeaveMsgItemModel(avatarSize, itemSize, singles.get(i), i, this);
			items.add(item);
		}
		return items;
	}

	private void setupViews() {
		setupRecycler();
		String userName = PreferenceHelper.getInstance().getString("user_nickname");
		if (!TextUtils.isEmpty(userName)) {
			binding.userNameText.setText(userName);
		}
		// The uploader is built with its auth dialog turned off before it is asked to verify the
		// avatar.
		AvatarUploader uploader = new AvatarUploader.Builder(this)
				.setShowAuthDialog(false).build();
		uploader.verifyAvatar();
		loadBlurBackground();
		// Focus is requested 200 ms later through a post on the edit view, not at once.
		binding.inputEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				binding.inputEdit.requestFocus();
			}
		}, 200L);
	}


	private void loadBlurBackground() {
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("key_of_img_url"))) {
			ImageLoader.loadBitmap(this,
					getIntent().getStringExtra("key_of_img_url"),
					new ImageLoader.BitmapCallback() {
						@Override
						public void onBitmap(Bitmap bitmap) {
							if (isDestroyed()) {
								return;
							}
							// The loaded bitmap is blurred before it is shown behind the content,
							// and the destroyed check above keeps it off a dead view.
							Bitmap blur = ImageUtil.blur(bitmap, 1f, 25f);
							MDLog.i(TAG, "get blur bitmap");
							binding.blurImage.setImageBitmap(blur);
						}
					}
			);
		}
	}


	private void setupRecycler() {
		binding.recyclerView.setLayoutManager(getLayoutManager());
		adapter = new SimpleCementAdapter();
		// The footer is added before any comments arrive, and the span lookup below makes it fill
		// all four columns.
		adapter.addFooter(new LeaveMsgFooterModel());
		binding.recyclerView.setAdapter(adapter);

		binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// NO_POSITION (-1) gets no offsets.
				if (parent.getChildAdapterPosition(view) >= 0) {
					GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
					int column = layoutParams.getSpanIndex();
					// With spacing 444, columns 0 to 3 get left offsets of 88, 66, 44 and 22, from
					// factors 0.2, 0.15, 0.1 and 0.05, and every cell gets a bottom offset of 88.
					outRect.left = (int) (((column + 1) * 0.2F - column * 0.25F) * spacing);
					outRect.bottom = (int) (spacing / 5);
				}
			}
		});
		// getLayoutManager returns the same instance that was set on the recycler, so this span
		// lookup applies to the visible grid.
		getLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// 消息页底部view占四列
				if (adapter.getItemViewType(position) ==
						CementModel.hashInt(R.layout.item_leave_msg_footer)) {
					return 4;
				}
				return 1;
			}
		});
	}

	/**
	 * Creates the four-column GridLayoutManager on first use and returns that same instance
	 * afterwards.
	 */
	private GridLayoutManager getLayoutManager() {
		if (layoutManager == null) {
			layoutManager = new GridLayoutManager(this, 4);
		}
		return layoutManager;
	}


	private void bindListeners() {
		binding.closeImage.setOnClickListener(this);
		binding.avatarImage.setOnClickListener(this);
		binding.sendText.setOnClickListener(this);
		// input edit
		binding.inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the input at 125 characters, so pasting 130 trims the last 5. The delete
				// fires this watcher again, but the length is then 125 and nothing more is
				// removed.
				if (s.length() > 125) {
					s.delete(125, s.length());
				}
			}
		});

		// This listener stays registered until onDestroy unregisters it.
		ObserverFacade.register(keyboardListener);
	}

	/**
	 * 点击图片
	 */
	@Override
	public void onItemClick(View v, int position, CommentTopApi.CommentTopData.SingleComment item) {
		// Comments without an image URL open nothing.
		if (item == null || StringUtils.isEmpty(item.getImg_url())) {
			return;
		}
		showImagePreview(item);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this,v);
		// Clicks are dispatched by view id: close finishes the screen and send posts the typed
		// text.
		if (v.getId() == R.id.iv_close) {
			finish();
		} else if (v.getId() == R.id.iv_user_avatar) {

		} else if (v.getId() == R.id.tv_send_msg) {
			sendMessage();
		}
	}

	private void sendMessage() {
		if (getIntent() == null || binding.inputEdit == null || binding.inputEdit.getText() == null) {
			return;
		}
		// Empty text is rejected with a message, and no request is made.
		if (TextUtils.isEmpty(binding.inputEdit.getText().toString())) {
			SafeCalls.logMessage("内容不能为空");
			return;
		}
		String guid = getIntent().getStringExtra("key_of_guid");
		String toUserId = getIntent().getStringExtra("key_of_peer_uid");
		String imgGuid = getIntent().getStringExtra("key_of_my_img_guid");
		CommentTopApi.commitSingleComment(guid, imgGuid, binding.inputEdit.getText().toString(), toUserId, "0",
				new ResultCallback<Integer, LeaveMsgApi>() {
					@Override
					public void result(Integer integer, LeaveMsgApi leaveMsgApi) {
						if (isDestroyed()) {
							return;
						}
						SafeCalls.logMessage("留言成功");
						// The input is cleared only after the server reports success.
						binding.inputEdit.setText("");
						// The top comments are loaded again, so the new one shows in the list.
						loadTopComments();
					}
				}, null);
	}

	private void showImagePreview(final CommentTopApi.CommentTopData.SingleComment item) {
		if (item == null) {
			return;
		}
		// Inflated without a parent, this view is filled with the comment's avatar, name, time and
		// content and is handed to the router together with the image.
		View view = LayoutInflater.from(this).
				inflate(R.layout.layout_imgbrowser_bottle1, null);
		ImageLoader.loadUrl(item.getAvatar(), (ImageView) view.findViewById(R.id.iv_explore_head));
		view.findViewById(R.id.iv_explore_head).setOnClickListener(new View.OnClickListener() {
			@Instrumented
			@Override
			public void onClick(View view) {
				VdsAgent.onClick(this,view);
				openUserProfile(item);
			}
		});
		((TextView) view.findViewById(R.id.tv_explore_name)).setText(
				"从\"" + item.getUser_name() + "星\"发出");
		try {
			// pub_time is multiplied by 1000 because the formatter takes milliseconds, so it is
			// treated as seconds. If formatting throws, the time text keeps its layout value.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			((TextView) view.findViewById(R.id.tv_explore_time)).setText(sdf.format(item.getPub_time() * 1000L));
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(item.getContent())) {
			view.findViewById(R.id.tv_explore_content).setVisibility(View.GONE);
		} else {
			TextView tvContent = (TextView) view.findViewById(R.id.tv_explore_content);
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(item.getContent());
		}

		// Only the image URL and the built view are passed, and the other arguments are null.
		MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicWithBottle(
				item.getImg_url(), null, null, view, null);

	}

	/**
	 * 根据用户id打开用户详情
	 *
	 * @param singleComment 评论数据
	 */
	private void openUserProfile(CommentTopApi.CommentTopData.SingleComment singleComment) {
		MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(singleComment.getUid());
	}

	/**
	 * When an avatar save is reported through ObserverFacade, the new URL is loaded into the
	 * avatar view.
	 */
	private AvatarUploader.AvatarSaveListener keyboardListener = new AvatarUploader.AvatarSaveListener() {

		@Override
		public void onAvatarSaved(String s, boolean b) {
			ImageLoader.loadUrlWithDefaults(s, binding.avatarImage);
		}

	};

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in bindListeners, so no later avatar save
		// reaches this screen's views.
		ObserverFacade.unregister(keyboardListener);
		super.onDestroy();
	}
}
