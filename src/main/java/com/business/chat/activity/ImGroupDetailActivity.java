/*
 * Reuses the one-to-one chat screen for a group conversation. The overrides change which presenter
 * is created, how the list is set up, where the menu button leads and how photos are picked.
 * Unlike the parent, the message list only gets its adapter and starts loading once the group
 * member lookup has returned. A result from a request with code 11 updates the title with the new
 * name.
 */
package com.business.chat.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;

import com.business.chat.R;
import com.business.chat.presenter.MessageListPresenter;
import com.business.chat.presenter.SecondaryChatPresenter;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.IMGroupInfoProvider;
import com.business.router.protocol.Result;
import com.component.util.UiUtils;

public class ImGroupDetailActivity extends ImDetailActivity {
    public static Intent createGroupIntent(String targetId, String conversationId) {
        Intent intent = new Intent(UiUtils.getContext(), ImGroupDetailActivity.class);
        intent.putExtra("ToId", targetId);
        intent.putExtra("cvtId", conversationId);
        return intent;
    }

    @Override
    public void setupChatList() {
        // This local variable shadows the targetId field but reads the same "ToId" extra.
        String targetId = getIntent().getStringExtra("ToId");
        MeetRouter.fetchRouter(IMGroupInfoProvider.class).fetchMember(targetId, new Result() {
            @Override
            public void result(Object result) {
                onMemberFetched((Pair<ImUser, ImUser[]>) result);
            }

            // data.first becomes peerUser, and the member array in data.second is not read here.
            // The list is wired up only at this point, so until then the list is empty.
            public void onMemberFetched(Pair<ImUser, ImUser[]> data) {
                peerUser = data.first;
                binding.barRightClick.setVisibility(View.VISIBLE);
                binding.barRightIcon.setImageResource(R.drawable.ic_menu_group_more_dark);
                binding.barTitle.setText(peerUser.name);

                chatPresenter.setUsers(selfUser, peerUser);

                binding.messageRecycler.setLayoutManager(new LinearLayoutManager(ImGroupDetailActivity.this));
                binding.messageRecycler.setAdapter(chatPresenter.getAdapter());
                chatPresenter.fetchMessages();
            }
        });
    }

    @Override
    public void openPeerDetail() {
        MeetRouter.fetchRouter(GotoActivityProvider.class).skipGroupDetail(peerUser.uid);
    }

    @Override
    public MessageListPresenter createPresenter() {
        // The group presenter skips GreetBar and the first-chat tip. peerUser is still unset here
        // and arrives later through setUsers.
        return new SecondaryChatPresenter(this, peerUser, selfUser, getIntent());

    }

    @Override
    public void choosePhotos(int action) {
        // The requested action is ignored. Group chats always send action 2, the group's uid and
        // no cluster id.
        MeetRouter.fetchRouter(GotoActivityProvider.class).toChoosePhotosAc(this, peerUser.uid, 2, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 11 changes the title, using the
        // "result_key_name" extra.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            binding.barTitle.setText(data.getStringExtra("result_key_name"));
        }
    }
}
