/*
 * Wraps a MatchingAnimView in a dialog that touches outside it cannot cancel. Showing the dialog
 * starts the view's scale animation, and dismissing it stops that animation before the window
 * closes. showWithImage stores the centre image URL and passes it to the view, then shows.
 */
package com.business.drifting_bottle.weight;

import android.app.Dialog;
import android.content.Context;

import com.business.drifting_bottle.R;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class MatchingDialog extends Dialog {

    private MatchingAnimView animView;

    private String centerImageUrl;

    public MatchingDialog(Context context) {
        this(context, R.style.half_transparent_dialog_theme);
        initView();
    }

    public MatchingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView(){
        setContentView(R.layout.dialog_matching_signal);
        // 禁止屏幕点击取消
        setCanceledOnTouchOutside(false);
        // The layout must hold a MatchingAnimView under this id, or the cast throws.
        animView = (MatchingAnimView) findViewById(R.id.matching_view);
        if(!StringUtils.isEmpty(centerImageUrl)){
            animView.setCenterImg(centerImageUrl);
        }
    }

    public void showWithImage(String centerImageUrl) {
        this.centerImageUrl = centerImageUrl;
        if(animView != null){
            animView.setCenterImg(this.centerImageUrl);
        }
        show();
    }

    @Override
    public void show() {
        super.show();
        // Reports the show to the analytics agent after the superclass has shown the window.
        VdsAgent.showDialog((Dialog) this);
        if(animView != null){
            animView.startScaleAnimation();
        }
    }

    @Override
    public void dismiss() {
        // Stops the view's animation before the superclass dismisses the window.
        if(animView!=null){
            animView.stopAnimation();
        }
        super.dismiss();
    }
}
