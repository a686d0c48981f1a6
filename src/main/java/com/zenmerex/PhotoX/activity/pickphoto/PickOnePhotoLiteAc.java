/*
 * Runs the photo picker with a caller-supplied title and tips text, started through launch. The
 * hot-topic and privacy buttons are hidden and the tips stay visible, because the scroll listener
 * that would hide them is removed. A pick is reported to PhotoPickCallback, but the screen stays
 * open and it decides what to do with the activity.
 */
package com.zenmerex.PhotoX.activity.pickphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ObserverFacade;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.EmptyHeightTo30dpModel;
import com.zenmerex.PhotoX.adaptermodel.PhotoSageModel;

import java.lang.ref.WeakReference;

public class PickOnePhotoLiteAc extends PickOnePhotoAc {

    /**
     * Always sends pick code 0. title and tips may be null; each one is applied only when present.
     */
    public static void launch(Context context, String title, String tips) {
        Intent intent = new Intent(context, PickOnePhotoLiteAc.class);
        intent.putExtra("title", title);
        intent.putExtra("tips", tips);
        intent.putExtra("pick_photo_code", 0);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are replaced after super.onCreate has filled them.
        adapterConfig.scrollListener = null;
        findViewById(R.id.show_specific_ig).setVisibility(View.GONE);
        findViewById(R.id.today_hot_ig).setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        String tips = getIntent().getStringExtra("tips");
        TextView tipsView = findViewById(R.id.tips_ig);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
        if (title != null)
            ((TextView) findViewById(R.id.title_tv)).setText(title);
        // Tips text adds a spacer header. Without tips, getHeaderModel returns null and no header
        // is added.
        if (tips != null) {
            // Assigned after super.onCreate, but the base class's first getHeaderModel reads
            // happen in runnables posted to run later, so they see this value.
            headerModel = new EmptyHeightTo30dpModel();
        }
        // Unlike the base class, a tap neither finishes the activity nor sends a PicTransferEvent.
        adapterConfig.clickListener = new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                if (model instanceof PhotoSageModel)
                    ObserverFacade.get(PhotoPickCallback.class).onPhotoPicked(pickCode, ((PhotoSageModel) model).photoNode, new WeakReference<Activity>(PickOnePhotoLiteAc.this));
            }
        };
    }

    /**
     * Null unless a tips extra was given.
     */
    private CementModel<?> headerModel;

    @Override
    protected CementModel<?> getHeaderModel() {
        return headerModel;
    }
}
