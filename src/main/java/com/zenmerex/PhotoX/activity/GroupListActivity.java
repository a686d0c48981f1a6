/*
 * Groups screen that hosts a GroupListFragment under a bar with back and add-group icons.
 * createIntent builds a plain launch intent on the application context. initData wires both icons
 * and attaches the fragment once, keeping it in a field that the add-group action uses.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.BaseBarFrameBinding;
import com.zenmerex.PhotoX.fragment.GroupListFragment;

/**
 * <p>group list</p>
 */
public class GroupListActivity extends BaseBindActivity<BaseBarFrameBinding> {

  /**
   * The intent carries no extras and is built on the application context from UiUtils.
   */
  public static Intent createIntent(){
    return new Intent(UiUtils.getContext(), GroupListActivity.class);
  }

  private GroupListFragment fragment;

  @Override protected void initData(Bundle bundle) {
    initStatusBar();
    binding.baseBar.titleText.setText("圈子");
    binding.baseBar.leftIcon.setImageResource(R.drawable.ic_toolbar_back);
    binding.baseBar.rightIcon.setImageResource(R.drawable.ic_tab_add_group);

    binding.baseBar.leftLayout.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });
    // The add-group icon's action only calls showCreateGroupPopup on the fragment, and does nothing while
    // none exists.
    binding.baseBar.rightLayout.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(fragment != null)
          fragment.showCreateGroupPopup();
      }
    });

    // The transaction is begun even when no add follows; in that case it is simply never
    // committed.
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The field is null on the first initData; a fragment restored into the container is reused,
    // otherwise one is created once and reused afterwards.
    if(fragment == null)
      fragment = (GroupListFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
    if(fragment == null)
      fragment = new GroupListFragment();
    GroupListFragment added = fragment;
    // A fragment found in the container is already added, so only a newly created one goes into
    // the transaction; the FragmentManager rejects adding the same fragment twice.
    if(!added.isAdded()) {
    VdsAgent.onFragmentTransactionAdd(ft, R.id.frame_container, added,
        ft.add(R.id.frame_container, added));
    // commitAllowingStateLoss commits even after the state has been saved, where commit would
    // throw; in exchange, the add may be missing if that saved state is restored later.
    ft.commitAllowingStateLoss();
    }

  }

  @Override
  protected int getLayoutId(Bundle bundle) {
    return R.layout.ac_group_list;
  }
}
