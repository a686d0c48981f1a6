/*
 * Shows the list of received photos under a white title bar. ReceivedPhotosPresenter owns the data
 * and the adapter: initData binds that adapter to a vertical list and then asks the presenter to
 * refresh.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.ReceivedPhotosPresenter;
import com.zenmerex.PhotoX.callbacks.PhotoSelectionMarker;
import com.zenmerex.PhotoX.databinding.WhiteBarRecyclerBinding;

public class ReceiveListActivity extends BaseBindActivity<WhiteBarRecyclerBinding> implements View.OnClickListener, PhotoSelectionMarker {

    private ReceivedPhotosPresenter presenter;

    /**
     * Starts the activity plainly, with no extras and no result expected.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReceiveListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_receive_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        // The presenter gets this activity, which also acts as the PhotoSelectionMarker callback.
        presenter = new ReceivedPhotosPresenter(this);
        binding.baseBarWhite.barTitle.setText("收到的照片");
        binding.baseBarWhite.barFlayoutLeftClick.setOnClickListener(this);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(presenter.getAdapter());
        // Refresh runs after the adapter is attached, so loaded data has a list to appear in.
        presenter.refreshData();
    }
    @Override
    public void onClick(View view) {
        // Only the bar's left click area is handled, and it behaves like the system back button.
        if (view.getId() == R.id.bar_flayout_left_click) {
            onBackPressed();
        }
    }
}
