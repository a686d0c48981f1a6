/*
 * Header row for a photo-match list: it shows a hint built from a keyword and the match tags, the
 * matched user's cover image, and an animated track view with a button that opens the footprint
 * photo picker. Binding registers footprintListener with ObserverFacade, and unbinding unregisters
 * it and stops the animation, so the listener receives picks only while the header is bound. A
 * photo chosen in the picker comes back through that listener, which finishes the picker activity
 * and hands the photo to the item click listener supplied in the constructor. setKeyword must be
 * called before binding for the hint to be filled.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.pickphoto.MyFootprintAc;
import com.zenmerex.PhotoX.bean.api.SingleMatchMoreApi;
import com.zenmerex.PhotoX.databinding.TrackHeaderMatchBinding;

import java.lang.ref.WeakReference;
import java.util.List;

public class PickImgMatchOtherSignalHeaderModel extends CementModel<PickImgMatchOtherSignalHeaderModel.SimpleItemImgViewHolder> {

    @Override
    public void bindData(@NonNull SimpleItemImgViewHolder holder) {
        bindHolder(holder);
    }

    @Override
    public void unbind(@NonNull SimpleItemImgViewHolder holder) {
        releaseHolder(holder);
    }

    private static final String TAG = PickImgMatchOtherSignalHeaderModel.class.getSimpleName();

    /**
     * When null, bindHolder does nothing beyond the base bind: no listener, no hint and no
     * animation.
     */
    private final SingleMatchMoreApi.MoreData matchData;
    private PickImgMatchOtherSignalItemModel.OnPhotoNodeClickListener itemClickListener;
    /**
     * Marks launches of the picker from this header; footprintListener ignores results that carry
     * any other code.
     */
    private final int requestCode = 201;
    private String keyword;

    public PickImgMatchOtherSignalHeaderModel(SingleMatchMoreApi.MoreData matchData, PickImgMatchOtherSignalItemModel.OnPhotoNodeClickListener itemClickListener) {
        this.matchData = matchData;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pick_img_match_other_header;
    }


    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder>() {
            @NonNull
            @Override
            public SimpleItemImgViewHolder create(@NonNull View cellView) {
                return new SimpleItemImgViewHolder(cellView);
            }
        };
    }

    public void bindHolder(@NonNull final SimpleItemImgViewHolder holder) {
        super.bindData(holder);
        if (matchData != null) {
            // Registered on every bind that has matchData; releaseHolder undoes it.
            ObserverFacade.register(footprintListener);
            List<String> tags = matchData.getTags();
            if (tags != null && tags.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // With no keyword the builder stays empty and the hint is set to an empty string.
                // Example: keyword "sea" and tags ["beach", "sunset"] give the quoted keyword, the
                // fixed lead-in, "beach、sunset" and the fixed tail.
                if (!StringUtils.isEmpty((CharSequence) keyword)) {
                    sb.append("\"");
                    sb.append(keyword);
                    sb.append("\"");
                    sb.append("隐藏印记大多与\"");
                    for (int i = 0; i < tags.size(); i++) {
                        sb.append(tags.get(i));
                        // Puts the separator between tags but not after the last one.
                        if (i != tags.size() - 1) {
                            sb.append("、");
                        }
                    }
                    sb.append("\"等内容相关，你可以使用相关印记解析隐藏内容～");
                }
                holder.binding.pickImgHint.setText(sb.toString());
                // The avatar is loaded only inside the non-empty tags branch, and only when the
                // user has a non-empty cover.
                if (matchData.getUser() != null) {
                    if (!StringUtils.isEmpty((CharSequence) matchData.getUser().getCover())) {
                        ImageLoader.loadAvatar(matchData.getUser().getCover(), holder.binding.headerImage, R.drawable.ic_default_user_avatar);
                    }
                }
            }
            // Started on bind and stopped in releaseHolder.
            holder.binding.matchModeItem.trackView.startAnimation();
            holder.binding.matchModeItem.gotoPerformText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the picker with request code 201; the pick is delivered to
                    // footprintListener, not to this click handler.
                    MyFootprintAc.launch(holder.binding.matchModeItem.gotoPerformText.getContext(), requestCode);
                }
            });
        }
    }

    private MyFootprintAc.PhotoPickListener footprintListener = new MyFootprintAc.PhotoPickListener() {
        @Override
        public void onPhotoPicked(int requestCode, List<PhotoNode> photoNodeList, final PhotoNode pickedPhotoNode, final WeakReference<Activity> currentTrackAcWr) {
            // Every condition must hold: a matching code, a picked node, a live activity reference
            // and a listener. Otherwise the result is dropped without any callback.
            if (requestCode == PickImgMatchOtherSignalHeaderModel.this.requestCode && pickedPhotoNode != null &&
                    currentTrackAcWr != null && currentTrackAcWr.get() != null && itemClickListener != null) {
                // Posts to the main thread so that finishing the activity and the click callback
                // run on the UI thread, whatever thread delivered the pick.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        currentTrackAcWr.get().finish();
                        itemClickListener.onPhotoClick(pickedPhotoNode);
                    }
                });
            }
        }
    };

    public void releaseHolder(@NonNull final SimpleItemImgViewHolder holder) {
        super.unbind(holder);
        MDLog.i(TAG, "item unbind");
        // Pairs with the register in bindHolder so the model stops receiving picks once its view
        // is unbound.
        ObserverFacade.unregister(footprintListener);
        holder.binding.matchModeItem.trackView.stopAnimation();
    }

    public static class SimpleItemImgViewHolder extends CementViewHolder {
        public final TrackHeaderMatchBinding binding;

        public SimpleItemImgViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind requires a data-binding layout; the generated binding gives
            // typed access to the hint, header image and match mode views.
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Read only when bindHolder runs, so a change after binding shows on the next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
