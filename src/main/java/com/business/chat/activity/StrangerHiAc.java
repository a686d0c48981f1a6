/*
 * Lists the messages delivered by the provider's fetch, with no filter and no sorting. Group
 * messages become ImItemTypeGroupCvt rows, and all other messages become ImItemStrangerHiModel
 * rows. The adapter is built lazily along with the current user and a loading empty view.
 * loadMessages shows the current items, and each fetch result rebuilds them and posts an update
 * that clears the loading state and scrolls to the top when the newest message changes. Tapping a
 * stranger row opens its chat, and a long press deletes a whole vice conversation; onDestroy stops
 * the fetch and detaches the adapter.
 */
package com.business.chat.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.ChatAdapter;
import com.business.chat.ChatMesManager;
import com.business.chat.R;
import com.business.chat.adaptermodel.BaseChatItem;
import com.business.chat.adaptermodel.ImItemStrangerHiModel;
import com.business.chat.adaptermodel.ImItemTypeGroupCvt;
import com.business.chat.databinding.TitleBarRecyclerBinding;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesHandler2;
import com.business.chat.data.Result;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImPersionProvider;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.CementModel;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.MainThreadTasks;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class StrangerHiAc extends BaseBindActivity<TitleBarRecyclerBinding> implements View.OnClickListener {


    @Override
    protected int getLayoutId(final Bundle savedInstanceState) {
        return R.layout.ac_stranger_hi;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        preInit();
        setupRecyclerView();
        bindListeners();
        onClose();
        loadMessages();
    }

    private void onClose() {

    }

    private LinearLayoutManager layoutManager;
    private ChatAdapter adapter;
    private EmptyViewItemModel emptyModel;

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(getAdapter());
        // A cache size of zero keeps no off-screen row views in the cache, so rows scrolled back
        // into view are bound again.
        binding.recyclerView.setItemViewCacheSize(0);
    }

    private ImUser user;

    private ChatAdapter getAdapter() {
        if (adapter == null) {
            // The user is fetched once, together with the adapter; the click handler below reads
            // its uid.
            user = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
            adapter = new ChatAdapter();

            emptyModel = new EmptyViewItemModel();
            emptyModel.setDescription("暂无消息～");
            emptyModel.setLoading(true);
            adapter.setEmptyViewModel(emptyModel);

            adapter.setOnItemLongClickListener(new CementAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(@NonNull final View view, @NonNull final CementViewHolder viewHolder, final int viewType, @NonNull final CementModel<?> cementItem) {
                    MessageHelper.showConfirmDialog("是否删除消息？", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            VdsAgent.onClick(this, dialogInterface, i);
                            if (ChatMesManager.getMesHandler() instanceof MesHandler2) {
                                BaseChatItem item = (BaseChatItem) cementItem;
                                // Deletes every message that shares the row's vice conversation
                                // id. The adapter row itself is left unchanged here.
                                ChatMesManager.getMesHandler().deleteViceCvtMes(item.dataJson.getViceConversationId());
                            }
                        }
                    });
                    return true;
                }
            });
            adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull final View view, @NonNull final CementViewHolder viewHolder, final int viewType, @NonNull final CementModel<?> item) {
                    // Only stranger rows respond to taps; group conversation rows are ignored.
                    if (item instanceof ImItemStrangerHiModel) {
                        ImItemStrangerHiModel imItem = (ImItemStrangerHiModel) item;
                        String toId;
                        // A group message targets the group id in "to", and other messages use the
                        // sender in "from".
                        if(imItem.dataJson.isGroupMes()){
                            toId = imItem.dataJson.getTo();
                        }
                        else{
                            toId = imItem.dataJson.getFrom();
                        }
                        // If the chosen id is the current user, the recipient is used instead. For
                        // example, a non-group message from the user to "x" opens "x", and one
                        // from "y" to the user opens "y".
                        String conversationId = toId.equals(user.uid)?imItem.dataJson.getTo():toId;
                        ChatMesManager.startChatDetail(conversationId, false);
                    }
                }
            });
        }
        return adapter;
    }

    public void loadMessages() {
        // Shows the current items, empty on the first call, so the loading empty view appears
        // while the fetch runs.
        getAdapter().updateDataList(items);

        // Passes no filter and the argument 2; the result list is used in the order it arrives.
        ChatMesManager.getMesProvider().fetchMes(null, 2, new Result() {
            @Override
            public void result(final Object result) {
                handleMessages((List<ChatMessage>) result);
            }

            public void handleMessages(final List<ChatMessage> messages) {
                // Items is cleared and refilled inside the callback, then read by the runnable
                // posted to the main thread.
                items.clear();

                items.addAll(buildItems(messages));

                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the loading flag before the update lets an empty result show
                        // the description text instead of the loading state.
                        emptyModel.setLoading(false);
                        getAdapter().notifyModelChanged(emptyModel);

                        getAdapter().updateDataList(items);

                        // Scroll back to the top when the newest item has changed
                        if (items != null && items.size() > 0) {
                            BaseChatItem firstItem = (BaseChatItem) items.get(0);
                            // The first non-empty result only records the top id. A later result
                            // whose top id differs, for example "a" then "b", scrolls to position
                            // 0 and stores "b".
                            if (TextUtils.isEmpty(firstItemId)) {
                                firstItemId = firstItem.dataJson.getId();
                            } else if (firstItem.dataJson != null && !firstItemId.equals(firstItem.dataJson.getId())) {
                                binding.recyclerView.scrollToPosition(0);
                                firstItemId = firstItem.dataJson.getId();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Id of the top message from the previous result; it stays null until a non-empty result
     * arrives.
     */
    private String firstItemId;
    private ArrayList<CementModel<?>> items = new ArrayList<>();

    private void bindListeners() {
        binding.leftIcon.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.bar_iv_left_icon) {
            finish();
        }
    }

    /**
     * Picks the row type per message from isGroupMes, keeping the input order; an empty input
     * gives an empty list.
     */
    private ArrayList<CementModel<?>> buildItems(List<ChatMessage> messages) {
        ArrayList<CementModel<?>> items = new ArrayList<>();
        CementModel<?> itemModel;
        for (ChatMessage messageDto : messages) {
            if (messageDto.isGroupMes()) {
                itemModel = new ImItemTypeGroupCvt(messageDto);
            } else {
                itemModel = new ImItemStrangerHiModel(messageDto);
            }
            items.add(itemModel);
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the provider fetch started in loadMessages.
        ChatMesManager.getMesProvider().stopFetchMes();
        // Detaches the adapter from the recycler view as the screen is destroyed.
        binding.recyclerView.setAdapter(null);
    }
}
