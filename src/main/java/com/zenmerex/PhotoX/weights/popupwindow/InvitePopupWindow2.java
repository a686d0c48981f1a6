/*
 * Shows a bottom action sheet for a batch of selected photos, with mark, delete and cancel entries
 * whose clicks are reported through InvitePopListener. The constructor expects binding to exist
 * already, so initView must have inflated layout_photos_edit and bound it while super(context)
 * ran. Callers pass the photos with setPhotos and may relabel entries with setMarkText or
 * setupFootprintButtons before showAnimated. Delete asks for confirmation, then removes the
 * photos' files and empties the shared list.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.dialog.HalfAlertDialog;
import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.DeleteDialogBinding;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class InvitePopupWindow2 extends BasePopup implements View.OnClickListener {

    private DeleteDialogBinding binding;

    private InvitePopListener listener;

    /**
     * Holds the very list setPhotos passed in, not a copy, so the clear after deletion also
     * empties the caller's list; without setPhotos the delete prompt counts 0 photos.
     */
    private List<UploadPhotoBean> photos = new ArrayList<>();

    public InvitePopupWindow2(Activity context) {
        super(context);
        // When rootView reports it is hidden, the popup is dismissed here.
        binding.rootView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        binding.tvDelete.setOnClickListener(this);
        binding.tvMark.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);

    }

    public void setMarkText(String text) {
        binding.tvMark.setText(text);
    }

    public void setPhotos(List<UploadPhotoBean> photos) {
        this.photos = photos;
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_photos_edit, null);
        binding = DataBindingUtil.bind(contentView);
    }

    /**
     * Switches the sheet to footprint mode: the mark entry is removed and the delete entry
     * relabelled, though its click still runs the photo deletion flow below. Returns quietly if
     * binding was never created.
     */
    public void setupFootprintButtons() {

        if (null == binding) {
            return;
        }

        binding.tvMark.setVisibility(View.GONE);
        binding.tvDelete.setText("隐藏足迹");
    }

    @Override
    public void onPopDismiss() {
        binding.rootView.hideImmediately();
    }

    public void setOnInvitePopListener(InvitePopListener listener){
        this.listener = listener;
    }

    public interface InvitePopListener {

        void onCancel();

        void onMark();

        void onDelete();

    }

    /**
     * rootView.show() is posted to contentView's queue so it runs after showPopup has returned.
     */
    public void showAnimated() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootView.show();
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_mark:
                if (listener != null) {
                    listener.onMark();
                }
                dismiss();
                break;
            case R.id.tv_delete:
                // The prompt embeds the current count, e.g. 3 selected photos gives "确认要删除3张照片？".
                // The confirm button runs the deletion; the dialog's other button only records the
                // click.
                HalfAlertDialog.createAlert(contentView.getContext(), "", "确认要删除" + photos.size() + "张照片？", "确认删除", "取消", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (listener != null) {
                            // The listener is told before the files are deleted, while photos
                            // still holds the selection.
                            listener.onDelete();
                        }
                        Flowable.just(0).map(new Function<Integer, String>() {
                            @Override
                            public String apply(Integer integer) throws Exception {
                                // Collects each photo's path, deletes them in one PhotoUtils call,
                                // then empties the list; the returned string becomes the toast
                                // shown by the subscriber.
                                ArrayList<String> paths = new ArrayList<>();
                                for (UploadPhotoBean photo : photos) {
                                    paths.add(photo.path);
                                }
                                PhotoUtils.deletePhotos(paths);
                                photos.clear();
                                return "删除完成";
                            }
                        }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                ToastUtils.show(s);
                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                    }
                }).show();
                // The popup is dismissed as soon as the dialog is shown; the dialog's callbacks
                // keep using this instance's listener and photos afterwards.
                dismiss();
                break;
            case R.id.tv_cancel:
                if(listener != null)
                {
                    listener.onCancel();
                }
                // Cancel does not call dismiss(); it hides rootView and leaves dismissal to the
                // hidden listener set in the constructor.
                binding.rootView.hide();
                break;
        }

    }


}
