/*
 * A settings-style row view that inflates layout_profile_item, keeps its title, info and arrow
 * children, and shows them as one full-width child 60 dp high; callers set the title and info
 * text, and getInfo reads the info text back.
 */
package com.business.user.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.user.R;
import com.component.ui.webview.ScreenUtils;

public class ProfileItemView extends FrameLayout {

    private TextView titleView;
    private TextView infoView;
    private View arrowView;

    public ProfileItemView(@NonNull Context context) {
        this(context, null);
    }

    public ProfileItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the XML root's layout params are dropped and the explicit
        // params in addView decide the size.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_item, null);
        titleView = rootView.findViewById(R.id.tv_title);
        infoView = rootView.findViewById(R.id.tv_info);
        arrowView = rootView.findViewById(R.id.iv_arrow);
        // 60 dp is converted to pixels for the current screen density.
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(60.0F)));
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setInfo(String info){
        infoView.setText(info);
    }

    public String getInfo(){
        // Trimmed, so an info text of "  abc " reads back as "abc".
        return infoView.getText().toString().trim();
    }
}
