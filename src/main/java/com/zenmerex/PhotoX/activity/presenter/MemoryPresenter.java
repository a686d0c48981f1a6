/*
 * Shows the yearly memory sections of a PhotoAnalyzer result, each in its own RecyclerView handed
 * to the PhotoDetailView. When the result is complete, the years are sorted and a current-year
 * bean is put in front if the top year is not the current one. One section is then built per bean.
 * While the result is still in progress, the view's scale follows process, and a refresh listener
 * tied to the view's context rechecks on the main thread. That listener calls showMemory again
 * once process reaches 100. The refreshShown flag keeps that second call to a single run per wait.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.Logger;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.zenmerex.PhotoX.activity.analysis.PhotoAnalyzer;
import com.zenmerex.PhotoX.adaptermodel.MemoryFootModel;
import com.zenmerex.PhotoX.adaptermodel.MemoryPreviewNewModel;
import com.zenmerex.PhotoX.adaptermodel.MemoryTimeNewModel;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.callbacks.PhotoDetailView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class MemoryPresenter {
	private PhotoDetailView view;
	/**
	 * Set false when a refresh listener is registered and true just before the re-entrant
	 * showMemory call. This way, further refreshes after completion do not build the sections
	 * again.
	 */
	private boolean refreshShown;

	public MemoryPresenter(PhotoDetailView view) {
		this.view = view;
		init();
	}

	private void init() {

	}

	public void showMemory(final String key) {
		// A null result makes showMemory return without touching the view.
		final PhotoAnalyzer.AnalyzeResult result = PhotoAnalyzer.getInstance().getResult(key);
		Logger.logWithTag("resuleaaaaa1", result + "");
		if (result != null) {
			if (result.process >= 100.0F) {
				// Newest year first
				Collections.sort(result.allYearData, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareYears((MemoryBean) o1, (MemoryBean) o2);
					}

					// Returns 1 when sd1's year is smaller, placing sd2 first, so a bean with a
					// larger year sorts ahead of one with a smaller year.
					public int compareYears(MemoryBean sd1, MemoryBean sd2) {
						if (sd1.year < sd2.year) {
							return 1;
						}
						return -1;
					}
				});
				if (result.allYearData.size() > 0) {
					// Only the first, largest year is compared with the current calendar year. If
					// they differ, a current-year bean whose preview lines all carry a count of
					// "0" is inserted at the front.
					if (result.allYearData.get(0).year != Calendar.getInstance().get(Calendar.YEAR)) {
						MemoryBean bean = new MemoryBean();
						bean.year = Calendar.getInstance().get(Calendar.YEAR);
						bean.previewList = new ArrayList<>();
						// Key "-1" selects the four all-year lines, and any other key the three
						// per-person lines.
						if (TextUtils.equals(key, "-1")) {
							bean.previewList.add(RichTextUtils.applyTags("你拍下了" + "0" + "张图片",
									new RichTextUtils.LinkTag(4, "0")));
							bean.previewList.add(RichTextUtils.applyTags("有" + "0" + "人在相册与你相遇",
									new RichTextUtils.LinkTag(1, "0")));
							bean.previewList.add(RichTextUtils.applyTags("其中有" + "0" + "位异性与你同框",
									new RichTextUtils.LinkTag(3, "0")));
							bean.previewList.add(RichTextUtils.applyTags("相机记录了你" + "0" + "个微笑瞬间",
									new RichTextUtils.LinkTag(6, "0")));
						} else {
							bean.previewList.add(RichTextUtils.applyTags("Ta在你相册中留下了" + "0" + "个瞬间",
									new RichTextUtils.LinkTag(10, "0")));
							bean.previewList.add(RichTextUtils.applyTags("有" + "0" + "张合影由你们共同定格",
									new RichTextUtils.LinkTag(1, "0")));
							bean.previewList.add(RichTextUtils.applyTags("相伴走过了" + "0" + "个城市",
									new RichTextUtils.LinkTag(5, "0")));
						}
						result.allYearData.add(0, bean);
					}
				} else {
					// With no year data at all, a single current-year bean holding one placeholder
					// line is added, so there is always at least one section.
					MemoryBean bean = new MemoryBean();
					bean.year = Calendar.getInstance().get(Calendar.YEAR);
					bean.previewList = new ArrayList<>();
					bean.previewList.add("Ta在你的相册中还未留下印记...");
					result.allYearData.add(0, bean);
				}
				// Every bean gets a section in sorted order, and only the last index passes isLast
				// as true. Beans whose year equals 2018 are also passed to view.showItem.
				for (int i = 0; i < result.allYearData.size(); i++) {
					if (result.allYearData.get(i).year == 2018){
						view.showItem(result.allYearData.get(i));
					}
					addYearSection(result.allYearData.get(i), i == result.allYearData.size() - 1);
				}
			} else {
				// Progress below 100 only updates the scale and leaves the rest to the listener.
				view.setScale(result.process);
				refreshShown = false;
				// Retry once the analysis reports progress, until the view's screen is destroyed
				ObserverFacade.registerWithLifecycle(view.getContext(), new PhotoAnalyzer.RefreshListener() {
					@Override
					public void onRefresh() {
						MainThreadTasks.post(new Runnable() {
							@Override
							public void run() {
								// The result for key is looked up again on each refresh instead of
								// reusing the outer one.
								PhotoAnalyzer.AnalyzeResult result = PhotoAnalyzer.getInstance().getResult(key);
								view.setScale(result.process);
								if (result.process >= 100.0F && !refreshShown) {
									refreshShown = true;
									showMemory(key);
								}
							}
						});
					}
				});
			}
		}
	}

	/**
	 * The Context comes from view.getContext(). Nested scrolling is off, so the enclosing container
	 * does the scrolling.
	 */
	private void addYearSection(MemoryBean item, boolean isLast) {
		// Each year gets a fresh RecyclerView and adapter. Where that list goes is left to the
		// view, which receives it with the year through onRecyclerScrolled.
		RecyclerView recyclerView = new RecyclerView(view.getContext());
		recyclerView.setBackgroundColor(Color.parseColor("#ffe8fdff"));
		recyclerView.setPadding(0, ScreenUtils.dpToPx(57.5f), 0, 0);
		recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
		SimpleCementAdapter adapter = new SimpleCementAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		adapter.updateDataList(buildYearModels(item, isLast));
		view.onRecyclerScrolled(recyclerView, item.year);
	}

	/**
	 * Model order is a "<year>年" header flagged true only for the current year, then one model per
	 * preview line, then one per time entry with its index, then a footer. A null item yields an
	 * empty list.
	 */
	private ArrayList<CementModel<?>> buildYearModels(MemoryBean item, boolean isLast) {
		ArrayList<CementModel<?>> models = new ArrayList<>();
		if (item != null) {
			models.add(new MemoryPreviewNewModel(item.year + "年", item.year == Calendar.getInstance().get(Calendar.YEAR)));
			if (item.previewList != null) {
				for (int i = 0; i < item.previewList.size(); i++) {
					models.add(new MemoryPreviewNewModel(item.previewList.get(i), false));
				}
			}
			if (item.timeList != null) {
				for (int i = 0; i < item.timeList.size(); i++) {
					models.add(new MemoryTimeNewModel(item.timeList.get(i), item.year, i));
				}
			}
			models.add(new MemoryFootModel(false));
		}
		return models;
	}
}
