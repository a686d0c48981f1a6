/*
 * Binds a tappable row that downloads the compared photo and sends two chat messages to its owner.
 * A tap always shows a saving toast first. Only if detailData, originData and comparedData are all
 * present does it start the download, read the current user id from preferences, and send a
 * drifting-bottle message followed by a text message. Both go from that user to the compared
 * photo's uid. The drifting-bottle message pairs the user's own photo (originData) with the
 * compared one.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.bean.sendbean.TxtIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.SaveImageBinding;
import com.business.router.MeetRouter;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.DownLoadImgProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SimilaritySaveImgItemModel extends CementModel<SimilaritySaveImgItemModel.ViewHolder> {

    private final SimilarityItemModel.DetailData detailData;

    public SimilaritySaveImgItemModel(SimilarityItemModel.DetailData detailData) {
        this.detailData = detailData;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_similarity_save_img;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimilaritySaveImgItemModel.ViewHolder>() {
            @NonNull
            @Override
            public SimilaritySaveImgItemModel.ViewHolder create(@NonNull View itemView) {
                return new SimilaritySaveImgItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public void bindData(@NonNull final SimilaritySaveImgItemModel.ViewHolder holder) {
        super.bindData(holder);

        holder.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The toast appears even when data is missing and nothing else follows.
                ToastUtils.show("正在保存..");

                if (detailData != null && detailData.originData != null & detailData.comparedData != null) {
                    //保存图片
                    downloadImages(holder);

                    // The sender id is read from the "USER_ID" preference at click time; the
                    // recipient is the owner of comparedData.
                    String myUid = PreferenceHelper.getInstance().getString("USER_ID");
                    String otherUid = detailData.comparedData.getUid();

                    // The drifting-bottle message is handed to sendMes before the text message.
                    sendDriftingBottleMessage(myUid, otherUid);
                    sendTextMessage(myUid, otherUid);
                }
            }
        });
    }

    /**
     * Fields prefixed "my" come from originData and the rest from comparedData. Both small-image
     * URLs (_s) are filled in, and score is narrowed from double to float.
     */
    private void sendDriftingBottleMessage(String myUid, String otherUid) {
        DriftingBottleMesIM driftingBottleMesIM = new DriftingBottleMesIM();
        driftingBottleMesIM.myGuid = detailData.originData.getGuid();
        driftingBottleMesIM.guid = detailData.comparedData.getGuid();
        driftingBottleMesIM.imageURL = detailData.comparedData.getImg_url();
        driftingBottleMesIM.imageURL_s = detailData.comparedData.getImg_url_s();
        driftingBottleMesIM.myImageURL = detailData.originData.getImg_url();
        driftingBottleMesIM.myImageURL_s = detailData.originData.getImg_url_s();
        driftingBottleMesIM.gender = detailData.comparedData.getGender();
        driftingBottleMesIM.score = (float) detailData.comparedData.getScore();
        driftingBottleMesIM.faceRect = detailData.comparedData.getFace_rect();
        driftingBottleMesIM.myFaceRect = detailData.originData.getFace_rect();

        DriftingBottleMesIM.sendMes(myUid, otherUid, driftingBottleMesIM);
    }

    /**
     * Sends the fixed text as a plain TxtIM with the same sender and recipient as the
     * drifting-bottle message.
     */
    private void sendTextMessage(String myUid, String otherUid) {
        TxtIM txtIM = new TxtIM("我认领了你的照片");
        TxtIM.sendMes(myUid, otherUid, txtIM);
    }

    /**
     * Builds a one-item list holding only the compared photo's URL and guid, then passes it with
     * the row's context to the download provider.
     */
    private void downloadImages(@NonNull ViewHolder holder) {
        List<PhotoNode> arr = new ArrayList<>();
        PhotoNode node = new PhotoNode();
        node.origin = detailData.comparedData.getImg_url();
        node.guid = detailData.comparedData.getGuid();
        arr.add(node);

        MeetRouter.fetchRouter(DownLoadImgProvider.class).downloadImgs(holder.binding.rootLayout.getContext(), arr, false);
    }

    public static class ViewHolder extends CementViewHolder {

        public SaveImageBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

}
