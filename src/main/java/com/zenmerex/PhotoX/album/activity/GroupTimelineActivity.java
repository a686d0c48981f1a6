/*
 * Shows a group's timeline by reusing the person-detail screen and reshaping it for a group. start
 * puts the group id, cover URL and title into the Intent, and later steps read them back by the
 * same keys. createPresenter builds a GroupTimelinePresenter from the id and cover. initData hides
 * the personal info and action layouts. Scrolling to the end asks the presenter for more items.
 * The inherited openStory hook now opens a group menu, and sendMessage opens the group's chat.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.component.util.UiUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.AlbumPresenter2;
import com.zenmerex.PhotoX.album.presenter.GroupTimelinePresenter;
import com.zenmerex.PhotoX.base.view.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.group.activity.GroupProfileActivity;
import com.zenmerex.PhotoX.weights.popup.GroupMenuPopup;

public class GroupTimelineActivity extends PeopleDetailActivity implements View.OnClickListener, GroupTimelineCallback {

    /**
     * Key for the group title, written by start and read by showInvitePopup and the profile menu
     * item, so all three must use this same field.
     */
    private static String titleKey = "key_title";

    public static void start(Context context, String id, String coverUrl, String title) {
        Intent intent = new Intent(context, GroupTimelineActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra(titleKey, title);
        intent.putExtra("key_cover", coverUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
//        掩藏按钮，透明化标题，
        showInvitePopup();
        setSendState(true, false);
        binding.layoutPersonInfo.setVisibility(View.GONE);
        binding.layoutPersonAction.setVisibility(View.GONE);
        binding.titleBar.setRightBtn(0);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
    }

    @Override
    protected AlbumPresenter2 createPresenter() {
        // getStringExtra returns null for a missing key, so the presenter gets null id or cover if
        // this screen is started without going through start.
        return new GroupTimelinePresenter(this, getIntent().getStringExtra("key_id"), getIntent().getStringExtra("key_cover"));
    }

    private void showInvitePopup() {
        // Alpha 0 hides the title even though its text is set on the next line.
        binding.tvTitle.setAlpha(0f);
        binding.tvTitle.setText(getIntent().getStringExtra(titleKey));
        binding.ivMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more));
        binding.ivMoreDark.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more_dark));
    }

    @Override
    public void setSendState(boolean sendState, boolean isOn) {
        // Stores only sendState in the inherited imEnabled flag and ignores isOn; initData calls
        // this with true, so imEnabled ends up true.
        this.imEnabled = sendState;
    }

    @Override
    protected void openStory() {
        // The popup offers two actions: turning on selection mode on this screen, or opening the
        // group profile for the same id and title.
        final GroupMenuPopup groupMenuPopup = new GroupMenuPopup(UiUtils.getContext());
        groupMenuPopup.setOnPopupWindowListener(new GroupMenuPopup.OnMenuItemListener() {
            @Override
            public void onSelectMode() {
                setSelectMode(true);
            }

            @Override
            public void onProfileClick() {
                GroupProfileActivity.start(UiUtils.getContext(), getIntent().getStringExtra("key_id"), getIntent().getStringExtra(titleKey));
            }
        });
        groupMenuPopup.show();
    }

    @Override
    public void sendMessage() {
        // Opens the chat for the group id taken from the launching Intent.
        com.business.chat.ChatHelper.openChat(getIntent().getStringExtra("key_id"), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The title changes only when the result comes from GroupProfileActivity's request code
        // with RESULT_OK; any other result goes only to super.
        if (requestCode == GroupProfileActivity.requestCode && resultCode == RESULT_OK) {

            binding.tvTitle.setText(data.getStringExtra(GroupProfileActivity.resultKeyName));
        }
    }
}
