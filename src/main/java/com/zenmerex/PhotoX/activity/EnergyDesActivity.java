/*
 * Shows a page of rules for earning energy, for one of three kinds picked by an int "type" extra
 * in the launching intent. createIntentForType builds that intent. initData reads the type, moves
 * the title bar below the transparent status bar and attaches the adapter to the list. It then
 * fills the list from buildRules, which also sets the title, the subtitle and the optional bottom
 * button for that type. Tapping the title bar's left area finishes the activity.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.EnergyDesRuleModel;
import com.zenmerex.PhotoX.databinding.SubTitleButtonBinding;

import java.util.ArrayList;
import java.util.List;

public class EnergyDesActivity extends BaseBindActivity<SubTitleButtonBinding> {

  private SimpleCementAdapter adapter = new SimpleCementAdapter();
  private int energyType;
  /**
   * The intent is built on the application context from UiUtils and only carries the "type" extra
   * that initData reads back; the values 1, 2 and 3 each select a rule set in buildRules.
   */
  public static Intent createIntentForType(int type) {
    Intent intent = new Intent(UiUtils.getContext(), EnergyDesActivity.class);
    intent.putExtra("type", type);
    return intent;
  }
  
  @Override protected void initData(Bundle bundle) {
    setStatusBarTransparent();
    // A missing extra falls back to 1, the photo-sorting rules.
    energyType = getIntent().getIntExtra("type", 1);
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) binding.titleBar.getRoot().getLayoutParams();
    // With the status bar made transparent, the title bar would be drawn under it, so its top
    // margin is pushed down by the status bar height; the cast assumes the title bar sits in a
    // LinearLayout.
    layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
    binding.titleBar.getRoot().setLayoutParams(layoutParams);
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.recyclerView.setAdapter(adapter);
    // buildRules runs only after the binding exists, because besides returning models it also
    // writes the title, subtitle and button.
    adapter.updateDataList(buildRules());
    binding.titleBar.leftLayout.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });
    
  }
  
  /**
   * Any type other than 1, 2 or 3 returns an empty list and leaves the title, subtitle and button
   * as the layout defines them. The "*" sub-lines under type 2 pass false as the second argument,
   * while every other line passes true.
   */
  private ArrayList<CementModel<?>> buildRules() {
    ArrayList<CementModel<?>> list = new ArrayList<>();
    if (energyType == 1) {
      binding.title.setText("相册整理得能量");
      binding.subTitle.setText("整理你的相册就能获得星球能量，照片越多获得的能量也就越多哦！");
      list.add(new EnergyDesRuleModel("每整理出1张带有自己人脸的照片，可获得8g能量。", true));
      list.add(new EnergyDesRuleModel("每整理出1张带有他人人脸的照片，可获得2g能量。", true));
      list.add(new EnergyDesRuleModel("每整理出1张没有人脸的照片，可获得1g能量。", true));
      list.add(new EnergyDesRuleModel("同一张照片不可叠加获取能量。\n快去整理相册，激活你的星球能量吧！", true));
      // Only type 1 hides the button; types 2 and 3 show it with their own label and click action,
      // and no branch resets it for other types.
      binding.button.setVisibility(View.GONE);
    } else if (energyType == 2) {
      binding.title.setText("照片传输得能量");
      binding.subTitle.setText("通过MEET和好友进行照片传输，也可以获得星球能量哦！");
      list.add(new EnergyDesRuleModel("向好友传输照片", true));
      list.add(new EnergyDesRuleModel("* 若照片出现对方人脸，每张可获得10g能量", false));
      list.add(new EnergyDesRuleModel("* 若照片未出现对方人脸，每张可获得2g能量", false));
      list.add(new EnergyDesRuleModel("收到好友传给你的照片", true));
      list.add(new EnergyDesRuleModel("* 若照片出现你的人脸，每张照片你可获得10g能量", false));
      list.add(new EnergyDesRuleModel("* 若照片未出现你的人脸，每张照片你可获得2g能量", false));
      binding.button.setVisibility(View.VISIBLE);
      binding.button.setText("邀请好友传照片");
      binding.button.setOnClickListener(new View.OnClickListener() {
        @Override @Instrumented public void onClick(View v) {
          VdsAgent.onClick(this, v);
          // Opens the friends list, started through ActivityStarter with an intent built on the
          // application context.
          ActivityStarter.startActivity(new Intent(UiUtils.getContext(), FriendsActivity.class));
        }
      });
    } else if (energyType == 3) {
      binding.title.setText("亲密度测试得能量");
      binding.subTitle.setText("每个人的相册里都会有不少的人物，邀请他们来参与你的亲密度测试，或者去参加别人的亲密度测试，你都能获得亲密度能量哦！");
      list.add(new EnergyDesRuleModel("分享亲密度测试，还有通过扫脸完成测试，根据亲密度测试结果，每颗星自己可获得100g能量。", true));
      list.add(new EnergyDesRuleModel("参与好友分享的亲密度测试，根据亲密度测试结果，每颗星自己可获得100g能量。", true));
      binding.button.setVisibility(View.VISIBLE);
      binding.button.setText("亲密度测试");
      binding.button.setOnClickListener(new View.OnClickListener() {
        @Override @Instrumented public void onClick(View v) {
          VdsAgent.onClick(this, v);
          // A null query result counts as zero; the count goes to LikenessActivity.start with the
          // stored avatar and nickname, each defaulting to an empty string when unset.
          List<ClusterDB> dbList = ClusterDB.query();
          LikenessActivity.start(
              PreferenceHelper.getInstance().getString("user_avatar", ""),
              PreferenceHelper.getInstance().getString("user_nickname", ""),
              dbList == null ? 0 : dbList.size());
        }
      });
    }
  
  
    return list;
  }
  
  @Override
  protected int getLayoutId(Bundle bundle) {
    return R.layout.activity_energy_des;
  }
}
