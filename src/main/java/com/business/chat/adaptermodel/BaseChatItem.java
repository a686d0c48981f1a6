package com.business.chat.adaptermodel;

import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.IMGroupInfoProvider;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.Result;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A chat row for one message: the message (dataJson), its data parsed into the row's bean T
 * (displayBean), the sender and receiver once known, and the send state shown in the row's state
 * container (sending, or failed with a resend button).
 */
public abstract class BaseChatItem<T, VH extends CementViewHolder> extends CementModel<VH> {
    public ChatMessage dataJson;
    public T displayBean;
    protected VH itemHolder;
    protected ImUser fromUser;
    protected ImUser toUser;
    /**
     * The send state when the row was made: the message object itself changes state in place.
     */
    private final int madeState;

    public BaseChatItem(ChatMessage chatMessage) {
        this.dataJson = chatMessage;
        this.madeState = chatMessage.getSendState();
        this.displayBean = parse(chatMessage.getData());
        if (chatMessage.getId() != null) {
            id(chatMessage.getId());
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(String data) {
        Type type = getClass().getGenericSuperclass();
        Class<?> clazz = getClass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BaseChatItem.class) {
            clazz = clazz.getSuperclass();
            if (clazz == null || clazz == Object.class) {
                return null;
            }
            type = clazz.getGenericSuperclass();
        }
        Type bean = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (bean == Void.class || data == null) {
            return null;
        }
        try {
            return new Gson().fromJson(data, bean);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void bindData(@NonNull VH holder) {
        itemHolder = holder;
        showState();
        final String from = dataJson.getFrom();
        final String to = dataJson.getTo();
        ImPersionProvider persons = MeetRouter.fetchRouter(ImPersionProvider.class);
        Result<ImUser> fromResult = new Result<ImUser>() {
            @Override
            public void result(ImUser user) {
                if (user != null && user.uid != null && user.uid.equals(dataJson.getFrom())) {
                    fromUserComplete(user);
                }
            }
        };
        if (dataJson.isGroupMes()) {
            persons.provideGroupMemberId(from, to, fromResult);
            MeetRouter.fetchRouter(IMGroupInfoProvider.class).fetchMember(to, new Result<Pair<ImUser, ImUser[]>>() {
                @Override
                public void result(Pair<ImUser, ImUser[]> group) {
                    if (group != null && group.first != null) {
                        toUserComplete(group.first, group.second);
                    }
                }
            });
        } else {
            persons.provideUserId(from, fromResult);
            persons.provideUserId(to, new Result<ImUser>() {
                @Override
                public void result(ImUser user) {
                    if (user != null) {
                        toUserComplete(user, null);
                    }
                }
            });
        }
    }

    @Override
    public void unbind(@NonNull VH holder) {
        itemHolder = null;
    }

    public void fromUserComplete(ImUser user) {
        fromUser = user;
    }

    public void toUserComplete(ImUser user, ImUser[] members) {
        toUser = user;
    }

    /**
     * The view that shows the send state; rows of others' messages have none.
     */
    ViewGroup stateContsainer() {
        return null;
    }

    public void reSendMessage() {
        ChatMesManager.getMesHandler().sendMes(dataJson);
    }

    void showState() {
        ViewGroup container = stateContsainer();
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (dataJson.getSendState() == ChatMessage.MESSAGE_STATE_SENDING) {
            ProgressBar progress = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyleSmall);
            container.addView(progress);
        } else if (dataJson.getSendState() == ChatMessage.MESSAGE_STATE_FAILED) {
            TextView resend = new TextView(container.getContext());
            resend.setText("重发");
            resend.setTextColor(0xFFE53935);
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSendMessage();
                }
            });
            container.addView(resend);
        }
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel<?> item) {
        if (item.getClass() != getClass()) {
            return false;
        }
        BaseChatItem<?, ?> other = (BaseChatItem<?, ?>) item;
        return other.madeState == madeState
                && other.dataJson.getTime() == dataJson.getTime()
                && String.valueOf(other.dataJson.getId()).equals(String.valueOf(dataJson.getId()))
                && String.valueOf(other.dataJson.getData()).equals(String.valueOf(dataJson.getData()));
    }
}
