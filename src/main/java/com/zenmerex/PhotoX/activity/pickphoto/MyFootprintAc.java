/*
 * Shows the user's photos grouped by place, reusing the list and fragment of PickOnePhotoLiteAc
 * and taking its data from PhotoPoiFetchServer's POI cache instead of a photo request. onCreate
 * starts the fetch service and shows a loading overlay unless the cache is already ready. A
 * lifecycle-bound cache listener calls initViews, which posts showGroupedRecords to rebuild the
 * list. Each place gets a section header followed by up to three photos; sections are ordered by
 * weight and then by take time. Tapping a photo reports every listed photo to PhotoPickListener,
 * and a section's "more" button opens MyFootprintFanoutAc with the same intent extras.
 */
package com.zenmerex.PhotoX.activity.pickphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.CommonSpaceModel;
import com.zenmerex.PhotoX.adaptermodel.PhotoMyFootSageSectionModel;
import com.zenmerex.PhotoX.adaptermodel.PhotoSageModel;
import com.zenmerex.PhotoX.dao.PhotoPoiRecord;
import com.zenmerex.PhotoX.service.PhotoPoiFetchServer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyFootprintAc extends PickOnePhotoLiteAc {

    public static void launch(Context activity, int pickCode) {
        // Mode 0 is the default display mode passed to each photo model.
        launchWithMode(activity, pickCode, 0);
    }

    private PhotoPoiFetchServer.PoiCache poiSource = PhotoPoiFetchServer.getPoiCache();
    /**
     * Flattened records of every place in display order; showGroupedRecords clears and refills it
     * on each rebuild.
     */
    private List<PhotoPoiRecord> records = new ArrayList<>();
    private int mode;

    public static void launchWithMode(Context activity, int pickCode, int mode) {
        Intent intent = new Intent(activity, MyFootprintAc.class);
        // MyFootprintFanoutAc reads these same extra keys, because the "more" click forwards this
        // activity's own intent.
        intent.putExtra("pick_photo_code", pickCode);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.today_hot_ig).setVisibility(View.GONE);
        // Stored for showGroupedRecords, which passes it to every PhotoSageModel it builds.
        mode = getIntent().getIntExtra("mode", 0);
        startService(new Intent(this, PhotoPoiFetchServer.class));
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("我的足迹");
        // Collects the photo node of every PhotoSageModel currently in the adapter, in list order,
        // skipping section and spacer models. The listener then gets all listed photos, at most
        // three per place, together with the tapped one.
        adapterConfig.clickListener = new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder cementViewHolder, int position, @NonNull CementModel<?> cementModel) {
                //重新组装回调数据
                List<PhotoNode> items = new ArrayList<>();
                for (CementModel datum : adapterConfig.items) {
                    if (datum instanceof PhotoSageModel) {
                        items.add(((PhotoSageModel) datum).photoNode);
                    }
                }
                if (cementModel instanceof PhotoSageModel) {
                    ObserverFacade.get(PhotoPickListener.class).onPhotoPicked(pickCode, items, ((PhotoSageModel) cementModel).photoNode, new WeakReference<>(MyFootprintAc.this));
                }
            }
        };

        // A cache that is not ready goes through showLoadingOverlay instead. The listener below calls
        // initViews once the cache reports ready.
        if (!poiSource.isReady()) {
            showLoadingOverlay();
        } else {
            initViews();
        }
        // Registered with the activity lifecycle, so onCacheReady can trigger initViews only while
        // the registration lasts.
        ObserverFacade.registerWithLifecycle(this,
                new PhotoPoiFetchServer.PoiCache.PoiCacheListener() {
                    @Override
                    public void onCacheReady() {
                        initViews();
                    }
                });

        final TextView etSearch = (TextView) findViewById(R.id.tips_ig);
        etSearch.setVisibility(View.GONE);
        // Posted so that it runs after the layout pass, when the fragment's view exists; it then
        // removes that view's padding.
        etSearch.post(new Runnable() {
            @Override
            public void run() {
                fragment.getView().setPadding(0, 0, 0, 0);
            }
        });

    }

    @Override
    protected CementModel<?> getHeaderModel() {
        // Returning null leaves the list without a header model.
        return null;
    }


    @Override
    protected boolean shouldRequestPhotos() {
        // Returns false because the photos shown here come from poiSource rather than from a photo
        // request.
        return false;
    }


    private void initViews() {
        // showGroupedRecords runs even when the cache is not ready and shows whatever getPois
        // returns. hideLoadingOverlay runs only once the cache is ready.
        MainThreadTasks.post(() -> {
            // The rebuild is posted through MainThreadTasks rather than run inline, so it does not
            // depend on which thread calls onCacheReady.
            if (poiSource.isReady()) {
                hideLoadingOverlay();
            }
            showGroupedRecords(poiSource.getPois());
        });
    }

    private void showGroupedRecords(final Map<String, List<PhotoPoiRecord>> data) {

        // The comparator reads data, so each key it compares must map to a non-empty list in data;
        // only the first record of each list is used. Higher weight sorts first. On equal weight
        // the newer takeTime sorts first, and after that the key itself decides, so two distinct
        // places never compare as equal. A result of 0 would make the TreeMap keep only one of
        // them. For example, weights 5 and 3 put the weight-5 place first; equal weights with
        // takeTime 2000 and 1000 put the 2000 one first.
        Map<String, List<PhotoPoiRecord>> map = Collections.synchronizedMap(new TreeMap<String, List<PhotoPoiRecord>>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareByWeight(o1, o2);
            }

            public int compareByWeight(String o1, String o2) {
                int weightF = data.get(o1).get(0).weight;
                int weightS = data.get(o2).get(0).weight;
                if (weightF == weightS) {
                    int byTime = Long.compare(data.get(o2).get(0).takeTime, data.get(o1).get(0).takeTime);
                    return byTime != 0 ? byTime : o1.compareTo(o2);
                }
                // 比较逻辑: 依据权重和摄影时间排序, 权重优先
                // 交换o1和o2的位置即可实现排序
                return Integer.compare(weightS, weightF);
            }
        }));
        // Copying into the TreeMap applies the ordering; the source map's own order is ignored.
        map.putAll(data);
        records.clear();
        List<CementModel<?>> list = new ArrayList<>();
        for (final Map.Entry<String, List<PhotoPoiRecord>> item : map.entrySet()) {
            records.addAll(item.getValue());
            final PhotoPoiRecord photoPoiRecord = item.getValue().get(0);
            PhotoMyFootSageSectionModel sectionModel = new PhotoMyFootSageSectionModel(photoPoiRecord);
            sectionModel.setMoreClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The title is the POI name, or the city when the POI name is empty.
                    String title = TextUtils.isEmpty(photoPoiRecord.poi) ? photoPoiRecord.city : photoPoiRecord.poi;
                    // getIntent() is changed in place and reused, so pick_photo_code and mode
                    // carry over to the next screen; only the target class and the two new extras
                    // change.
                    Intent intent = getIntent();
                    intent.setClass(view.getContext(), MyFootprintFanoutAc.class);
                    intent.putExtra("title", title);
                    intent.putExtra("geocode", photoPoiRecord.poi);
                    startActivity(intent);
                }
            });
            sectionModel.setPoiList(item.getValue());

            // Spacers go only between sections, never before the first section.
            if (list.size() != 0) {
                list.add(new CommonSpaceModel(ScreenUtils.dpToPx(5.0F), Color.WHITE));//小size
                list.add(new CommonSpaceModel(ScreenUtils.dpToPx(10.0F), Color.parseColor("#f2f2f2")));//大size
            }
            list.add(sectionModel);

            // Caps each section at three photos, taken in list order; a place with 7 records shows
            // its first 3, and the rest are reached through "more".
            int sum = 0;
            for (PhotoPoiRecord record : item.getValue()) {
                if (sum == 3) {
                    break;
                }
                sum++;
                PhotoNode item1 = new PhotoNode(record.path, record.takeTime, record.lat, record.lng);
                PhotoSageModel equipmentModel = new PhotoSageModel(item1);
                equipmentModel.setDisplayMode(mode);
                list.add(equipmentModel);
            }
        }
        // The adapter's items are replaced as a whole and then pushed to the fragment, so repeated
        // rebuilds do not accumulate entries.
        adapterConfig.items.clear();
        adapterConfig.items.addAll(list);
        fragment.applyConfig();
    }

    public interface PhotoPickListener {
        /**
         * The photo list and the picked node come from the same adapter snapshot; the activity is
         * wrapped in a WeakReference.
         */
        void onPhotoPicked(int pickCode, List<PhotoNode> dates, PhotoNode item, WeakReference<Activity> activity);
    }

}
