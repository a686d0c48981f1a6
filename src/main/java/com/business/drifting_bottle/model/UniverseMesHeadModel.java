/*
 * A list header item that shows a bottle's picture, its text and a formatted time, and opens a
 * full picture view with the same text when the picture is tapped. The constructor stores the
 * three values. The adapter builds a HeadViewHolder through the view creator, and that holder
 * binds the layout with data binding. bindData then fills the binding's views from the stored
 * fields.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.MesHeadBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.BussinessBottleProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UniverseMesHeadModel extends CementModel<UniverseMesHeadModel.HeadViewHolder> {
  @Override
  public void bindData(@NonNull HeadViewHolder holder) {
    // All binding work is done in bindHeadView, which also calls the base bindData.
    bindHeadView(holder);
  }

  long time;
  String bottleId;
  String content;
  /**
   * time is read as epoch milliseconds by the Date built in bindHeadView.
   */
  public UniverseMesHeadModel(long time, String bottleId, String content) {
    this.time = time;
    this.bottleId = bottleId;
    this.content = content;
  }

  @Override
  public int getLayoutRes() {
    return R.layout.item_universe_mes_head;
  }

  public void bindHeadView(@NonNull HeadViewHolder holder) {
    super.bindData(holder);
    // bottleId is handed to the image loader as the address to load.
    ImageLoader.loadUrlWithDefaults(bottleId,holder.binding.targetImage);
    holder.binding.descText.setText(content);

    // A new formatter is created on every bind; the pattern prints year.month.day and a 24-hour
    // hour:minute in the device's default time zone.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    holder.binding.timeText.setText(simpleDateFormat.format(new Date(time)));

    holder.binding.targetImage.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The view is inflated with no parent, because it is passed to the router rather than
        // attached here.
        View bottleImgbrowserView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_imgbrowser_bottle1, null);
        ((TextView) bottleImgbrowserView.findViewById(R.id.tv_explore_content)).setText(content);
        MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicWithBottle(bottleId,null,null, bottleImgbrowserView, view);
      }
    });

  }


  @NonNull
  @Override
  public CementAdapter.ViewHolderCreator<HeadViewHolder> getViewHolderCreator() {
    return new CementAdapter.ViewHolderCreator<HeadViewHolder>() {
      @NonNull
      @Override
      public HeadViewHolder create(@NonNull View itemView) {
        return createHeadViewHolder(itemView);
      }

      @NonNull
      public HeadViewHolder createHeadViewHolder(@NonNull View itemView) {
        return new HeadViewHolder(itemView);
      }
    };
  }

  class HeadViewHolder extends CementViewHolder {

    MesHeadBinding binding;
    public HeadViewHolder(View itemView) {
      super(itemView);
      // The generated MesHeadBinding is bound to the row once, so later binds reuse its view
      // references.
      binding = (MesHeadBinding) DataBindingUtil.bind(itemView);
    }
  }

}
