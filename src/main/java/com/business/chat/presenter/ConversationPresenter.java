package com.business.chat.presenter;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.business.chat.ChatAdapter;
import com.business.chat.ChatMesManager;
import com.business.chat.ImConfig;
import com.business.chat.R;
import com.business.chat.adaptermodel.BaseChatItem;
import com.business.chat.callback2.ScrollToTopCallback;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesHandler2;
import com.business.chat.data.Result;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImPersionProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.MainThreadTasks;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the conversation list and scrolls the view to top when the first item changes.
 */
public class ConversationPresenter {
    private ScrollToTopCallback view;
    private ChatAdapter adapter;
    private ArrayList<CementModel<?>> items = new ArrayList<>();
    private ImUser selfUser;
    private EmptyViewItemModel emptyModel;

    public ConversationPresenter(ScrollToTopCallback fragment) {
        this.view = fragment;
        setup();
    }

    private void setup() {
        adapter = new ChatAdapter();
        emptyModel = new EmptyViewItemModel();
        emptyModel.setIconRes(R.drawable.icon_empty_im);
        emptyModel.setDescription("还没收到消息");
        // The empty view stays in its loading state until the first fetch result arrives.
        emptyModel.setLoading(true);
        adapter.setEmptyViewModel(emptyModel);
        adapter.setOnItemLongClickListener(new CementAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull View view, @NonNull CementViewHolder viewHolder, int index, @NonNull final CementModel<?> model) {


                MessageHelper.showConfirmDialog("是否删除消息？", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Deletion happens only when the dispatcher is a MesHandler2; otherwise
                        // confirming does nothing. The model must be a BaseChatItem.
                        if(ChatMesManager.getMesDispatcher() instanceof MesHandler2){
                            BaseChatItem chatItem = (BaseChatItem) model;

                            ChatMesManager.getMesHandler().deleteCvtMes(chatItem.dataJson.getConversationId());

                        }

                    }
                });
                Log.e("ImPresenter", "onLongClick: " + index);
                // Returning true consumes the long click.
                return true;
            }
        });
    }


    public SimpleCementAdapter getAdapter() {
        return adapter;
    }

    private String lastMessageId;

    public void loadMessages() {
        // Shows the current, possibly empty, items at once, before any fetch result.
        adapter.updateDataList(items);
        selfUser = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        ChatMesManager.getMesProvider().fetchMes(null, 1, new Result() {
            @Override
            public void result(Object o) {
                handleMessages((List<ChatMessage>) o);

            }

            public void handleMessages(final List<ChatMessage> messages) {

                for (CementModel<?> model : items) {
                }

                items.clear();
                items.addAll(buildItems(messages));
                for (CementModel<?> model : items) {
                }
                MainThreadTasks.post3(new Runnable() {
                    @Override
                    public void run() {
                        // Loading ends on the first result, even an empty one, so the empty view
                        // then shows its description.
                        emptyModel.setLoading(false);
                        adapter.notifyModelChanged(emptyModel);
                        adapter.updateDataList(items);

                        if (items != null && items.size() > 0) {
                            // Every item is expected to be a BaseChatItem.
                            BaseChatItem first = (BaseChatItem) items.get(0);
                            // The first non-empty result only records the top id. Later results
                            // scroll to top when that id differs.
                            if (TextUtils.isEmpty(lastMessageId)) {
                                lastMessageId = first.dataJson.getId();
                                return;
                            }
                            //判断第一项是否变化了
                            if (first.dataJson != null && !lastMessageId.equals(first.dataJson.getId())) {
                                view.scrollToTop();
                                lastMessageId = first.dataJson.getId();
                            }
                        }
                    }
                });

            }
        });


    }

    public void stopLoad() {
        ChatMesManager.getMesProvider().stopFetchMes();
    }

    private ArrayList<CementModel<?>> buildItems(List<ChatMessage> messages) {
        ArrayList<CementModel<?>> items = new ArrayList<>();
        // The self user is fetched again on every build, and items are made relative to its uid.
        ImUser myUser = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        for (ChatMessage message : messages) {
            items.add(ImConfig.fetCvtItem(message, myUser.uid));
        }
        return items;
    }
}
