/*
 * Fills two adapters, one for previews and one for time entries, from a finished PhotoAnalyzer
 * result for a single key. loadMemory does nothing unless the result exists, its process has
 * reached 100 and it has a summary. It then hands the share list and the summary to the
 * PhotoListView and builds both model lists. Null preview or time lists are replaced with empty
 * lists on the summary itself, so later readers of that summary see empty lists rather than null.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.text.TextUtils;

import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.zenmerex.PhotoX.activity.analysis.PhotoAnalyzer;
import com.zenmerex.PhotoX.adaptermodel.MemoryPreviewModel;
import com.zenmerex.PhotoX.adaptermodel.MemoryTimeModel;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.callbacks.PhotoListView;

import java.util.ArrayList;
import java.util.List;

public class MemoryDetailPresenter {

	private PhotoListView view;

	private ArrayList<CementModel<?>> previewModels, timeModels;
	private SimpleCementAdapter previewAdapter, timeAdapter;

	public MemoryDetailPresenter(PhotoListView view) {
		this.view = view;
		initAdapters();
	}

	private void initAdapters() {
		previewAdapter = new SimpleCementAdapter();
		timeAdapter = new SimpleCementAdapter();
	}

	public SimpleCementAdapter getPreviewAdapter() {
		return previewAdapter;
	}

	public SimpleCementAdapter getTimeAdapter() {
		return timeAdapter;
	}

	/**
	 * A missing result, a process below 100 or a null summary leaves both adapters as they were.
	 * Nothing here waits or retries.
	 */
	public void loadMemory(String key) {
		PhotoAnalyzer.AnalyzeResult result = PhotoAnalyzer.getInstance().getResult(key);
		if (result != null) {
			if (result.process >= 100.0F) {
				if (null != result.summary) {
					if (null != result.summary.shareList)
						view.setItems(result.summary.shareList);

					// The summary is added to the view even when its shareList is null and
					// setItems was skipped.
					view.addItem(result.summary);

					// Previews...
					if (result.summary.previewList == null) {
						result.summary.previewList = new ArrayList<>();
					}
					// The key "-1" marks the all-year summary, which changes which previews are
					// built and how each is flagged.
					previewModels = buildPreviewModels(result.summary.previewList, TextUtils.equals(key, "-1"));

					// Time...
					if (result.summary.timeList == null) {
						result.summary.timeList = new ArrayList<>();
					}
					timeModels = buildTimeModels(result.summary.timeList);


					previewAdapter.updateDataList(previewModels);
					timeAdapter.updateDataList(timeModels);
				}
			}
		}
	}

	/**
	 * For an all-year list [a, b, c] this yields models for b and c. Otherwise it yields all
	 * three, each built with the isAllYear flag.
	 */
	private ArrayList<CementModel<?>> buildPreviewModels(List<String> previewList, boolean isAllYear) {
		ArrayList<CementModel<?>> models = new ArrayList<>();
		for (int i = 0; i < previewList.size(); i++) {
			// The first preview is skipped for the all-year summary
			if (!isAllYear || i >= 1) {
				models.add(new MemoryPreviewModel(previewList.get(i), isAllYear));
			}
		}
		return models;
	}

	/**
	 * One model per time entry, in list order, built from its date and content.
	 */
	private ArrayList<CementModel<?>> buildTimeModels(List<MemoryBean.MemoryTimeData> timeList) {
		ArrayList<CementModel<?>> models = new ArrayList<>();
		for (MemoryBean.MemoryTimeData data : timeList) {
			models.add(new MemoryTimeModel(data.date, data.content));
		}
		return models;
	}
}
