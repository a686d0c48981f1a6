/*
 * Shows the messages of a single conversation as "people you may know" rows, newest first. The
 * conversation key pairs a fixed id with the current user's uid. initData wires the recycler view
 * to a lazily built adapter whose empty view starts in a loading state, then loadMessages starts a
 * filtered fetch. The fetch result sorts the messages, rebuilds the shared items list and posts
 * the adapter update to the main thread. Tapping a row opens the sender's stranger profile, and a
 * long press can delete the message; onDestroy stops the fetch.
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
import com.business.chat.adaptermodel.ImItemPeopleMayKnow;
import com.business.chat.databinding.ChatBarBinding;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesFilter;
import com.business.chat.data.MesHandler2;
import com.business.chat.data.Result;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeopleMayKnowAc extends BaseBindActivity<ChatBarBinding> implements View.OnClickListener {

    public static final String TAG = "PeopleMayKnowAc";

    @Override
    protected int getLayoutId(final Bundle savedInstanceState) {
        return R.layout.ac_people_may_know;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        preInit();
        setupRecyclerView();
        bindListeners();
        // Runs last so the recycler view already holds the adapter whose empty model and rows this
        // fetch updates.
        loadMessages();
    }

    private void bindListeners() {
        binding.ivLeftIcon.setOnClickListener(this);
    }

    private LinearLayoutManager layoutManager;
    private ChatAdapter adapter;
    private EmptyViewItemModel emptyModel;

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(getAdapter());
    }

    /**
     * Builds the adapter and emptyModel together on first call and reuses them afterwards. The
     * posted update dereferences emptyModel, which is safe because loadMessages calls this before
     * fetching.
     */
    private ChatAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ChatAdapter();

            emptyModel = new EmptyViewItemModel();
            emptyModel.setDescription("暂无可能认识的人～");
            // The empty view shows a loading state until the first fetch result clears it in the
            // posted runnable.
            emptyModel.setLoading(true);
            adapter.setEmptyViewModel(emptyModel);

            adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull final View view, @NonNull final CementViewHolder viewHolder, final int viewType, @NonNull final CementModel<?> item) {
                    if(item instanceof ImItemPeopleMayKnow){
                        ImItemPeopleMayKnow itemPeopleMayKnow = (ImItemPeopleMayKnow) item;
                        // Forwards the row's uid, cluster and score to the profile screen.
                        MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfoStranger(itemPeopleMayKnow.displayBean.getUid(),itemPeopleMayKnow.displayBean.getCluster(),itemPeopleMayKnow.displayBean.getScore());
                    }
                }
            });
            adapter.setOnItemLongClickListener(new CementAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(@NonNull final View view, @NonNull final CementViewHolder viewHolder, final int viewType, @NonNull final CementModel<?> cementItem) {
                    MessageHelper.showConfirmDialog("是否删除消息？", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            VdsAgent.onClick(this, dialogInterface, i);
                            // Deletion only happens with a MesHandler2; with any other handler,
                            // confirming does nothing.
                            if (ChatMesManager.getMesHandler() instanceof MesHandler2) {
                                BaseChatItem item = (BaseChatItem) cementItem;
                                ChatMesManager.getMesHandler().deletaMes(item.dataJson.getId());
                                // Drops the row from the adapter at once, without waiting for
                                // another fetch result.
                                adapter.removeModel(cementItem);
                            }
                        }
                    });

                    return true;
                }
            });
        }
        return adapter;
    }

    private ImUser user;

    public void loadMessages() {
        // Shows the current items, empty on the first call, so the loading empty view appears
        // while the fetch runs.
        getAdapter().updateDataList(items);

        // The returned user is dereferenced immediately, so a null result would throw here.
        user = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        // The filter keeps only messages whose conversation id equals this key exactly.
        final String conversationKey = MessageHelper.pairConversationKey("10005", user.uid);
        ChatMesManager.getMesProvider().fetchMes(new MesFilter() {
            @Override
            public boolean filter(final Object data) {
                ChatMessage message = (ChatMessage) data;
                if (!matchesConversation(message)) {
                    return false;
                }

                return true;
            }

            public boolean matchesConversation(final ChatMessage message) {
                return TextUtils.equals(message.getConversationId(), conversationKey);
            }
        }, 0, new Result() {
            @Override
            public void result(final Object result) {
                handleMessages((List<ChatMessage>) result);
            }

            public void handleMessages(final List<ChatMessage> messages) {
                // Items is cleared and refilled inside the callback, then read by the runnable
                // posted to the main thread.
                items.clear();
                // Newest messages first
                Collections.sort(messages, new Comparator() {
                    @Override
                    public int compare(final Object first, final Object second) {
                        return compareByTime((ChatMessage) first, (ChatMessage) second);
                    }

                    // Orders messages by descending time with explicit comparisons instead of
                    // subtraction. For example, times 200 and 100 return -1, so 200 comes first.
                    // Equal times return 0 and keep their order, since Collections.sort is stable.
                    public int compareByTime(final ChatMessage valMo, final ChatMessage targetMo) {
                        if (valMo.getTime() > targetMo.getTime()) {
                            return -1;
                        } else if (valMo.getTime() < targetMo.getTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                items.addAll(buildItems(messages));

                // Adapter and scroll changes are posted so they run on the main thread.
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
                            // The first non-empty result only records the top id and never
                            // scrolls. If a later result's top id changes from "a" to "b", the
                            // list scrolls to position 0 and "b" is stored.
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
    /**
     * Shared between the fetch callback and the main-thread runnable; buildItems returns a
     * separate list that is copied into this one.
     */
    private ArrayList<CementModel<?>> items = new ArrayList<>();

    /**
     * Makes one ImItemPeopleMayKnow per message, keeping the sorted order; an empty input gives an
     * empty list.
     */
    private ArrayList<CementModel<?>> buildItems(List<ChatMessage> messages) {
        ArrayList<CementModel<?>> items = new ArrayList<>();
        ImItemPeopleMayKnow itemModel;
        for (ChatMessage messageDto : messages) {
            itemModel = new ImItemPeopleMayKnow(messageDto);
            items.add(itemModel);
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the provider fetch started in loadMessages when the screen goes away.
        ChatMesManager.getMesProvider().stopFetchMes();
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        // Only the title bar's left icon finishes the activity; other clicked views are ignored.
        if (v.getId() == R.id.bar_iv_left_icon) {
            finish();
        }
    }
}
