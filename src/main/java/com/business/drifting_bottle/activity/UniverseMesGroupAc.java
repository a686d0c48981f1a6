/*
 * Sets up the universe group screen by handing its views to a UniverseGroupPresenter and attaching
 * a RecyclerViewKeyBoardHelper to the same group view. The presenter is given this activity, a
 * CommentLoader, and this activity's loadPage passes page requests on to UniverseGroupApi.
 */
package com.business.drifting_bottle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.UniverseGroupApi;
import com.business.drifting_bottle.databinding.UniverseBinding;
import com.business.drifting_bottle.helper.RecyclerViewKeyBoardHelper;
import com.business.drifting_bottle.helper.UniverseGroupPresenter;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;

public class UniverseMesGroupAc extends BaseBindActivity<UniverseBinding> implements UniverseGroupPresenter.CommentLoader {
    public RecyclerViewKeyBoardHelper recyclerKeyBoardHelper;
    protected UniverseGroupPresenter keyboardPanel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UniverseMesGroupAc.class));
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_universe_group;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        keyboardPanel = new UniverseGroupPresenter(binding.universeGroup, binding.bigBg, UniverseMesGroupAc.this, UniverseMesGroupAc.this);
        keyboardPanel.init();
        recyclerKeyBoardHelper = new RecyclerViewKeyBoardHelper();
        // The helper is attached to the group view, using uv_root_fl as its root id.
        recyclerKeyBoardHelper.attachKeyBoard(binding.universeGroup, R.id.uv_root_fl);
        binding.titleView.setOnClickListener(v -> finish());
        setStatusBarColor(Color.BLACK);
    }

    /**
     * Returns null, so this screen offers no toolbar view.
     */
    public View getToolbarView() {
        return null;
    }


    @Override
    public void loadPage(int updateTime, int pageSize, ResultCallback<Integer, UniverseGroupApi> success, ResultCallback<Integer, String> failure) {
        UniverseGroupApi.fetchNetData(updateTime, pageSize, success, failure);
    }
}
