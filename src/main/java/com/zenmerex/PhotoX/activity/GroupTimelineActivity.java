/*
 * Shows a group's photo timeline by reusing PeopleDetailActivity with group settings. start()
 * passes the group id, cover url and title as extras, and createPresenter builds a
 * GroupPhotoPresenter from the id and cover. initData turns on remote deletion, sets the title and
 * menu icons, and hides the operate-photo buttons. The right menu opens a popup whose entries lead
 * to the group profile, a report screen or edit mode. A rename returned by GroupProfileActivity
 * replaces the title.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.business.chat.ChatMesManager;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.UiUtils;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.GroupPhotoPresenter;
import com.zenmerex.PhotoX.callbacks.FootprintView;
import com.zenmerex.PhotoX.callbacks.UploadPhotoView;
import com.zenmerex.PhotoX.weights.popupwindow.GroupMorePopup;

public class GroupTimelineActivity extends PeopleDetailActivity implements View.OnClickListener, FootprintView {

    /**
     * Extra key for the title. It is also read when opening the group profile, so that screen
     * starts with the same name.
     */
    private static String titleExtraKey = "key_title";

    public static void start(Context context, String id, String coverUrl, String title){
        Intent intent = new Intent(context, GroupTimelineActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra(titleExtraKey, title);
        intent.putExtra("key_cover", coverUrl);
        // Plain start with no result requested.
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // remoteDelete is switched on for group photos. The updateNodes call below only sets
        // isSendIm to true, because this override ignores its other arguments.
        remoteDelete = true;
        showDeleteConfirm();
        updateNodes(true, false, null);
        binding.ivOperatePhoto.setVisibility(View.GONE);
        binding.ivOperatePhotoBg.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the list calls presenter.onUploadStart.
                presenter.onUploadStart();
            }
        });
    }

    @Override
    protected void showGuide() {}

    @Override
    protected UploadPhotoView createPresenter() {
        return new GroupPhotoPresenter(this,
                getIntent().getStringExtra("key_id"),
                getIntent().getStringExtra("key_cover"));
    }

    private void showDeleteConfirm(){
        // The title starts fully transparent.
        binding.barTvTitle.setAlpha(0f);
        binding.barTvTitle.setText(getIntent().getStringExtra(titleExtraKey));
        binding.barIvRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more));
        binding.barIvRightIconBg.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more_dark));
    }

    @Override
    public void updateNodes(boolean isBelongSelf, boolean isSecret, ClusterNode node) {
        // Only the first argument is used; isSecret and node are ignored.
        this.isSendIm = isBelongSelf;
    }

    @Override
    protected void onRightClick(){
        // The popup is built on the top activity, and the profile screen is started from that
        // activity too, so that activity receives the rename result.
        GroupMorePopup popup = new GroupMorePopup(UiUtils.getTopActivity());
        popup.setOnPopupWindowListener(new GroupMorePopup.GroupMoreListener(){

            @Override
            public void onMark() {
                GroupProfileActivity.start(UiUtils.getTopActivity(), getIntent().getStringExtra("key_id"), getIntent().getStringExtra(titleExtraKey));
            }

            @Override
            public void onReport() {
                Intent intent = ReportAc.createGroupIntent(getIntent().getStringExtra("key_id"));
                startActivity(intent);
            }

            @Override
            public void onDelete() {
                // Delete from the menu switches to edit mode through setEditMode(true, false).
                setEditMode(true, false);
            }
        });
        popup.show();
    }

    @Override
    public void sendMessage(){
        ChatMesManager.startChatDetail(getIntent().getStringExtra("key_id"), true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on results under GroupProfileActivity.requestCode with RESULT_OK, and then
        // shows the name stored under resultKeyName.
        if(requestCode == GroupProfileActivity.requestCode
                && resultCode == Activity.RESULT_OK){
            binding.barTvTitle.setText(data.getStringExtra(GroupProfileActivity.resultKeyName));
        }
    }

}
