/*
 * Gives subclass screens a fixed creation sequence. It adds the fullscreen flag to the window's
 * layout parameters and inflates the layout named by getLayoutID. It sets that view as the
 * content, keeps it in mRootView, then calls initViews, initEvents and initDatas in that order. A
 * LifeHolder is begun once all three hooks have run and ended in onDestroy after the superclass
 * teardown, and getLifeHolder hands it to other code.
 */
package com.talvetra.foundation.gui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvetra.foundation.device.StatusBarUtils;
import com.talvetra.foundation.lifecycle.holder.LifeHolder;
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner;

public abstract class BaseActivity extends BaseBackActivity implements LifeHolderOwner {

    protected static final int DEFAULT_STATUS_COLOR = 0;
    protected View mRootView;

    private LifeHolder mLifeHolder = new LifeHolder();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();

        // 设置成全屏的Flag
        final WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Inflated with no parent, so the returned view is the layout's own root; it is stored and
        // set before initViews runs, so subclasses can look up their widgets through mRootView
        // there.
        mRootView = getLayoutInflater().inflate(getLayoutID(), null);
        setContentView(mRootView);

        initViews();
        initEvents();
        initDatas();
        mLifeHolder.begin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLifeHolder.end();
    }

    /**
     * 得到当前的布局LayoutId
     */
    public abstract int getLayoutID();

    /**
     * 初始化当前的一些控件
     */
    public abstract void initViews();

    /**
     * 初始化当前的一些事件操作
     */
    public abstract void initEvents();

    /**
     * 初始化当前的一些数据等
     */
    public void initDatas(){};

    @Override
    public LifeHolder getLifeHolder() {
        return mLifeHolder;
    }

    /**
     * 全屏状态下设置状态栏颜色。
     * @param color
     */
    protected  void setStatusBarColor(int color, boolean isLight) {
        StatusBarUtils.setStatusBarColor(this, color, isLight);
    }

}
