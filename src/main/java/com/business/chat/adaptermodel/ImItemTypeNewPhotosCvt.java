/*
 * Reuses the single-conversation row to announce that a batch of new photos has been organized.
 * The description text is built from a count in the message's JSON data. Tapping the row opens the
 * screen reached through gotoNewPersonsAc.
 */
package com.business.chat.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.bean.sendbean.NewPhotosIM;
import com.business.chat.data.ChatMessage;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeNewPhotosCvt extends ImItemTypeSingleCvt {
    public ImItemTypeNewPhotosCvt(ChatMessage t) {
        super(t);
    }

    @Override
    public void bindData(@NonNull ImItemTypeSingleCvt.ViewHolder holder) {
        super.bindData(holder);
        // Runs after the superclass bind, so this text replaces whatever description the parent
        // set.
        holder.mBinding.descText.setText(titleCvt(dataJson));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MeetRouter.fetchRouter(GotoActivityProvider.class).gotoNewPersonsAc();
            }
        });
    }

    @Override
    public String titleCvt(ChatMessage t) {
        // Reads this row's own dataJson and ignores the parameter t.
        String data = dataJson.getData();
        try {
            NewPhotosIM newPhotosIM = new Gson().fromJson(data, NewPhotosIM.class);
            // The sign is dropped, so a count of -3 still shows 3; malformed JSON, or empty or
            // null data (for which Gson returns null, making the field access throw), yields an
            // empty string.
            return Math.abs(newPhotosIM.count)+"张新照片整理完成，可快速分享";
        } catch (Exception e) {
            return "";
        }
    }
}
