/*
 * Presents a slide-up action sheet for a group with cancel, delete, report and mark entries, and
 * forwards the chosen action to a GroupMoreListener. The constructor binds the layout inflated in
 * initView and routes all four text views to onClick. Cancel only animates the sheet out and lets
 * the hidden callback dismiss it. The other three entries notify the listener, if one is set, and
 * dismiss at once, after which onPopDismiss snaps the sliding view hidden.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.MoreActionBinding;

public class GroupMorePopup extends BasePopup implements View.OnClickListener {

    private MoreActionBinding binding;
    private GroupMoreListener listener;

    public GroupMorePopup(Activity activity) {
        super(activity);

        binding = DataBindingUtil.bind(contentView);
        // Dismissing the window waits until the slide-out animation finishes.
        binding.rootView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });

        binding.cancelText.setOnClickListener(this);
        binding.deleteText.setOnClickListener(this);
        binding.groupReportText.setOnClickListener(this);
        binding.markText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_group_more, null);
    }

    @Override
    public void onPopDismiss() {
        binding.rootView.hideImmediately();
    }

    public void setOnPopupWindowListener(GroupMoreListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The slide-in is posted so that it starts after showPopup has returned.
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootView.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids compared here must match those of the bound views; a click with any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                binding.rootView.hide();
                break;
            case R.id.tv_delete:
                // The listener is optional; without one the action is dropped, but the popup still
                // closes.
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
                break;
            case R.id.tv_group_report:
                if (listener != null) {
                    listener.onReport();
                }
                dismiss();
                break;
            case R.id.tv_mark:
                if (listener != null) {
                    listener.onMark();
                }
                dismiss();
                break;
        }
    }

    public interface GroupMoreListener {
        void onDelete();

        void onMark();

        void onReport();
    }
}
