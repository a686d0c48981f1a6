/*
 * Process-wide store of the user's photos, grouped by year, and the place where per-person yearly
 * summaries are built and kept. Photos arrive either from a scan, through one addYearPhotos() call
 * per year, or from rows saved earlier that loadPhotos() posts to the main thread on start. Bit 1
 * of analyzeFlags marks the data as ready, and getResult() only builds summaries once it is set.
 * Until then, scan callbacks push progress into every registered AnalyzeResult and notify
 * RefreshListener observers.
 */
package com.zenmerex.PhotoX.activity.analysis;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.AsyncExecutors;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.google.gson.Gson;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.activity.MemoryPhotoDetailActivity;
import com.zenmerex.PhotoX.activity.presenter.PhotoLocationPresenter;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.bean.PhotoBeanDB;
import com.zenmerex.PhotoX.bean.PhotoItemBean;
import com.zenmerex.PhotoX.bean.SelfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 分析器用于分析出信息
 */
public class PhotoAnalyzer {
	public interface RefreshListener {
		void onRefresh();
	}

	public static class AnalyzeResult {
		/**
		 * 进度
		 */
		public       float           process;
		public       List<MemoryBean> allYearData = new ArrayList<>();
		@Deprecated
		public       MemoryBean       summary = new MemoryBean();

		@Override
		public String toString() {
			return "AnalyzeResult{" +
					       "process=" + process +
					       ", allYearData=" + allYearData +
					       ", data=" + summary +
					       '}';
		}
	}

	/**
	 * accept() is called once per photo, then fill() once to write into the store.
	 */
	interface AnalyzeCollector {
		void accept(PhotoItemBean photo);

		void fill(MemoryBean store);
	}

	public static PhotoAnalyzer getInstance() {
		return INSTANCE;
	}

	static PhotoAnalyzer INSTANCE = new PhotoAnalyzer();
	/**
	 * Written by the scan path and by the main-thread handler, and read by getResult() and
	 * background tasks.
	 */
	private volatile Map<Integer, List<PhotoItemBean>> photosByYear;
	private volatile Map<String, AnalyzeResult>        results;
	private volatile List<PhotoItemBean>               allPhotos;
	private          String                            userId;
	private          String                            userGender;
	/**
	 * Bit 1 set means photosByYear is complete enough to build summaries.
	 */
	private int analyzeFlags = 0;
	/**
	 * Its length is the number of addYearPhotos() calls that mark the scan as complete.
	 */
	private int[] years = {2015, 2016, 2017, 2018, 2019, 2020, 2021};
	private AtomicInteger scanCount = new AtomicInteger(0);

	private PhotoAnalyzer() {
		this.results = new HashMap<>();
		this.allPhotos = new ArrayList<>();
		this.photosByYear = new HashMap<>();
		this.userId = PreferenceHelper.getInstance().getString("USER_ID");
		this.userGender = PreferenceHelper.getInstance().getString("user_gender");
		loadPhotos();
		// Once photos have been saved, they come from the database, so the scan listener is not
		// registered.
		if (!PreferenceHelper.getInstance().getBoolean("savePhotoBeans")) {
			ObserverFacade.register(scanListener);
		}
	}

	/**
	 * Counts calls, not distinct years, so a repeated year also moves the count toward
	 * years.length. On the last expected call it sets the ready bit and the stored flag, notifies
	 * observers, saves the photos, and sends logs built from the 2018 list, if that list is
	 * non-empty.
	 */
	public void addYearPhotos(int year, List<PhotoItemBean> yearPhotos) {
		Log.e("PhotoInformationAnalyze", "analyze: " + year + "  " + yearPhotos.size());
		allPhotos.addAll(yearPhotos);
		photosByYear.put(year, yearPhotos);
		int count = scanCount.incrementAndGet();
		if (count == years.length) {
			analyzeFlags = analyzeFlags | 1;
			PreferenceHelper.getInstance().putBoolean("PhotoInformationAnalyze", true);
			ObserverFacade.get(RefreshListener.class).onRefresh();
			savePhotos();
			List<PhotoItemBean> temp = photosByYear.get(2018);
			if (temp == null) return;
			if (temp.size() == 0) return;
			reportLogs(temp);
		}
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 1:
					// The message comes from loadPhotos() with the map rebuilt from saved rows. It
					// is handled on the main looper.
					photosByYear.putAll((Map<Integer, List<PhotoItemBean>>) msg.obj);
					analyzeFlags = analyzeFlags | 1;
					// If a scan already completed and set the flag, progress values are left as
					// they are.
					if (PreferenceHelper.getInstance().getBoolean("PhotoInformationAnalyze")) {
						return;
					}
					if (results.size() != 0) {
						for (String uuid : results.keySet()) {
							AnalyzeResult result = results.get(uuid);
							result.process = 90f;
						}
						ObserverFacade.get(RefreshListener.class).onRefresh();
					}
					break;
			}

		}
	};

	/**
	 * The first call for a uuid registers a fresh result, which scan progress then updates. Once
	 * data is ready and the result is not yet at 100, it is filled in place. The uuid must parse
	 * as an int cluster id, and -1 selects the user's own summary in collectYear().
	 */
	public AnalyzeResult getResult(String uuid) {
		AnalyzeResult result = results.get(uuid);
		if (result == null) result = new AnalyzeResult();
		results.put(uuid, result);
		if ((analyzeFlags & 1) == 1 && result.process != 100) {
			fillResult(Integer.valueOf(uuid), results.get(uuid));
		}
		return result;
	}

	private void reportLogs(final List<PhotoItemBean> bof2018) {
		// -1 when there is no self node, so no cluster is then skipped as the user.
		final int selfClusterId =
				HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null ? HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId() : -1;
		AsyncExecutors.executor.submit(new Runnable() {
			@Override
			public void run() {
				MemoryBean self = new MemoryBean();
				List<ClusterDB> clusterNodes = ClusterDB.query();
				Map<String, String> logs = new HashMap<>();
				Gson gson = new Gson();
				// Fills self.selfInfoBean with the user's own highlights; each friend pass below
				// reuses the same MemoryBean.
				collectYear(-1, self, bof2018);
				for (ClusterDB db : clusterNodes) {
					if (Integer.valueOf(db.cluster_id) == selfClusterId) {
						continue;
					}
					collectYear(Integer.valueOf(db.cluster_id), self, bof2018);
					// The JSON for each friend is taken right after that friend's pass, so each
					// logged value reflects only that cluster. The logs map is keyed by the
					// cluster's uuid.
					self.friendnfoBean.setTotal(PhotoLocationPresenter.getInstance().countFacesByCluster(Integer.valueOf(db.cluster_id), 2018));
					String content = gson.toJson(self.friendnfoBean);
					logs.put(db.uuid, content);
				}
				Map<String, String> selfLog = new HashMap<>();
				selfLog.put("log", gson.toJson(self.selfInfoBean));
				// Posting results are ignored; nothing is retried.
				NetworkHelper.postSimple(APIConfigForMeet.getUrl("/log/activity/own"), selfLog, new ResultCallback<Integer, String>() {
					@Override
					public void result(Integer errCode, String errMsg) {

					}
				});
				Map<String, String> friendlogs = new HashMap<>();
				friendlogs.put("logs", gson.toJson(logs));
				NetworkHelper.postSimple(APIConfigForMeet.getUrl("/log/activity/friend"), friendlogs, new ResultCallback<Integer, String>() {
					@Override
					public void result(Integer errCode, String errMsg) {

					}
				});
			}
		});
	}

	/**
	 * Years with no photos, and years whose collector produced no entries, are left out of
	 * allYearData. process is set to 100 either way, so getResult() does not rebuild it.
	 */
	private void fillResult(int clusterId, AnalyzeResult result) {
		for (Integer year : photosByYear.keySet()) {
			List<PhotoItemBean> bof = photosByYear.get(year);
			if (bof.size() == 0) continue;
			MemoryBean mb = new MemoryBean();
			collectYear(clusterId, mb, photosByYear.get(year));
			mb.year = year;
			if (mb.timeList.size() == 0) continue;
			result.allYearData.add(mb);
		}
		result.process = 100f;
	}

	/**
	 * Own summary (-1): MatchPathCache and HighlightCollector share one SelfInfo, and the
	 * composite calls each collector in that order for both accept() and fill(). Any other id uses
	 * a per-friend summary.
	 */
	private void collectYear(int clusterId, MemoryBean mb, List<PhotoItemBean> yearPhotos) {
		AnalyzeCollector collector;
		if (clusterId == -1) {
			SelfInfo selfInfo = new SelfInfo();
			MatchPathCache rule = new MatchPathCache(userId, userGender.equals("F"), selfInfo);
			HighlightCollector hlc = new HighlightCollector(userId, selfInfo);
			collector = new CompositeCollector(userId, rule, hlc);
		} else {
			collector = new SharePhotoSummary(userId, clusterId);
		}
		for (PhotoItemBean bean : yearPhotos) {
			// Converts times to milliseconds in the shared beans themselves. Values already in
			// milliseconds pass through unchanged, so later passes over the same list are not
			// multiplied again.
			bean.time = toMillis(bean.time);
			collector.accept(bean);
		}
		collector.fill(mb);
	}

	private ScanHandler.ScanPhotoListener scanListener = new ScanHandler.ScanPhotoListener() {
		float progress;

		@Override
		public void onProcess(int sum, int progress, Image bean, boolean isFaceDetect) {
			if (this.progress >= 1) {
				return;
			}
			if (PreferenceHelper.getInstance().getBoolean("PhotoInformationAnalyze")) {
				return;
			}
			// The face-detect phase maps to 0–0.5 and the other phase to 0.5–1. With sum 200 and
			// progress 50, face detection gives 0.125, or 12.375 after the ×100×0.99 below;
			// otherwise it gives 0.625, or 61.875. The 0.99 factor keeps scan progress under 100.
			float tmp = 0.5f * (float) progress / sum;
			if (!isFaceDetect) {
				tmp = 0.5f + tmp;
			}
			this.progress = tmp;

			for (String uuid : results.keySet()) {
				AnalyzeResult result = results.get(uuid);
				result.process = this.progress * 100f * 0.99f;
			}
			ObserverFacade.get(RefreshListener.class).onRefresh();
		}

		@Override
		public void onProcessFinish(boolean isAll, boolean isOut) {
			Log.e("PhotoInformationAnalyze", "onProcessFinish: " + isOut);
			// When isOut is false, every result is set to 99, geo albums are loaded for each year,
			// and the listener unregisters so later scans stop updating progress.
			if (!isOut) {
				for (String uuid : results.keySet()) {
					AnalyzeResult result = results.get(uuid);
					result.process = 99f;
				}
				for (int year : years) {
					PhotoLocationPresenter.getInstance().loadGeoAlbums(year);
				}
				ObserverFacade.unregister(this);
			}
		}

		@Override
		public void onCancel(boolean mode) {

		}

		@Override
		public void startScan(boolean mode) {

		}
	};

	/**
	 * Runs once: each photo is stored as one JSON row tagged with its year, then the flag is set.
	 * That flag also stops the constructor from registering the scan listener.
	 */
	private void savePhotos() {
		AsyncExecutors.executor.submit(new Runnable() {
			@Override
			public void run() {
				//保存原始数据
				if (!PreferenceHelper.getInstance().getBoolean("savePhotoBeans")) {
					Gson gson = new Gson();
					for (Integer year : photosByYear.keySet()) {
						List<PhotoItemBean> bof = photosByYear.get(year);
						if (bof.size() == 0) continue;
						for (PhotoItemBean bean : photosByYear.get(year)) {
							String json = gson.toJson(bean);
							PhotoBeanDB db = new PhotoBeanDB();
							db.year = year;
							db.content = json;
							db.save();
						}
					}
					PreferenceHelper.getInstance().putBoolean("savePhotoBeans", true);
				}
			}
		});
	}

	private void loadPhotos() {
		AsyncExecutors.executor.submit(new Runnable() {
			@Override
			public void run() {
				final Gson gson = new Gson();
				final List<PhotoItemBean> bof = new ArrayList<>();
				List<PhotoBeanDB> beanDBs = PhotoBeanDB.query();
				// With no saved rows nothing is posted, so the ready bit then comes only from the
				// scan path.
				if (beanDBs.size() == 0) return;
				Map<Integer, List<PhotoItemBean>> tempMap = new HashMap<>();
				for (PhotoBeanDB beanDB : beanDBs) {
					PhotoItemBean bean = gson.fromJson(beanDB.content, PhotoItemBean.class);
					List<PhotoItemBean> list = tempMap.get(beanDB.year);
					if (list == null) {
						list = new ArrayList<>();
					}
					list.add(bean);
					tempMap.put(beanDB.year, list);
				}
				handler.obtainMessage(1, tempMap).sendToTarget();
			}
		});
	}

	/**
	 * 拼加各分享图址，分享链接
	 */
	@NonNull
	public static StringBuilder joinWithComma(List<String> picPaths) {
		// ["a","b"] gives "a,b"; an empty list gives an empty builder.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < picPaths.size(); i++) {
			if (i != 0) {
				builder.append(",");
			}
			builder.append(picPaths.get(i));
		}
		return builder;
	}

	/**
	 * One picture opens the share intent directly; any other count, including zero, opens the
	 * detail screen with the comma-joined paths and the UUID.
	 */
	public static String buildShareUri(List<String> pictures, String UUID) {
		if (pictures.size() == 1) {
			return MeetRouter.fetchRouter(ImageDisplayProvider.class).getIntentShare(pictures.get(0), 0).toUri(Intent.URI_INTENT_SCHEME);
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < pictures.size(); i++) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append(pictures.get(i));
			}
			return MemoryPhotoDetailActivity.newIntent(sb.toString(), UUID).toUri(Intent.URI_INTENT_SCHEME);
		}
	}

	/**
	 * 秒级时间戳转换为毫秒
	 */
	public static long toMillis(long src) {
		// Values above 10^12 are taken as milliseconds already; anything at or below is treated as
		// seconds and multiplied by 1000.
		if (src > 1000000000000L) {
			return src;
		} else {
			return src * 1000;
		}
	}

	/**
	 * Forwards each call to the wrapped collectors in the order given to the constructor.
	 */
	static class CompositeCollector implements AnalyzeCollector {
		String tag;
		AnalyzeCollector[] collectors;

		public CompositeCollector(String tag, AnalyzeCollector... cms) {
			this.collectors = cms;
			this.tag = tag;
		}

		@Override
		public void accept(PhotoItemBean photo) {
			for (AnalyzeCollector collector : collectors) {
				collector.accept(photo);
			}
		}

		@Override
		public void fill(MemoryBean store) {
			for (AnalyzeCollector collector : collectors) {
				collector.fill(store);
			}
		}
	}
}
