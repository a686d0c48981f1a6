/*
 * Binds one comment on a signal into a list row and wires all of its taps. bindItem picks one of
 * two layouts: a comment whose content equals a fixed text gets a large picture with a score
 * badge, and any other comment gets a small thumbnail with a score label. Both layouts fill in the
 * avatar, name, time, content and like count. A like tap first updates the comment's thumbsup
 * counts locally, then calls the like API, and in the callback sends a like message built from the
 * comment and the three signal fields. A comment-button tap goes to the listener set through
 * setOnModelListener, which receives a SignalCommentIM from buildSignalIM.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.bean.sendbean.SignalCommentIM;
import com.business.chat.helper.ChatTimeFormatter;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.api.CommentThumbsupLikeApi;
import com.business.drifting_bottle.api.SignalCommentsApi;
import com.business.drifting_bottle.databinding.ItemFeedBinding;
import com.business.router.MeetRouter;
import com.business.router.bean.ImgBrowserSignalBean;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SignalCommentModel extends CementModel<SignalCommentModel.ViewHolder> {
	/**
	 * Receives comment-button taps. It may stay null, and then those taps do nothing.
	 */
	private ItemActionListener listener;
	public SignalCommentsApi.Comment comment;
	/**
	 * Only the comment whose id equals this one shows the link label.
	 */
	private String highlightCommentId;
	/**
	 * Compared with the comment's uid to hide the score on the viewer's own comments. Compared
	 * with signalOwn to decide which image guid goes on which side of the match.
	 */
	private String myUid;
	private String signalOwn;
	private String signalMatchGuid;
	private String signalMatchUrl;
	
	public SignalCommentModel(SignalCommentsApi.Comment comment, String highlightCommentId, String myUid, String signalOwn, String signalMatchGuid, String signalMatchUrl) {
		this.comment = comment;
		this.highlightCommentId = highlightCommentId;
		this.myUid = myUid;
		this.signalOwn = signalOwn;
		this.signalMatchGuid = signalMatchGuid;
		this.signalMatchUrl = signalMatchUrl;
	}
	
	@Override
	public void bindData(@NonNull ViewHolder holder) {
		bindItem(holder);
	}
	
	public void bindItem(@NonNull ViewHolder holder) {
		final SignalCommentModel.ViewHolder finalHolder = holder;
		super.bindData(finalHolder);
		// TextUtils.equals treats two nulls as equal, so a null highlight id also matches a
		// comment whose id is null.
		finalHolder.binding.tvLink.setVisibility(TextUtils.equals(comment.getCommentid(), highlightCommentId) ? View.VISIBLE : View.GONE);
		ImageLoader.loadResized(comment.getAvatar(), finalHolder.binding.ivHead, ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(40));
		// The verified badge appears only when the flag is exactly 1.
		finalHolder.binding.ivTuralyHead.setVisibility(comment.getAvatarVerified() == 1 ? View.VISIBLE : View.GONE);
		finalHolder.binding.tvName.setText(comment.getUser_name());
		finalHolder.binding.tvTime.setText(ChatTimeFormatter.formatMessageTime(comment.getTime()));
		finalHolder.binding.tvContent.setVisibility(TextUtils.isEmpty(comment.getContent()) ? View.GONE : View.VISIBLE);
		finalHolder.binding.tvContent.setText(comment.getContent());
		
		// Large-picture layout: the small score row is hidden and the score moves into a badge
		// over the picture.
		if (isSpecialComment()) {
			finalHolder.binding.ivPic.setVisibility(View.VISIBLE);
			ImageLoader.loadResized(comment.getImg_url_s(), finalHolder.binding.ivPic, ScreenUtils.dpToPx(156), ScreenUtils.dpToPx(156));
			finalHolder.binding.llayoutScore.setVisibility(View.GONE);
			// The viewer's own comment shows no badge, so its badge click listener is never
			// attached.
			if (TextUtils.equals(myUid, comment.getUid())) {
				finalHolder.binding.flayoutScore.setVisibility(View.GONE);
			} else {
				finalHolder.binding.flayoutScore.setVisibility(View.VISIBLE);
				// A friend flag of 1 shows a fixed label with the friend icon instead of a
				// percentage.
				if (comment.getFriend() == 1) {
					finalHolder.binding.tvScore.setText("好友");
					finalHolder.binding.tvScore.setCompoundDrawablesWithIntrinsicBounds(
							finalHolder.itemView.getContext().getResources().getDrawable(R.drawable.icon_signal_friend), null, null, null);
				} else {
					// For example, a score of 0.876 becomes "87%", and 1.0 becomes "99%" through
					// toPercent.
					finalHolder.binding.tvScore.setText(toPercent(comment.getScore()) + "%");
					finalHolder.binding.tvScore.setCompoundDrawablesWithIntrinsicBounds(
							finalHolder.itemView.getContext().getResources().getDrawable(R.drawable.icon_photo), null, null, null);
				}
				
				finalHolder.binding.flayoutScore.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// Below 0.8 the badge tap does nothing. For example, a score of 0.876
						// opens the detail screen and 0.79 does not.
						if (comment.getScore() >= 0.8) {
							// The guid order depends on who owns the signal. The owner passes
							// (comment image, comment guid), and anyone else passes (signal match
							// guid, comment image).
							if (TextUtils.equals(myUid, signalOwn)) {
								ActivityStarter.startActivity(MatchScoreDetailAc.newIntentByGuids(comment.getMy_img(), comment.getGuid()));
							} else {
								ActivityStarter.startActivity(MatchScoreDetailAc.newIntentByGuids(signalMatchGuid, comment.getMy_img()));
							}
						}
					}
				});
				
			}
			
			finalHolder.binding.ivPic.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					openOriginPic(v);
				}
			});
		} else {
			// Thumbnail layout: the badge and the large picture are hidden, and the whole small
			// score row becomes the tap target.
			finalHolder.binding.flayoutScore.setVisibility(View.GONE);
			finalHolder.binding.ivPic.setVisibility(View.GONE);
			finalHolder.binding.llayoutScore.setVisibility(View.VISIBLE);
			ImageLoader.loadResized(comment.getImg_url_s(), finalHolder.binding.ivOrigin, ScreenUtils.dpToPx(28), ScreenUtils.dpToPx(28));
			
			// As in the other layout, no score label appears on the viewer's own comment.
			if (TextUtils.equals(myUid, comment.getUid())) {
				finalHolder.binding.tvMatchScore.setVisibility(View.GONE);
			} else {
				finalHolder.binding.tvMatchScore.setVisibility(View.VISIBLE);
				if (comment.getFriend() == 1) {
					finalHolder.binding.tvMatchScore.setText("好友");
				} else {
					finalHolder.binding.tvMatchScore.setText(toPercent(comment.getScore()) + "%");
				}
			}
			
			finalHolder.binding.llayoutScore.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					openOriginPic(v);
				}
			});
		}
		
		// Redraws the like state from the comment data each bind, so a recycled row shows this
		// comment's counts.
		refreshThumbsup(finalHolder);
		
		finalHolder.binding.llayoutUser.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(comment.getUid());
			}
		});
		
		finalHolder.binding.ivLike.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Likes can only be added. A second tap on an already liked comment does nothing,
				// and there is no unlike path.
				if (comment.getThumbsup().getLiked() != 1) {
					// Updates the count locally before the request so the row changes at once. The
					// change stays even if the request fails.
					comment.getThumbsup().setLiked(1);
					comment.getThumbsup().setTotal(comment.getThumbsup().getTotal() + 1);
					refreshThumbsup(finalHolder);
					CommentThumbsupLikeApi.fetchNetData(comment.getCommentid(), new ResultCallback<Integer, CommentThumbsupLikeApi>() {
						@Override
						public void result(Integer code, CommentThumbsupLikeApi api) {
							DriftingBottleMesIM driftingBottleMesIM = new DriftingBottleMesIM();
							driftingBottleMesIM.guid = comment.getGuid();
							driftingBottleMesIM.myGuid = comment.getMy_img();
							driftingBottleMesIM.imageURL = comment.getGuid_url();
							driftingBottleMesIM.myImageURL = comment.getMy_img_url();
							driftingBottleMesIM.commentID = comment.getCommentid();
							driftingBottleMesIM.signalOwn = signalOwn;
							driftingBottleMesIM.signalMatchGuid = signalMatchGuid;
							driftingBottleMesIM.signalMatchUrl = signalMatchUrl;
							// scene is set to 1 only for comments in the thumbnail layout. The
							// large-picture layout leaves the message's default.
							if (!isSpecialComment()) {
								driftingBottleMesIM.scene = 1;
							}
							driftingBottleMesIM.sendSignalLikeMes(myUid, comment.getUid());
						}
					}, null);
				}
			}
		});
		finalHolder.binding.ivComment.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (listener != null) {
					// The position is read at tap time, not at bind time, so it follows later list
					// changes.
					listener.onActionClick(finalHolder.getAdapterPosition(), SignalCommentModel.this, buildSignalIM());
				}
			}
		});
		
	}
	
	/**
	 * Builds the picture-browser bean from the comment, then fills the two match sides according
	 * to whether the viewer owns the signal. The view's context is cast to Activity, so it must be
	 * one.
	 */
	private void openOriginPic(View v) {
		ImgBrowserSignalBean bean = new ImgBrowserSignalBean();
		bean.path = comment.getImg_url();
		bean.thumb = comment.getImg_url_s();
		bean.uid = comment.getUid();
		bean.avatar = comment.getAvatar();
		bean.name = comment.getUser_name();
		bean.time = comment.getTime();
		bean.score = comment.getScore();
		// The owner sees the comment's image as their own side and the comment's guid as the other
		// side. Anyone else sees the comment's image as the other side and the signal's match
		// image as their own.
		if (TextUtils.equals(myUid, signalOwn)) {
			bean.myGuid = comment.getMy_img();
			bean.myImgUrl = comment.getImg_url();
			bean.guid = comment.getGuid();
			bean.imgUrl = comment.getGuid_url();
		} else {
			bean.guid = comment.getMy_img();
			bean.imgUrl = comment.getImg_url();
			bean.myGuid = signalMatchGuid;
			bean.myImgUrl = signalMatchUrl;
		}
		MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicSignal((Activity) v.getContext(), bean, v);
	}
	
	/**
	 * Holds the same fields as the like message but in SignalCommentIM form. The score is narrowed
	 * to float.
	 */
	private SignalCommentIM buildSignalIM() {
		SignalCommentIM signalCommentIM = new SignalCommentIM(comment.getGuid(), comment.getMy_img(), comment.getGuid_url(), comment.getMy_img_url(), (float) comment.getScore());
		signalCommentIM.signalOwn = signalOwn;
		signalCommentIM.signalMatchGuid = signalMatchGuid;
		signalCommentIM.signalMatchUrl = signalMatchUrl;
		if (!isSpecialComment()) {
			signalCommentIM.scene = 1;
		}
		signalCommentIM.commentID = comment.getCommentid();
		return signalCommentIM;
	}
	
	/**
	 * Null-safe, so any caller may pass a holder that is no longer set.
	 */
	private void refreshThumbsup(SignalCommentModel.ViewHolder holder) {
		if (holder != null) {
			holder.binding.tvLikeNum.setText(comment.getThumbsup().getTotal() + "人赞过");
			// INVISIBLE rather than GONE keeps the label's space when the total is 0, so the
			// layout does not shift after the first like.
			holder.binding.tvLikeNum.setVisibility(comment.getThumbsup().getTotal() == 0 ? View.INVISIBLE : View.VISIBLE);
			holder.binding.ivLike.setSelected(comment.getThumbsup().getLiked() == 1);
		}
	}
	
	// Score as a percentage, capped at 99
	private int toPercent(double score) {
		// The cast truncates. 0.999 gives 99, and 1.0 gives 100, which the cap then lowers to 99.
		int percent = (int) (score * 100);
		if (percent >= 100) {
			percent = 99;
		}
		return percent;
	}
	
	// Comments with this fixed text show the picture large with a score badge
	private boolean isSpecialComment() {
		return TextUtils.equals("冒了个泡", comment.getContent());
	}
	
	@Override
	public int getLayoutRes() {
		return R.layout.item_signal_comment;
	}
	
	@NonNull
	@Override
	public CementAdapter.ViewHolderCreator<SignalCommentModel.ViewHolder> getViewHolderCreator() {
		return new CementAdapter.ViewHolderCreator<SignalCommentModel.ViewHolder>() {
			@NonNull
			@Override
			public ViewHolder create(@NonNull View v) {
				return new ViewHolder(v);
			}
		};
	}
	
	public void setOnModelListener(ItemActionListener listener) {
		this.listener = listener;
	}
	
	public interface ItemActionListener {
		void onActionClick(int pos, SignalCommentModel model, SignalCommentIM signalCommentIM);
	}
	
	/**
	 * Inner class, so each holder keeps a reference to the model that created it. The item view is
	 * bound to ItemFeedBinding.
	 */
	public class ViewHolder extends CementViewHolder {
		public ItemFeedBinding binding;
		
		public ViewHolder(View itemView) {
			super(itemView);
			binding = DataBindingUtil.bind(itemView);
		}
	}
}
