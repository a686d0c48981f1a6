/*
 * Shows an energy leaderboard loaded from the network. When ClientRankApi delivers data, a header
 * model is built from the whole rank data, and the list is filled with the ranked entries from the
 * fourth onward. A scroll listener paints the top bar a solid colour once the first adapter item
 * has scrolled off, and makes it transparent again at the top. The left icon finishes the
 * activity.
 */
package com.zenmerex.PhotoX.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.EnergyRankModel;
import com.zenmerex.PhotoX.adaptermodel.RankHeadModel;
import com.zenmerex.PhotoX.bean.api.ClientRankApi;
import com.zenmerex.PhotoX.databinding.BarRootRecyclerBinding;

import java.util.ArrayList;
import java.util.List;

public class EnergyLeaderBoardActivity extends BaseBindActivity<BarRootRecyclerBinding> {

  private SimpleCementAdapter adapter = new SimpleCementAdapter();

  @Override protected void initData(Bundle bundle) {
    setStatusBarTransparent();
    // The top padding keeps the bar's content below the transparent status bar while its
    // background can still extend under it.
    binding.barRoot.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
    // swallow clicks on the bar so they do not reach the list below
    binding.barRoot.setOnClickListener(LeaderBoardClickListener.INSTANCE);
    binding.leftIcon.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.recyclerView.setAdapter(adapter);
    // The second argument to fetchNetData is null, and the callback reads data.data directly.
    ClientRankApi.fetchNetData(new ResultCallback<Integer, ClientRankApi>() {
      @Override public void result(Integer condition, ClientRankApi data) {
        onRankLoaded(condition, data);
      }
    
      private void onRankLoaded(Integer condition, ClientRankApi data) {
        // The header is added before the list is filled, so position 0 holds the header and the
        // ranked items follow it.
        adapter.addHeader(new RankHeadModel(data.data));
        adapter.updateDataList(buildRankItems(data.data.getRank()));
      }
    }, null);
  
    binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The first visible position is 0 while the header is at least partly shown, so the colour
        // only changes once it has fully scrolled off; an empty list gives -1 and keeps the bar
        // transparent.
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager())
            .findFirstVisibleItemPosition();
        if (first > 0) {
          binding.barRoot.setBackgroundColor(Color.parseColor("#ff022120"));
        } else {
          binding.barRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
      }
    });
  }
  
  /**
   * Indices 0 to 2 are skipped. For example, 10 entries give 7 models for indices 3 to 9, and 3 or
   * fewer entries give an empty list.
   */
  private ArrayList<CementModel<?>> buildRankItems(List<ClientRankApi.RankData.RankItem> rankList) {
    ArrayList<CementModel<?>> list = new ArrayList<>();
    for (int i = 0; i < rankList.size(); i++) {
      if (i < 3) {
        continue;
      }
      EnergyRankModel rankModel = new EnergyRankModel(rankList.get(i));
      list.add(rankModel);
    }
    return list;
  }
  
  @Override
  protected int getLayoutId(Bundle bundle) {
    return R.layout.activity_energy_leaderboard;
  }

  static void ignoreClick(View view) {
  }
}
