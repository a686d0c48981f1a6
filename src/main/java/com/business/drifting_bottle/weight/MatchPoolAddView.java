/*
 * Add-to-pool button whose state comes from the PicPoolManager singleton. A setter stores the path
 * and reads the current status from the manager, and updateView restyles the button for that
 * status. A tap while status is 0 asks the manager to upload. The manager's progress comes back
 * through PathStatusListener, which is registered only while the view is attached. The tap never
 * sets the status itself, so the button changes only when the manager reports back.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.helper.PicPoolManager;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;

/**
 * 匹配池添加按钮，显示添加状态：0未添加，1添加中，2已添加。
 */
public class MatchPoolAddView extends FrameLayout {

    private ContentLoadingProgressBar progressBar;

    private FrameLayout rootLayout;

    private TextView addTextView;
    private OnPathAddedListener clickListener;

    /**
     * Drives both click handling and updateView. Any value other than 0, 1 or 2 leaves the visuals
     * as they were.
     */
    private int status = 0;
    private String path;
    /**
     * Set by whichever path setter was called last. It chooses between startUpload and uploadPic
     * on click, and between lookup by path and lookup by guid.
     */
    private boolean singlePathMode = true;
    private String extraPath;

    /**
     * A single instance per view, so the removeListener call on detach matches the earlier
     * addListener call.
     */
    private PathStatusListener statusListener = new PathStatusListener();

    public MatchPoolAddView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MatchPoolAddView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MatchPoolAddView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_match_pool_add, this);
        rootLayout = findViewById(R.id.flayout_root);
        addTextView = findViewById(R.id.tv_add);
        progressBar = findViewById(R.id.progressbar);

        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps in status 1 or 2, or with an empty path, do nothing.
                if(status == 0){
                    if(TextUtils.isEmpty(path)){
                        return;
                    }

                    if(singlePathMode) {
                        PicPoolManager.getInstance().startUpload(path);
                    } else {
                        PicPoolManager.getInstance().uploadPic(path, extraPath);
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册上传状态监听
        PicPoolManager.getInstance().addListener(statusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PicPoolManager.getInstance().removeListener(statusListener);
    }

    /**
     * 设置地址，url或者本地路径
     */
    public void setPath(String path){
        singlePathMode = true;
        this.path = path;
        this.extraPath = null;
        setStatus(PicPoolManager.getInstance().getStatusByPath(path));
    }

    /**
     * 设置地址，url或者本地路径，以及附加地址
     */
    public void setPathWithExtra(String path, String extraPath){
        singlePathMode = false;
        this.path = path;
        this.extraPath = extraPath;
        // The same path string is used as the guid key for the lookup.
        setStatus(PicPoolManager.getInstance().getStatusByGuid(path));
    }

    public String getPath() {
        return path;
    }

    public void setStatus(int status){
        this.status = status;
        updateView();
    }

    private void updateView(){
        if(status == 0){
            progressBar.setVisibility(GONE);
            addTextView.setVisibility(VISIBLE);
            rootLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_solid_30_ffc100));
            addTextView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            addTextView.setText("+添加");
        }else if(status == 1){
            addTextView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            rootLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_solid_30_ffc100));
        }else if(status == 2){
            progressBar.setVisibility(GONE);
            addTextView.setVisibility(VISIBLE);
            rootLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_solid_30_ccffffff));

            addTextView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
            addTextView.setText("已添加");
        }
    }

    /**
     * 如果某些地方需要在添加成功的时候提示或者处理请设置；
     */
    public void setClickListener(OnPathAddedListener clickListener){
        // Despite the setter's name, this listener is called only from status callbacks that
        // report 2, never from taps.
        this.clickListener = clickListener;
    }

    /**
     * 调整大小
     */
    public void resizeViews(){
        // Fixes the root at 82x35dp and the text at 14sp, in place of the sizes from the layout.
        rootLayout.getLayoutParams().width = ScreenUtils.dpToPx(82);
        rootLayout.getLayoutParams().height = ScreenUtils.dpToPx(35);

        addTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    //////内部类////////

    /**
     * 上传结果通知
     */
    public interface OnPathAddedListener{
        void onAdded(String path);
    }

    /**
     * 上传状态回调
     */
    public class PathStatusListener implements ResultCallback<String, Integer>,Serializable {
        @Override
        public void result(String path, Integer status) {
            // The status is applied only when the callback's path equals this view's current path.
            if(TextUtils.equals(MatchPoolAddView.this.path, path)){
                setStatus(status);
            }
            // onAdded fires whenever any path reaches status 2, even a path this view is not
            // showing.
            if(status == 2){
                if(clickListener != null){
                    clickListener.onAdded(path);
                }
            }
        }

        public String getPath(){
            return path;
        }
    }
}
