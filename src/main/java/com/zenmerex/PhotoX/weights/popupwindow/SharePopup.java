/*
 * Offers two share targets in a slide-up panel and reports which one was tapped through a
 * SharePopListener. initView both inflates the layout and finds the sliding view and the two
 * buttons, and wires their clicks. The constructor relies on upDownView having been set there
 * before it attaches the hidden listener. Neither button closes the panel: it closes through the
 * sliding view's hidden callback, and onPopDismiss resets that view without animation.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;

public class SharePopup extends BasePopup implements View.OnClickListener {

    private UpDownBaseView upDownView;
    private SharePopListener listener;

    public SharePopup(Activity activity) {
        super(activity);

        // Dismissing waits until the sliding view reports that it has hidden.
        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_likeness_share, null);

        upDownView = contentView.findViewById(R.id.updownview);

        View friendShareView = contentView.findViewById(R.id.tv_share_friend);
        View circleShareView = contentView.findViewById(R.id.tv_share_circle);

        // Both share views route to onClick, which tells them apart by id.
        friendShareView.setOnClickListener(this);
        circleShareView.setOnClickListener(this);
    }

    @Override
    public void onPopDismiss() {
        upDownView.hideImmediately();
    }

    public void setOnPopListener(SharePopListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap only notifies the listener, if one is set; the panel stays open.
        switch (view.getId()) {
            case R.id.tv_share_friend:
                if (listener != null) {
                    listener.onShareFriend();
                }
                break;
            case R.id.tv_share_circle:
                if (listener != null) {
                    listener.onShareCircle();
                }
                break;
        }
    }

    public interface SharePopListener {
        void onShareFriend();
        void onShareCircle();
    }

}
