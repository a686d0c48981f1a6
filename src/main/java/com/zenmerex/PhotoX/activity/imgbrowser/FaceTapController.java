/*
 * Drives face interaction in a paged photo browser. When a page is selected or its image finishes
 * loading, an unlocked page draws the photo's stored face rectangle; a locked page fetches
 * detected faces through ScanFaceProvider, caches them on the FaceView by origin URL and shows a
 * name tag. Taps and drags are hit-tested against the cached face rectangles: a tapped face opens
 * the invite popup, a tap elsewhere offers to save the image, and a dragged face shows its name
 * tag. Poke requests from the adapter pass a first-time confirmation popup before doPoke picks the
 * own-face invite, a message popup or a direct send. lastUrl and handler carry state between loads
 * and their retries.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.business.router.MeetRouter;
import com.business.router.bean.FaceInfoData;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.IImageBrowserSubscriber;
import com.business.router.protocol.Result2;
import com.business.router.protocol.ScanFaceProvider;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.zenmerex.PhotoX.base.view.photoview.PhotoDragListener;
import com.zenmerex.PhotoX.base.view.photoview.PhotoTapListener;
import com.zenmerex.PhotoX.bean.PhotoUploadBean;
import com.zenmerex.PhotoX.callbacks.FaceView;
import com.zenmerex.PhotoX.weights.popupwindow.ImageSaver;
import com.zenmerex.PhotoX.weights.popupwindow.PokeInvitePopupWindow;
import com.zenmerex.PhotoX.weights.popupwindow.PokePopup;
import com.zenmerex.PhotoX.weights.popupwindow.PokeWxPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class FaceTapController {
	/**
	 * Runs the 500 ms face-load retries posted by loadFacesAt; cancelPending removes them.
	 */
	private Handler handler = new Handler();

	private ImageSaver savePopup;
	private FaceView browser;
	private PhotoPagerAdapter adapter;

	/**
	 * Origin URL of the last photo that reached the locked path of loadFacesAt; a matching URL
	 * makes later calls return early, and the retry resets it to force another attempt.
	 */
	private String lastUrl;
	private PokeWxPopupWindow facePokePopup;

	private PhotoTapListener photoTapListener = new PhotoTapListener() {
		@Override
		public void onTap(View view, float x, float y) {
			Pair<List<FaceInfoData>, Integer> pair = browser.getFaceData(browser.getCurrentPhoto().originUrl);
			if (pair != null && pair.first.size() > 0) {
				List<FaceInfoData> list = pair.first;
				float scale = adapter.getCurrentScale(browser.getPhotoPager());
				// x and y are used as fractions of the photo. Multiplying by the first face's
				// photo size puts them in the same pixel space as faceRect, and both sides carry
				// the same scale, so it cancels: x = 0.5 on an 800-px photo at scale 2 gives 800,
				// inside a face spanning 300..500 (600..1000 scaled).
				float tapX = x * pair.first.get(0).photoWidth * scale;
				float tapY = y * pair.first.get(0).photoHeight * scale;
				// faceRect is read as left, top, right, bottom; the first face containing the tap
				// wins and later overlapping faces are not checked.
				for (int i = 0; i < list.size(); i++) {
					if (tapX >= list.get(i).faceRect[0] * scale
							&& tapX <= list.get(i).faceRect[2] * scale
							&& tapY >= list.get(i).faceRect[1] * scale
							&& tapY <= list.get(i).faceRect[3] * scale) {
						showInvitePopup(list, i, pair.first.get(0).photoWidth, pair.first.get(0).photoHeight);
						return;
					}
				}
				// A tap that misses every face, or a photo with no cached faces, falls through to
				// the save popup.
				saveImage(browser.getHostActivity(), browser.getCurrentPhoto().originUrl);
			} else {
				saveImage(browser.getHostActivity(), browser.getCurrentPhoto().originUrl);
			}
		}
	};

	private PokeInvitePopupWindow pokeInvitePopup;

	/**
	 * One invite popup is created lazily per controller and reused; it receives all faces with
	 * position preselected.
	 */
	private void showInvitePopup(List<FaceInfoData> list, int position, int photoWidth, int photoHeight) {
		if (pokeInvitePopup == null) {
			pokeInvitePopup = new PokeInvitePopupWindow(browser.getHostActivity());
		}
		PhotoItem item = browser.getCurrentPhoto();
		pokeInvitePopup.showFaces(list, position,item.originUrl, photoWidth, photoHeight);
		pokeInvitePopup.show();
	}

	public void saveImage(Context context, String url) {
		// Only remote URLs can be saved; a local path returns without showing anything.
		if (!url.startsWith("http")) {
			return;
		}
		if (savePopup == null) {
			savePopup = new ImageSaver(context);
		}
		// The current time in milliseconds keeps each saved file name distinct.
		String name = "meet" + System.currentTimeMillis() + ".jpg";
		savePopup.setPicInfo(url, name);
		savePopup.show();
	}

	private PhotoDragListener photoDragListener = new PhotoDragListener() {
		@Override
		public void onDrag(ImageView view, float percentX, float percentY) {
			// Drags are hit-tested with the same math as taps but show a name tag instead of a
			// popup.
			handleFaceTap(percentX, percentY);
		}
	};

	public FaceTapController(FaceView browser, PhotoPagerAdapter adapter) {
		this.browser = browser;
		this.adapter = adapter;
		// Page selection and the adapter's load callback both lead to loadFacesAt, since a newly
		// selected page may not have its image yet.
		browser.getPhotoPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				loadFacesAt(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		adapter.setListener(new PhotoPagerAdapter.PagerCallback() {
			@Override
			public void onLoaded(int index) {
				// onLoaded fires for every page the adapter shows; only the selected page loads
				// faces.
				if (index == browser.getPhotoIndex()) {
					loadFacesAt(index);
				}
			}

			@Override
			public void onPoke(String nickName, float[] rect, int clusterId, int type) {
				FaceTapController.this.onPokeRequested(nickName, rect, clusterId, type);
			}

			@Override
			public void onNameClicked(int position) {
				// Only cached faces can be named; without a scan result for the current photo the
				// click does nothing.
				Pair<List<FaceInfoData>, Integer> pair = browser.getFaceData(browser.getCurrentPhoto().originUrl);
				if (pair != null && pair.first.size() > 0) {
					showInvitePopup(pair.first, position, pair.first.get(0).photoWidth, pair.first.get(0).photoHeight);
				}
			}
		});
	}

	/**
	 * 加载人脸数据
	 */
	private void loadFacesAt(final int index) {
		final PhotoItem item = browser.getPhotoList().get(index);
		// Stops repeat work for a photo whose locked load already started; lastUrl is only set on
		// the locked path, so unlocked pages redraw on each call.
		if (TextUtils.equals(item.originUrl, lastUrl)) {
			return;
		}
		// The image isn't ready yet; onLoaded calls this again once the page finishes loading.
		if (!item.loadFinish) {
			return;
		}
		boolean flag = browser.isPageLocked();
		if (!flag) {
			// An unlocked page draws the item's own rect. It arrives as fractions and a copy is
			// scaled to bitmap pixels, e.g. 0.25 on an 800-px-wide bitmap becomes 200.
			if (item.faceRect != null && item.faceRect.length >= 4) {
				ImageView imageView = adapter.findPhotoView(browser.getPhotoPager(), index);
				if (imageView == null || imageView.getDrawable() == null) {
					return;
				}
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				if (bitmap == null) {
					return;
				}
				int picWidth = bitmap.getWidth();
				int picHeight = bitmap.getHeight();
				float[] rect = item.faceRect.clone();
				// Each coordinate is multiplied by the matching bitmap dimension; the clone keeps
				// the item's fractional rect unchanged for later calls.
				rect[0] = rect[0] * picWidth;
				rect[1] = rect[1] * picHeight;
				rect[2] = rect[2] * picWidth;
				rect[3] = rect[3] * picHeight;

				FaceInfoData faceInfoData = new FaceInfoData();
				faceInfoData.photoWidth = picWidth;
				faceInfoData.photoHeight = picHeight;
				faceInfoData.faceRect = rect;
				adapter.showFaceFrame(browser.getPhotoPager(), faceInfoData);
			}
			return;
		}

		// Set before the asynchronous scan so further page or load events for the same photo don't
		// start a second scan.
		lastUrl = item.originUrl;
		Pair<List<FaceInfoData>, Integer> pair = browser.getFaceData(item.originUrl);
		if (pair == null) {
			ImageView imageView = adapter.findPhotoView(browser.getPhotoPager(), index);
			if (imageView == null || imageView.getDrawable() == null) {
				// The page view or its drawable isn't ready; retry in 500 ms, clearing lastUrl
				// first or the retry would hit the early return above.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lastUrl = null;
						loadFacesAt(index);
					}
				}, 500);
				return;
			}
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			if (bitmap == null) {
				return;
			}
			// Cluster id passed by the launching intent, used to preselect that person's face
			// among the results.
			final String clusterId = browser.getHostActivity().getIntent().getStringExtra("key_cluster_id");
			MeetRouter.fetchRouter(ScanFaceProvider.class).getScanFaces("", "", item.originUrl, bitmap, new Result2<List<FaceInfoData>, String>() {
				@Override
				public void result(List<FaceInfoData> faces, String url) {
					// Results arriving after the activity is destroyed are dropped.
					if (browser.getHostActivity().isDestroyed()) {
						return;
					}
					if (faces == null) {
						faces = new ArrayList<>();
					}
					// Defaults to the first face; with no match or an empty list it stays 0, and
					// refreshFaceView then shows nothing for an empty list.
					int findId = 0;
					if (!TextUtils.isEmpty(clusterId))
						for (int i = 0; i < faces.size(); i++) {
							if (TextUtils.equals(clusterId, faces.get(i).clusterId)) {
								findId = i;
								break;
							}
						}
					// Even an empty result is cached, so revisiting the photo uses the cache
					// instead of scanning again.
					browser.setFaceData(url, new Pair<List<FaceInfoData>, Integer>(faces, findId));

					// Only redraw if the user is still on the scanned photo.
					if (TextUtils.equals(url, browser.getCurrentPhoto().originUrl))
						refreshFaceView(browser.getFaceData(url));
				}
			});
		} else {
			refreshFaceView(pair);
		}
	}

	private void refreshFaceView(final Pair<List<FaceInfoData>, Integer> pair) {
		// Posted to the main thread so the adapter is updated there whichever thread the scan
		// result arrives on.
		MainThreadPoster.post(new Runnable() {
			@Override
			public void run() {
				if (pair == null || pair.first.size() <= 0 || adapter == null) {
					return;
				}
				// pair.second selects which face's name tag is shown.
				adapter.showNameTag(browser.getPhotoPager(), pair.first.get(pair.second), pair.second);
			}
		});
	}

	private void onPokeRequested(final String url, final float[] faceRect, final int faceIndex, final int pokeType) {
		final PhotoItem item = browser.getCurrentPhoto();
		// Before the first confirmed poke a PokePopup asks first; the flag is stored only on
		// onInvite, so dismissing it keeps the prompt for next time.
		if (!PreferenceHelper.getInstance().getBoolean("key_first_poke_point", false)) {
			PokePopup popup = new PokePopup(browser.getHostActivity());
			popup.loadHead(item.originUrl);
			popup.setOnPopListener(new PokePopup.PokeListener() {
				@Override
				public void onInvite() {
					PreferenceHelper.getInstance().putBoolean("key_first_poke_point", true);
					doPoke(url, faceRect, item, faceIndex, pokeType);
				}
			});
			popup.show();
		} else {
			doPoke(url, faceRect, item, faceIndex, pokeType);
		}
	}

	private void doPoke(String url, float[] faceRect, final PhotoItem item, int faceIndex, int pokeType) {
		Pair<List<FaceInfoData>, Integer> pair = browser.getFaceData(item.originUrl);
		if (pair != null && pair.first.size() > 0) {
			ClusterNode cluster = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
			// Poking a face whose clusterId equals the user's own cluster id opens the invite
			// popup instead of sending a poke.
			if (cluster != null && TextUtils.equals(pair.first.get(faceIndex).clusterId, "" + cluster.getClusterId())) {
				showInvitePopup(pair.first, faceIndex, pair.first.get(0).photoWidth, pair.first.get(0).photoHeight);
				return;
			}
		}

		// An empty url opens the message popup so text can be added; otherwise the poke is sent
		// right away with empty text.
		if (TextUtils.isEmpty(url)) {
			if (facePokePopup == null) {
				facePokePopup = new PokeWxPopupWindow(browser.getHostActivity());
			}
			PhotoUploadBean uploadBean = new PhotoUploadBean(item.originUrl, faceRect, pokeType, item.guid, item.groupid, item.isNeedUpload);
			// With cached faces the popup gets the poked face's rect, ids and photo size; without
			// them it is bound with nulls and zeros.
			if (pair != null && pair.first.size() > 0) {
				facePokePopup.loadImage(item.originUrl, pair.first.get(faceIndex).faceRect, pair.first.get(0).photoWidth, pair.first.get(0).photoHeight);
				facePokePopup.bindPoke(pair.first.get(faceIndex).clusterId, pair.first.get(faceIndex).relationId, pair.first.get(faceIndex).featureid, item.originUrl, pair.first.get(faceIndex).faceRect, pair.first.get(faceIndex).photoWidth, pair.first.get(faceIndex).photoHeight, uploadBean);
			} else {
				facePokePopup.loadImage(item.originUrl, null, 0, 0);
				facePokePopup.bindPoke(null, null, null, null, null, 0, 0, uploadBean);
			}
			facePokePopup.setOnPopListener(new PokeWxPopupWindow.PokeSendListener() {
				@Override
				public void onSend(String text) {
					if (item.isNeedUpload) {
						ObserverFacade.get(IImageBrowserSubscriber.class)
								.doPoke(url, item.originUrl, faceRect, pokeType, item.guid, item.groupid, text);
					} else {
						String bundleId = browser.getHostActivity().getIntent().getStringExtra("key_chat_bundle_id");
						ArrayList<String> guidList = browser.getHostActivity().getIntent().getStringArrayListExtra("key_chat_guids");
						// The chat guid is taken at the current photo index; if the list is
						// missing or shorter, nothing is sent.
						if (guidList != null && guidList.size() > browser.getPhotoIndex()) {
							ObserverFacade.get(IImageBrowserSubscriber.class)
									.doPokeNoUpload(url, item.originUrl, faceRect, pokeType, bundleId, guidList.get(browser.getPhotoIndex()), text);
						}
					}
				}
			});
			facePokePopup.show();
		} else {
			// Same routing as onSend: photos needing upload go through doPoke with guid and
			// groupid, the rest through doPokeNoUpload with the chat ids.
			if (item.isNeedUpload) {
				ObserverFacade.get(IImageBrowserSubscriber.class)
						.doPoke(url, item.originUrl, faceRect, pokeType, item.guid, item.groupid, "");
			} else {
				String bundleId = browser.getHostActivity().getIntent().getStringExtra("key_chat_bundle_id");
				ArrayList<String> guidList = browser.getHostActivity().getIntent().getStringArrayListExtra("key_chat_guids");
				if (guidList != null && guidList.size() > browser.getPhotoIndex()) {
					ObserverFacade.get(IImageBrowserSubscriber.class)
							.doPokeNoUpload(url, item.originUrl, faceRect, pokeType, bundleId, guidList.get(browser.getPhotoIndex()), "");
				}
			}
		}
	}

	public PhotoTapListener getTapListener() {
		return photoTapListener;
	}

	public void cancelPending() {
		// Removes every pending retry posted on this handler.
		handler.removeCallbacksAndMessages(null);
	}

	public PhotoDragListener getDragListener() {
		return photoDragListener;
	}

	private void handleFaceTap(float percentX, float percentY) {
		Pair<List<FaceInfoData>, Integer> pair = browser.getFaceData(browser.getCurrentPhoto().originUrl);
		if (pair != null && pair.first.size() > 0) {
			List<FaceInfoData> list = pair.first;
			float scale = adapter.getCurrentScale(browser.getPhotoPager());
			float tapX = percentX * pair.first.get(0).photoWidth * scale;
			float tapY = percentY * pair.first.get(0).photoHeight * scale;
			for (int i = 0; i < list.size(); i++) {
				if (tapX >= list.get(i).faceRect[0] * scale
						&& tapX <= list.get(i).faceRect[2] * scale
						&& tapY >= list.get(i).faceRect[1] * scale
						&& tapY <= list.get(i).faceRect[3] * scale) {
					// A hit clears the loading state and shows the dragged face's name tag.
					browser.setLoading(false);
					adapter.showNameTag(browser.getPhotoPager(), list.get(i), i);
					return;
				}
			}
		}
		// On a miss or with no faces, loading is turned on only when the page isn't visible.
		browser.setLoading(!browser.isPageVisible());
	}
}
