/*
 * Shows the list row for a match that is still running or has no result: an animated ring around a
 * centre image, plus a tappable analysis text. Callers can set the rootVisible and animating flags
 * at any time. Each setter stores its flag and applies it only while a ViewHolder is bound.
 * bindItem reapplies both flags, so the state survives recycling. The centre image comes from
 * imageSource, with a built-in drawable used when the source is a guide url.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.drifting_bottle.weight.MatchingAnimView;
import com.business.drifting_bottle.weight.QuickGuideView;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SignalMatchEmptyModel extends CementModel<SignalMatchEmptyModel.ViewHolder> {

	/**
	 * Holds the holder only between bind and unbind. Both update methods skip the views while it
	 * is null.
	 */
	private ViewHolder viewHolder;
	private boolean rootVisible;
	private boolean animating;
	private String imageSource;

	public SignalMatchEmptyModel(String imageSource) {
		this.imageSource = imageSource;
	}

	@Override
	public void bindData(@NonNull ViewHolder holder) {
		bindItem(holder);
	}
	@Override
	public void unbind(@NonNull ViewHolder holder) {
		unbindItem(holder);
	}

	public void bindItem(@NonNull ViewHolder holder) {
		super.bindData(holder);
		this.viewHolder = holder;
		// The stored flags are reapplied on every bind, because setters called while unbound
		// changed only the fields.
		updateRootVisibility();
		updateAnim();
		if (QuickGuideView.isGuideUrl(imageSource)) {
			holder.matchingView.setCenterImg(R.drawable.bg_guide_quick_use);
		} else {
			holder.matchingView.setCenterImg(imageSource);
		}
		holder.analysisText.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Navigation happens only for sources that are neither http urls nor guide urls.
				// The holder's context is cast to Activity, so it must be one.
				if (!imageSource.startsWith("http") && !QuickGuideView.isGuideUrl(imageSource)) {
					SignalSendActivity.checkGuidAndNavigate(imageSource, (Activity) holder.itemView.getContext(), null, true);
				}
			}
		});
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
		updateAnim();
	}

	private void updateAnim() {
		if (viewHolder == null) {
			return;
		}
		// The ring is shown and animated only while animating is true. Otherwise it is hidden and
		// its animation stopped.
		if (animating) {
			viewHolder.matchingView.setVisibility(View.VISIBLE);
			viewHolder.matchingView.startScaleAnimation();
		} else {
			viewHolder.matchingView.setVisibility(View.GONE);
			viewHolder.matchingView.stopAnimation();
		}
	}

	private void updateRootVisibility() {
		if (viewHolder != null) {
			viewHolder.root.setVisibility(rootVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
		updateRootVisibility();
	}

	public void unbindItem(@NonNull ViewHolder holder) {
		super.unbind(holder);
		// Cleared so later setter calls do not touch a view that now belongs to another row.
		this.viewHolder = null;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_signal_match_empty;
	}

	@NonNull
	@Override
	public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
		return new CementAdapter.ViewHolderCreator<ViewHolder>() {
			@NonNull
			@Override
			public ViewHolder create(@NonNull View v) {
				return new ViewHolder(v);
			}
		};
	}

	public class ViewHolder extends CementViewHolder {
		private MatchingAnimView matchingView;
		private View root;
		private TextView analysisText;

		public ViewHolder(View itemView) {
			super(itemView);
			root = itemView.findViewById(R.id.flayout_root);
			analysisText = itemView.findViewById(R.id.tv_analysis);
			matchingView = itemView.findViewById(R.id.matching_view);
			// The ring is sized to 130dp and scales by 1.8.
			matchingView.setCircleSizeAndScale(ScreenUtils.dpToPx(130), 1.8f);
		}
	}
}
