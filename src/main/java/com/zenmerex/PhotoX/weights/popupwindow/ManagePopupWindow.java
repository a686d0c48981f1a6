/*
 * Shows a menu sheet for a person's detail page and turns each entry's click into a ManageListener
 * callback. initView inflates layout_people_detail_manage_pop during super(context), and the
 * constructor then binds it and wires the six entries to onClick. updateButtons and
 * setCorrectVisible choose which entries appear before show(). The sheet closes through rootView's
 * hidden callback, and onPopDismiss resets rootView when the popup goes away.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ProfileMenuBinding;

import java.util.ArrayList;
import java.util.List;

public class ManagePopupWindow extends BasePopup implements View.OnClickListener {

    private ProfileMenuBinding binding;

    private List<UploadPhotoBean> photos = new ArrayList<>();

    private ManageListener listener;

    public ManagePopupWindow(Activity context) {
        super(context);
        // contentView must already be inflated by initView here; binding stays null until this
        // line, so no method that touches binding can work before the constructor finishes.
        binding = DataBindingUtil.bind(contentView);
        binding.rootView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        binding.changeCoverText.setOnClickListener(this);
        binding.correctText.setOnClickListener(this);
        binding.cancelText.setOnClickListener(this);
        binding.manageShareText.setOnClickListener(this);
        binding.goUserinfoText.setOnClickListener(this);
        binding.scanByRadarText.setOnClickListener(this);

    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_people_detail_manage_pop, null);
    }

    @Override
    public void onPopDismiss() {
        binding.rootView.hideImmediately();
    }

    /**
     * The profile entry appears when either flag is set, and the radar entry appears exactly when
     * neither is. For example showProfile=false, isFriend=true shows "查看主页" and hides radar; both
     * false hides the profile entry, shows radar, and still sets "查看Ta的主页" on the hidden view.
     */
    public void updateButtons(boolean showProfile, boolean isFriend) {
        binding.goUserinfoText.setVisibility((showProfile || isFriend) ? View.VISIBLE : View.GONE);
        if (showProfile || isFriend) {
            binding.scanByRadarText.setVisibility(View.GONE);
        } else {
            binding.scanByRadarText.setVisibility(View.VISIBLE);
        }

        if (isFriend) {
            binding.goUserinfoText.setText("查看主页");
        } else {
            binding.goUserinfoText.setText("查看Ta的主页");
        }
    }

    public void setCorrectVisible(boolean show) {
        if (show) {
            binding.correctText.setVisibility(View.VISIBLE);
        } else {
            binding.correctText.setVisibility(View.GONE);
        }
    }

    public void setOnManagePopListener(ManageListener listener) {
        this.listener = listener;
    }


    public interface ManageListener {
        void onManageAndShareClick();

        void onCorrectClick();

        void onGoUserInfoClick();

        void onChangeCoverClick();

        void onScanByRadarClick();

        void onCancelClick();

    }

    /**
     * showPopup runs first; rootView.show() is posted to contentView so it runs after showPopup
     * returns.
     */
    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootView.show();
            }
        });
    }

    /**
     * Only change-cover dismisses and only cancel hides rootView; every other entry notifies the
     * listener and leaves the sheet open.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        switch (id) {
            case R.id.tv_manage_and_share:
                if (listener != null) {
                    listener.onManageAndShareClick();

                }
                break;
            case R.id.tv_go_userinfo:
                if (listener != null) {
                    listener.onGoUserInfoClick();
                }
                break;
            case R.id.tv_change_cover:
                if (listener != null) {
                    listener.onChangeCoverClick();
                }
                dismiss();
                break;

            case R.id.tv_scan_by_radar:
                if (listener != null) {
                    listener.onScanByRadarClick();
                }
                break;

            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancelClick();
                }
                // Cancel hides rootView instead of dismissing; dismissal follows from the
                // OnHiddenListener registered in the constructor.
                binding.rootView.hide();
                break;
            case R.id.tv_correct:
                if (listener != null) {
                    listener.onCorrectClick();
                }
                break;
        }
    }

}
