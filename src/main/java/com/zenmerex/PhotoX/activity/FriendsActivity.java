/*
 * Friends list screen. It records a page-show event through ProfileTrackUtil and sets up the title
 * bar with a back action that finishes the activity. It then hosts an ImFriendFragment in the
 * frame container.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.FragmentBarBinding;
import com.zenmerex.PhotoX.fragment.ImFriendFragment;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;

/**
 * <p>好友列表Activity</p>
 */
public class FriendsActivity extends BaseBindActivity<FragmentBarBinding> {

  @Override protected void initData(Bundle bundle) {
    initStatusBar();
    // The event is recorded on each initData call, including when the activity is recreated.
    ProfileTrackUtil.trackUserProfile("friend_list_page_show");
    binding.titleBar.titleText.setText("好友");
    binding.titleBar.leftIcon.setImageResource(R.drawable.ic_toolbar_back);
    binding.titleBar.leftLayout.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });

    // A new ImFriendFragment is added when the container holds none yet. VdsAgent gets the same
    // transaction and the result of add before commit.
    if (getSupportFragmentManager().findFragmentById(R.id.flayout_fragment) != null) {
      // A fragment already in the container, for example one restored after the activity was
      // recreated, is kept as it is, so no second one is stacked on top.
      return;
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    ImFriendFragment fragment = new ImFriendFragment();
    FragmentTransaction added = transaction.add(R.id.flayout_fragment, fragment);
    VdsAgent.onFragmentTransactionAdd(transaction, R.id.flayout_fragment, fragment, added);
    // commit schedules the transaction, so the fragment is attached after initData returns rather
    // than right away.
    added.commit();
  }

  @Override
  protected int getLayoutId(Bundle bundle) {
    return R.layout.activity_friends;
  }
}
