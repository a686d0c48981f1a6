/*
 * Shows the header row of a match result: the user's avatar and name, the matched image, and a
 * date and place line. The location string selects the case. A guide url gets fixed labels, an
 * empty value or http url hides the labels, and any other value is treated as a POI guid and
 * looked up through PoiProvider. The lookup result is posted to the main thread and applied
 * through showLocation and showDate only while a holder is still bound. Tapping the info block
 * opens the score detail once setResult has supplied a result.
 */
package com.business.drifting_bottle.model;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.databinding.MatchResultItemBinding;
import com.business.drifting_bottle.weight.QuickGuideView;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.WarpPoiRecord;
import com.business.router.protocol.PoiProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class SignalMatchHeadModel extends CementModel<SignalMatchHeadModel.ViewHolder> {

	private ViewHolder viewHolder;
	/**
	 * Doubles as the matched image url and as the POI guid passed to the lookup.
	 */
	private String location;
	private SignalMatchResultApi.SignalItem result;

	public SignalMatchHeadModel(String location) {
		this.location = location;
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
		ImageLoader.loadUrl(AccountUtils.getAvatar(), holder.binding.headImage);
		holder.binding.nameText.setText(AccountUtils.getUserName());
		ImageLoader.loadUrl(location, holder.binding.matchImage);
		// The guide case is checked first, so a guide url never reaches the http check.
		if (QuickGuideView.isGuideUrl(location)) {
			holder.binding.timeText.setVisibility(View.VISIBLE);
			holder.binding.localText.setVisibility(View.VISIBLE);
			holder.binding.timeText.setText("3月2日");
			holder.binding.localText.setText("日本冲绳");
		} else if (TextUtils.isEmpty(location) || location.startsWith("http")) {
			holder.binding.timeText.setVisibility(View.GONE);
			holder.binding.localText.setVisibility(View.GONE);
		} else {
			// The lookup casts the row's context to LifecycleOwner, so the list must be hosted in
			// one.
			loadLocation(location);
		}

		// result is read at tap time, so a setResult call made after binding still takes effect
		// without a rebind.
		holder.binding.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (result != null) {
					ActivityStarter.startActivity(MatchScoreDetailAc.newIntentFromMatchResults(result, null));
				}
			}
		});

	}

	private void loadLocation(String poiGuid) {
		MeetRouter.fetchRouter(PoiProvider.class)
				.poiGet((LifecycleOwner) viewHolder.itemView.getContext(), new String[]{poiGuid}, new Result<List<WarpPoiRecord>>() {

					@Override
					public void result(List<WarpPoiRecord> records) {
						// Posting moves the view updates onto the main thread, whichever thread
						// delivers the records.
						MainThreadTasks.post(new Runnable() {
							@Override
							public void run() {
								// Only the first record is used. An empty or null list leaves the
								// labels as they were.
								if (records != null && records.size() > 0) {
									WarpPoiRecord record = records.get(0);
									String location = "";
									// The label falls back in order: poi, then city, then country,
									// then coordinates.
									if (!TextUtils.isEmpty(record.poi)) {
										location = record.poi;
									} else if (!TextUtils.isEmpty(record.city)) {
										location = record.city;
									} else if (!TextUtils.isEmpty(record.country)) {
										location = record.country;
									} else if (!TextUtils.isEmpty(record.lat) && !TextUtils.isEmpty(record.lng)) {
										try {
											double lng = Double.parseDouble(record.lng);
											double lat = Double.parseDouble(record.lat);
											// "#.##" keeps at most two decimals and drops trailing
											// zeros. For example, lng 121.4737 and lat 31.20 give
											// "121.47,31.2", with longitude first. A parse failure
											// leaves the text empty.
											location = new DecimalFormat("#.##").format(lng) + "," + new DecimalFormat("#.##").format(lat);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									showLocation(location);
									long time = record.takeTime;
									// A takeTime of 0 means no date. Otherwise SimpleDateFormat
									// treats the long as epoch milliseconds and formats only the
									// month and day.
									if (time != 0) {
										showDate(new SimpleDateFormat("MM月dd日").format(time));
									}
								}
							}
						});

					}
				});
	}

	private void showLocation(String location) {
		// An empty location changes nothing, so a lookup without usable fields never shows a blank
		// label.
		if (viewHolder != null && !TextUtils.isEmpty(location)) {
			viewHolder.binding.localText.setVisibility(View.VISIBLE);
			viewHolder.binding.localText.setText(location);
		}
	}

	private void showDate(String date) {
		if (viewHolder != null) {
			viewHolder.binding.timeText.setVisibility(View.VISIBLE);
			viewHolder.binding.timeText.setText(date);
		}
	}

	public void unbindItem(@NonNull ViewHolder holder) {
		super.unbind(holder);
		// Cleared so that a lookup finishing after unbind updates no views.
		this.viewHolder = null;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_signalmatch_head;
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

	public void setResult(SignalMatchResultApi.SignalItem result) {
		this.result = result;
	}

	public class ViewHolder extends CementViewHolder {
		public MatchResultItemBinding binding;

		public ViewHolder(View itemView) {
			super(itemView);
			binding = DataBindingUtil.bind(itemView);
		}
	}
}
