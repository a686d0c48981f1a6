/*
 * Binds the detail header for one signal: its image, the poster's avatar, name, verified badge and
 * text, a send-message button that is hidden on the viewer's own signal, and up to three
 * recent-visitor avatars with a count. All data comes from the signal passed to the constructor,
 * plus the viewer's guid and image URL given through the setters. Taps open the image viewer or
 * the poster's profile, start a greeting chat that carries the signal, or hand the visitor list to
 * the caller's VisitorClickListener.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.databinding.SignalDetailBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class DetailSignalNewsHeaderModel extends CementModel {

    /**
     * Source of every bound value; if it is null, bindHolder leaves the inflated layout as it is.
     */
    SignalMatchResultApi.SignalItem signal;

    /**
     * The viewer's own guid and image are read only when send-message is tapped, so setting them
     * after bind still reaches the outgoing message.
     */
    private String myGuid;
    private String myImageUrl;

    private VisitorClickListener visitorListener;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindHolder((ViewHolder) holder);
    }

    public void setMyGuid(String myGuid) {
        this.myGuid = myGuid;
    }

    public void setMyImageUrl(String myImageUrl) {
        this.myImageUrl = myImageUrl;
    }

    public DetailSignalNewsHeaderModel(SignalMatchResultApi.SignalItem signal,VisitorClickListener visitorListener) {
        this.visitorListener = visitorListener;
        this.signal = signal;
    }
    public class ViewHolder extends CementViewHolder {

        SignalDetailBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        // Without a signal, no view is filled and no click listener is attached.
        if (signal == null) {
            return;
        }

        // The badge shows only when avatarVerified equals 1; any other value hides it.
        holder.binding.userVerifyIcon.setVisibility(signal.getAvatarVerified() == 1 ? View.VISIBLE : View.GONE);

        // 图片
        ImageLoader.loadUrl(signal.getImg_url(), holder.binding.signalDetailIcon);
        ImageLoader.loadUrlWithPlaceholder(signal.getAvatar(), holder.binding.userAvatar, R.drawable.ic_default_user_avatar);

        holder.binding.userNameText.setText(signal.getUser_name());

        // 描述
        if (StringUtils.isEmpty(signal.getContent())) {
            holder.binding.signalDescText.setVisibility(View.GONE);
        } else {
            holder.binding.signalDescText.setVisibility(View.VISIBLE);
            holder.binding.signalDescText.setText(signal.getContent());
        }

        // Compared case-insensitively with the signal's uid to detect the viewer's own signal, so
        // a uid of ab12 matches a stored AB12 and hides send-message.
        String userId = PreferenceHelper.getInstance().getString("USER_ID");
        // With a null uid neither branch runs, so send-message keeps whatever visibility it
        // already had.
        if (signal.getUid() != null) {
            if (signal.getUid().equalsIgnoreCase(userId)) {
                // 自己的详情
                holder.binding.sendMsgText.setVisibility(View.GONE);
            } else {
                holder.binding.sendMsgText.setVisibility(View.VISIBLE);
            }
        }

        // 浏览
        holder.binding.watchedTitleText.setText("最近浏览(" + ((signal.visitor == null) ? "" : signal.visitor.total) + ")");
        // The title line just above shows visitor.total in parentheses, or empty parentheses when
        // visitor is null. Avatars fill right to left: the first user goes to watchedAvatar3, the
        // second to watchedAvatar2 and the third to watchedAvatar1. Users beyond three are
        // ignored.
        if (signal.visitor != null && signal.visitor.users != null) {
            List<SignalMatchResultApi.Visitors.Visitor> users = signal.visitor.users;
            if (users.size() > 0) {
                ImageLoader.loadUrl(users.get(0).avatar, holder.binding.watchedAvatar3);
            }
            if (users.size() > 1) {
                ImageLoader.loadUrl(users.get(1).avatar, holder.binding.watchedAvatar2);
            }
            if (users.size() > 2) {
                ImageLoader.loadUrl(users.get(2).avatar, holder.binding.watchedAvatar1);
            }
        }

        // Builds a drifting-bottle chat message that pairs the viewer's guid and image with this
        // signal's guid, image and score (cast to float). It then asks ChatMesManager to fetch the
        // poster by uid and greet them with that message.
        holder.binding.sendMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DriftingBottleMesIM msg = new DriftingBottleMesIM();
                msg.myGuid = myGuid;
                msg.myImageURL = myImageUrl;
                msg.guid = signal.getGuid();
                msg.imageURL = signal.getImg_url();
                msg.score = (float) signal.getScore();
                ChatMesManager.fetchUserAndGreet(signal.getUid(), null, msg, null);
            }
        });
        // One listener is shared by the three visitor avatars and the arrow. It passes
        // signal.visitor, which can be null, and does nothing when no VisitorClickListener was
        // given.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (visitorListener != null) {
                    visitorListener.onVisitorClick(signal.visitor);
                }
            }
        };

        holder.binding.watchedAvatar3.setOnClickListener(clickListener);
        holder.binding.watchedAvatar2.setOnClickListener(clickListener);
        holder.binding.watchedAvatar1.setOnClickListener(clickListener);
        holder.binding.watchedArrowIcon.setOnClickListener(clickListener);
        holder.binding.signalDetailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the image viewer on the signal image, passing the tapped view along.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(signal.getImg_url(), v);
            }
        });
        holder.binding.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A poster without a uid has no profile to open, so the tap is ignored.
                if (StringUtils.isEmpty(signal.getUid())) {
                    return;
                }
                MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(signal.getUid(), "");
            }
        });
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_detail_signal_news_header;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return newViewHolder(itemView);
            }

            @NonNull
            private ViewHolder newViewHolder(View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * Callback for taps on the visitor area; it receives the whole Visitors object rather than a
     * single visitor.
     */
    public interface VisitorClickListener {
        void onVisitorClick(SignalMatchResultApi.Visitors visitors);
    }
}
