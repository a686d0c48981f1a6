/*
 * Binds a tappable row that greets the owner of the compared photo. On click, if detailData,
 * originData and comparedData are all present, it builds a drifting-bottle message pairing the
 * user's photo (originData) with the compared one. It then passes that message and the compared
 * uid to ChatMesManager.fetchUserAndGreet. Any missing piece makes the click do nothing beyond the
 * analytics report.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.SayHiBinding;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SimilaritySayHiItemModel extends CementModel<SimilaritySayHiItemModel.ViewHolder> {

    private final SimilarityItemModel.DetailData detailData;

    public SimilaritySayHiItemModel(SimilarityItemModel.DetailData detailData) {
        this.detailData = detailData;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_similarity_say_hi;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimilaritySayHiItemModel.ViewHolder>() {
            @NonNull
            @Override
            public SimilaritySayHiItemModel.ViewHolder create(@NonNull View itemView) {
                return new SimilaritySayHiItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public void bindData(@NonNull SimilaritySayHiItemModel.ViewHolder holder) {
        super.bindData(holder);

        holder.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (detailData != null && detailData.originData != null & detailData.comparedData != null) {
                    String uid = detailData.comparedData.getUid();
                    // Unlike the save-image row, this message leaves the small-image URL fields
                    // (imageURL_s and myImageURL_s) unset. Fields prefixed "my" come from
                    // originData, the rest from comparedData, and score is narrowed from double to
                    // float.
                    DriftingBottleMesIM photo = new DriftingBottleMesIM();
                    photo.myGuid = detailData.originData.getGuid();
                    photo.guid = detailData.comparedData.getGuid();
                    photo.imageURL = detailData.comparedData.getImg_url();
                    photo.myImageURL = detailData.originData.getImg_url();
                    photo.gender = detailData.comparedData.getGender();
                    photo.score = (float) detailData.comparedData.getScore();
                    photo.faceRect = detailData.comparedData.getFace_rect();
                    photo.myFaceRect = detailData.originData.getFace_rect();

                    // Only the recipient uid and the message are passed; the other two arguments
                    // are null.
                    ChatMesManager.fetchUserAndGreet(uid, null, photo, null);
                }
            }
        });
    }

    public static class ViewHolder extends CementViewHolder {

        /**
         * Data binding for the row layout; bindData uses its rootLayout as the click target.
         */
        public SayHiBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

}
