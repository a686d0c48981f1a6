/*
 * Shows received photos as a list of cards. A request for up to four relation photos adds one card
 * with a fixed description, and a group request adds one card for each group that has photos.
 * refreshData clears the list and starts both requests at once. Each response appends to the
 * shared models and pushes the whole list, so card order follows which response arrives first.
 */
package com.zenmerex.PhotoX.activity.presenter;

import com.business.router.bean.AlbumPhotoBean;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.ReceiveListItemModel;
import com.zenmerex.PhotoX.callbacks.PhotoSelectionMarker;
import com.zenmerex.PhotoX.bean.AllPhotosBean;
import com.zenmerex.PhotoX.bean.GroupItemsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReceivedPhotosPresenter {

    private PhotoSelectionMarker view;
    private SimpleCementAdapter adapter;
    /**
     * Holds the cards from both requests; it is cleared only by refreshData.
     */
    private ArrayList<CementModel<?>> models = new ArrayList<>();
    private EmptyViewItemModel emptyModel;

    public ReceivedPhotosPresenter(PhotoSelectionMarker view) {
        this.view = view;
        init();
    }

    private void init() {
        setupAdapter();
    }


    private void setupAdapter() {
        adapter = new SimpleCementAdapter();
        emptyModel = new EmptyViewItemModel("暂无内容~");
        emptyModel.setIconRes(R.drawable.icon_empty);
        adapter.setEmptyViewModel(emptyModel);
    }

    /**
     * Wraps the photos in a single GroupItem card; Arrays.asList gives a fixed-size view of the
     * array, and an empty array adds no card.
     */
    private void addPhotos(AlbumPhotoBean.DataBean.PhotoData[] photos){


        GroupItemsBean.GroupItem item = new GroupItemsBean.GroupItem();
        item.setPhotos(Arrays.asList(photos));

        GroupItemsBean.GroupItem.GroupItemInfo itemInfo=new GroupItemsBean.GroupItem.GroupItemInfo();
        itemInfo.setDesc("好友发来的照片");

        item.setInfo(itemInfo);
        if (item.getPhotos()!=null && item.getPhotos().size()>0){
            ReceiveListItemModel model = new ReceiveListItemModel(item);
            models.add(model);
        }
    }
    private void addGroups(List<GroupItemsBean.GroupItem> groupItems){

        // Groups with a null or empty photo list are skipped.
        for (GroupItemsBean.GroupItem item: groupItems){
            if (item.getPhotos()!=null && item.getPhotos().size()>0){
                ReceiveListItemModel model = new ReceiveListItemModel(item);
                models.add(model);
            }
        }
    }


    public SimpleCementAdapter getAdapter(){
        return adapter;
    }

    public void refreshData() {
        emptyModel.setLoading(true);
        // Pushing the cleared list first removes old cards before either response arrives.
        models.clear();
        adapter.updateDataList(models);
        loadRelationPhotos();
        // Both requests run concurrently, and the first response to return turns off the loading
        // state.
        loadGroupItems();
    }

    private void loadGroupItems(){
        HashMap<String, String> params = new HashMap<>();
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/group/items"), params, new ResultCallback<Integer, GroupItemsBean>() {
            @Override
            public void result(Integer code, GroupItemsBean data) {
                handleSuccess(code, data);
            }

            public void handleSuccess(Integer code, GroupItemsBean result) {
                addGroups(result.getData());
                emptyModel.setLoading(false);
                adapter.updateDataList(models);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String data) {
                handleError(code, data);
            }

            // Leaves models untouched, so cards from the other request stay.
            public void handleError(Integer code, String msg) {
                emptyModel.setLoading(false);
                adapter.refreshEmptyView(emptyModel);
            }
        });
    }

    private void loadRelationPhotos() {
        HashMap<String, String> params = new HashMap<>();
        params.put("index", "0");
        // Only the first four photos are requested, and no paging follows.
        params.put("count", "4");

        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/package/relation/all"), params, new ResultCallback<Integer, AllPhotosBean>() {
            @Override
            public void result(Integer code, AllPhotosBean data) {
                handleSuccess(code, data);
            }

            public void handleSuccess(Integer code, AllPhotosBean result) {
                if (result.data.images != null) {
                    addPhotos(result.data.images);
                    emptyModel.setLoading(false);
                    adapter.updateDataList(models);
                } else {
                    // A null images array shows the empty view, while the cards from the group
                    // request stay in models.
                    adapter.setHasMore(false);
                    emptyModel.setLoading(false);
                    adapter.refreshEmptyView(emptyModel);
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String data) {
                handleError(code, data);
            }

            public void handleError(Integer code, String msg) {
                emptyModel.setLoading(false);
                adapter.refreshEmptyView(emptyModel);
            }
        });

    }
}
