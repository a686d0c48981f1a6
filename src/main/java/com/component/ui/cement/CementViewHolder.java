/*
 * ViewHolder that hands binding to a CementModel and keeps the bound model, so unbinding and
 * view-state saving can ask that same model.
 */
package com.component.ui.cement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 绑定和解绑{@link CementModel}的ViewHolder，
 * {@link CementViewHolder#shouldSaveViewState()} 由当前绑定的model决定。
 */
public class CementViewHolder extends RecyclerView.ViewHolder {

  public CementViewHolder(View itemView) {
    super(itemView);
  }

  @Nullable CementModel model;

  void bind(@NonNull CementModel model, @Nullable List<Object> payloads) {
    // A null or empty payload list means a full bind; otherwise the model applies a partial update
    // from the payloads.
    if (payloads == null || payloads.isEmpty()) {
      model.bindData(this);
    } else {
      model.bindData(this, payloads);
    }
    this.model = model;
  }

  void unbind() {
    // A repeated unbind is harmless: the model is already null, so it returns.
    if (model == null) {
      return;
    }
    model.unbind(this);
    model = null;
  }

  boolean shouldSaveViewState() {
    return model != null && model.shouldSaveViewState();
  }
}
