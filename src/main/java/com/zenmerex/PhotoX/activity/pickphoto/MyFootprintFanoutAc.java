/*
 * Shows every photo taken at one place, grouped by day, in a three-column grid. onCreate reads the
 * title, geocode, pick code and mode from the intent that MyFootprintAc forwards. It sets up a
 * span lookup that gives photos one column and any other model the full row, and shares that
 * lookup with the item decoration. loadPoiPhotos queries the records on an IO thread, keeps those
 * whose poi equals the geocode, and groups them by a formatted day title. On the main thread it
 * then appends a date section followed by that day's photos. Taps report all photo nodes to
 * MyFootprintAc.PhotoPickListener, and the subscription is disposed in onDestroy.
 */
package com.zenmerex.PhotoX.activity.pickphoto;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.component.ui.activity.BaseTitleListAc;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.util.ObserverFacade;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adapter.PickItemDecoration;
import com.zenmerex.PhotoX.adaptermodel.PhotoSageModel;
import com.zenmerex.PhotoX.adaptermodel.TextSectionModel;
import com.zenmerex.PhotoX.dao.PhotoPoiRecord;
import com.zenmerex.PhotoX.fragment.TableFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的足迹全部展开
 */
public class MyFootprintFanoutAc extends BaseTitleListAc {

    private SimpleCementAdapter adapter;

    private Calendar calendar = Calendar.getInstance();
    private int mode;
    /**
     * Holds the loadPoiPhotos subscription so that onDestroy can stop it from delivering to a
     * finished activity.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBackIv.setImageResource(R.drawable.bottle_icon_left_arrow);
        String title = getIntent().getStringExtra("title");
        String geocode = getIntent().getStringExtra("geocode");
        // Defaults to 0 when the extra is absent; it is captured by the click listener and passed
        // back unchanged.
        final int pickCode = getIntent().getIntExtra("pick_photo_code", 0);
        mode = getIntent().getIntExtra("mode", 0);
        titleContentTv.setText(title);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Photo models take 1 of the 3 columns; section headers and any other model fill the whole
        // row.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getModel(position) instanceof PhotoSageModel) {
                    return 1;
                }
                return 3;
            }
        };
        //添加边框
        TableFragment.TableConfig tableConfig = new TableFragment.TableConfig();
        // The same lookup is given to the decoration and to the layout manager, so borders are
        // drawn for the same cells the layout creates.
        tableConfig.spanSizeLookup = spanSizeLookup;
        PickItemDecoration border = new PickItemDecoration(tableConfig);
        listRv.addItemDecoration(border);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        adapter = new SimpleCementAdapter();
        listRv.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder cementViewHolder, int position, @NonNull CementModel<?> cementModel) {
                //重新组装回调数据
                List<PhotoNode> items = new ArrayList<>();
                // Covers the photos of every day group currently in the adapter, not only the
                // tapped day.
                for (CementModel datum : adapter.getModels()) {
                    if (datum instanceof PhotoSageModel) {
                        items.add(((PhotoSageModel) datum).photoNode);
                    }
                }
                if (cementModel instanceof PhotoSageModel) {
                    ObserverFacade.get(MyFootprintAc.PhotoPickListener.class).onPhotoPicked(pickCode, items,
                            ((PhotoSageModel) cementModel).photoNode, new WeakReference<>(MyFootprintFanoutAc.this));
                }
            }
        });
        listRv.setAdapter(adapter);
        loadPoiPhotos(geocode);
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void loadPoiPhotos(final String geocode) {
        disposable = Observable.create(new ObservableOnSubscribe<List<PhotoPoiRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PhotoPoiRecord>> e) throws Exception {
                // Runs on an IO thread because of subscribeOn. Records with an empty poi are
                // skipped. The rest must match the geocode exactly, so a null geocode keeps no
                // records.
                List<PhotoPoiRecord> data = PhotoPoiRecord.query();
                List<PhotoPoiRecord> list = new ArrayList<>();
                for (PhotoPoiRecord item : data) {
                    if (TextUtils.isEmpty(item.poi)) {
                        continue;
                    }
                    if (item.poi.equals(geocode)) {
                        list.add(item);
                    }
                }
                e.onNext(list);
                e.onComplete();
            }
        })
                .map(new Function<List<PhotoPoiRecord>, Map<String, List<PhotoPoiRecord>>>() {
                    @Override
                    public Map<String, List<PhotoPoiRecord>> apply(List<PhotoPoiRecord> node) throws Exception {
                        // LinkedHashMap keeps the order in which day titles first appear in the
                        // query result. Records that share a title are merged even when they are
                        // not adjacent: records for days A, B, A give A with records 1 and 3, then
                        // B with record 2.
                        Map<String, List<PhotoPoiRecord>> items = new LinkedHashMap<>();
                        for (PhotoPoiRecord photoPoiRecord : node) {
                            String date = formatDateTitle(photoPoiRecord.takeTime);
                            List<PhotoPoiRecord> item = items.get(date);
                            if (item == null) {
                                item = new ArrayList<>();
                            }
                            item.add(photoPoiRecord);
                            items.put(date, item);
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, List<PhotoPoiRecord>>>() {
                    @Override
                    public void accept(Map<String, List<PhotoPoiRecord>> data) throws Exception {
                        // Delivered on the main thread through observeOn, so the adapter is
                        // changed on the UI thread.
                        showGroupedPhotos(data);
                    }
                });
    }

    /**
     * 展示按天分组的图片
     */
    private void showGroupedPhotos(Map<String, List<PhotoPoiRecord>> data) {
        // Each group holds at least one record, because a list is created only when a record is
        // added to it.
        for (Map.Entry<String, List<PhotoPoiRecord>> item : data.entrySet()) {
            List<PhotoPoiRecord> value = item.getValue();
            // The title is recomputed from the first record and matches the map key, since every
            // record in the group formats to the same title.
            TextSectionModel sectionModel = new TextSectionModel(formatDateTitle(value.get(0).takeTime));
            adapter.addModel(sectionModel);
            for (PhotoPoiRecord record : value) {
                PhotoNode photoNode = new PhotoNode(record.path, record.takeTime, record.lat, record.lng);
                PhotoSageModel photoModel = new PhotoSageModel(photoNode);
                photoModel.setDisplayMode(mode);
                // Models are appended, not replaced; a single load per onCreate means nothing is
                // added twice.
                adapter.addModel(photoModel);
            }
        }
    }

    private String formatDateTitle(long takeTime) {
        // Today's photos get a fixed label; all other photos get year, month and day without
        // leading zeros, plus the weekday in the default locale, from a new formatter on each
        // call.
        if (DateUtils.isToday(takeTime)) {
            return "今天";
        } else {
            return new SimpleDateFormat("yyyy年M月d日 E").format(new Date(takeTime));
        }
    }
}
