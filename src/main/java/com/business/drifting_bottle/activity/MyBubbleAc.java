/*
 * Lists the items returned by the "/single/comment/my" path, reusing MySignalActivity's screen,
 * paging fields and empty state. It changes the title bar and parses a different response type.
 * setLoading is overridden so that each SignalBubble from the response is wrapped in a
 * SignalItemModel. The inherited onReachEnd calls this setLoading with clean=false to fetch the
 * following pages.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.business.drifting_bottle.api.MySignalApi;
import com.business.drifting_bottle.api.SignalBubbleApi;
import com.business.drifting_bottle.databinding.EmptyListBinding;
import com.business.drifting_bottle.model.SignalItemModel;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.util.UiUtils;
import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 冒过的泡泡
 */
public class MyBubbleAc extends MySignalActivity {

    private static final String TAG = "MyBubbleAc";

    public static Intent newIntent() {

        return new Intent(UiUtils.getContext(), MyBubbleAc.class);
    }

    /**
     * Replaces the parent's bar setup. The right-hand layout is made invisible so the popup menu
     * is not reachable here, and it sets the text that showEmptyView reveals.
     */
    @Override
    protected void setupTitleBar() {

        ((EmptyListBinding)binding).includedBar.titleText.setTextColor(Color.parseColor("#ffffff"));
        ((EmptyListBinding)binding).includedBar.titleText.setText("冒过的泡");
        ((EmptyListBinding)binding).includedBar.rightClickLayout.setVisibility(View.INVISIBLE);

        ((EmptyListBinding)binding).emptyText.setText("还没冒过泡哦");
    }

    /**
     * Matches the parent's paging but parses SignalBubbleApi and resets offset again on a clean
     * page. Clean loads restart from offset 0 with the spinner shown.
     */
    @Override
    protected void setLoading(final boolean clean) {

        isLoading = true;
        if (clean) {
            showLoading();
        }
        offset = clean ? 0 : offset;
        MySignalApi.fetchNetSignalData(getApiPath(), offset, pageSize, new ResultCallback<Integer, SignalBubbleApi>() {
            @Override
            public void result(Integer code, SignalBubbleApi data) {
                onSuccess((Integer) code, (SignalBubbleApi) data);
            }

            public void onSuccess(Integer errorCode, SignalBubbleApi data) {

                if (isDestroyed()) {
                    return;
                }
                // An empty or missing page counts as a failure: paging stops, and a clean load
                // shows the empty text.
                if (data == null || data.data == null || data.data.singles == null || data.data.singles.size() == 0) {
                    onRequestFailed(clean);
                    return;
                }

                if (clean) {
                    items.clear();
                    hideLoading();
                    offset = 0;
                }

                // After a clean first page the offset is 0 + 30 = 30, and each later page adds
                // 30.
                offset += pageSize;
                // A short page is the last one. Example: 12 results against a page size of 30 sets
                // hasNextPage to false.
                hasNextPage = !(data.data.singles.size() < pageSize);
                items.addAll(toCementModels(data.data.singles));
                if (items.size() != 0) {
                    adapter.updateDataList(items);
                }
                isLoading = false;
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String msg) {
                onFailure((Integer) code, (String) msg);
            }

            public void onFailure(Integer errorCode, String msg) {

                if (isDestroyed()) {
                    return;
                }

                MDLog.e(TAG, "request data failed,error code:" + errorCode + ",error msg:" + msg);
                isLoading = false;
                // When items are already listed, a failure only logs and clears isLoading.
                // hasNextPage stays as it was, so the next edge event retries the same offset.
                if (items.size() == 0) {

                    onRequestFailed(clean);
                }
            }
        });
    }

    /**
     * Returns null for an empty list; setLoading only calls it after checking that the page is
     * non-empty. Each model gets this activity as its host.
     */
    private Collection<? extends CementModel<?>> toCementModels(List<SignalBubbleApi.SignalBubbleData.SignalBubble> list) {

        if (list == null || list.size() == 0) {

            return null;
        }

        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (SignalBubbleApi.SignalBubbleData.SignalBubble mySignal : list) {
            SignalItemModel signalItemModel = new SignalItemModel(mySignal);
            signalItemModel.setActivity(this);
            models.add(signalItemModel);
        }
        return models;
    }

    /**
     * Supplies the endpoint that both the inherited and the overridden setLoading request.
     */
    @Override
    protected String getApiPath() {

        return "/single/comment/my";
    }
}
