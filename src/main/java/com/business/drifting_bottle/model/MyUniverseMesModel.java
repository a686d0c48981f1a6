/*
 * Binds one entry of the user's universe message list. It shows the match image with a score
 * percentage, and the sender's name, time, message and avatar. It also binds a like button whose
 * state lives in the Comment's like_back field. Tapping the score card opens the score detail
 * screen. Tapping the name or avatar opens the sender's profile through the router. Tapping the
 * message opens a chat popup unless the sender is the current user. The first like tap sends a
 * like-back and an IM like signal, and it sets like_back to 1 on the shared Comment, so later
 * binds of this model show the like as lit.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.activity.MyUniverseMesAc;
import com.business.drifting_bottle.api.CommentLikeBack;
import com.business.drifting_bottle.api.UniverseGroupApi;
import com.business.drifting_bottle.databinding.UniverseMesItemBinding;
import com.business.drifting_bottle.popup.GotoChatPopup;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImPersionProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUniverseMesModel extends CementModel {

    /**
     * Dereferenced without null checks throughout, so it must be non-null. Its like_back field is
     * changed in place by the like button.
     */
    private UniverseGroupApi.Comment match;

    /**
     * Passed as the context argument to the profile router call.
     */
    private final MyUniverseMesAc activity;

    public class ViewHolder extends CementViewHolder {
        public UniverseMesItemBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        bindHolder((ViewHolder) viewHolder);
    }

    public MyUniverseMesModel(UniverseGroupApi.Comment match, MyUniverseMesAc activity) {
        super();
        this.match = match;
        this.activity = activity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_universe_mes;
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // The comment's small image URL is loaded into the rateText view.
        ImageLoader.loadUrlWithDefaults(match.img_url_s, holder.binding.rateText);
        holder.binding.headCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the score detail screen for this pair of my_img and guid, with type 0.
                view.getContext().startActivity(MatchScoreDetailAc.newIntentByGuidsAndType(match.my_img, match.guid, 0));
            }
        });
        // The score is treated as a 0–1 fraction. Multiplying by 100 and casting truncates, so
        // 0.876 shows "87%".
        holder.binding.imageIg.setText(((int)(match.score * 100) + "%"));
        holder.binding.includedItem.tvName.setText(match.remote_name);
        // The time is formatted as month.day hour:minute, using the device's default locale and
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm");


        // The time is in seconds. It is cast to long before the multiplication by 1000, so the
        // millisecond value is computed in long arithmetic rather than int.
        holder.binding.includedItem.tvTime.setText(format.format(new Date((long) match.time * 1000)));


        holder.binding.includedItem.tvContent.setText(match.content);
        ImageLoader.loadUrlWithDefaults(match.remote_avatar, holder.binding.includedItem.ivAvatar);

        // The name and time colors are set to white on every bind.
        holder.binding.includedItem.tvName.setTextColor(Color.WHITE);
        holder.binding.includedItem.tvTime.setTextColor(Color.WHITE);

        // One listener is shared by the name and the avatar, so both open the same profile with
        // the same match data.
        View.OnClickListener profileClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(
                        activity,
                        match.uid,
                        match.guid,
                        match.my_img,
                        "0",
                        match.guid_url,
                        match.my_img_url,
                        match.score,
                        null,
                        null
                );

            }
        };
        holder.binding.includedItem.tvName.setOnClickListener(profileClick);
        holder.binding.includedItem.ivAvatar.setOnClickListener(profileClick);

        holder.binding.includedItem.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自己的留言不弹出聊天窗口
                if (match.uid.equals(MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid)) {
                    return;
                }
                // The view's context is cast to Activity for the popup, so this row must be hosted
                // in an Activity context.
                new GotoChatPopup((Activity)v.getContext(), match).showPopup();
            }
        });

        // Shows the stored like state before the listener is attached. A model whose Comment
        // already has like_back 1 comes up lit.
        updateLikeState(holder);

        holder.binding.includedItem.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Comment that is already liked sends nothing again. Because like_back is set
                // right after the request call below, a second tap stops here.
                if (match.like_back == 1) {
                    return;
                }
                CommentLikeBack.sendLikeBack(match.guid, match.my_img);

                match.like_back = 1;
                updateLikeState(holder);

                // The current user's id is read from preferences under USER_ID and is sent as the
                // sender of the IM like signal to match.uid.
                String uid = PreferenceHelper.getInstance().getString("USER_ID");

                DriftingBottleMesIM item = new DriftingBottleMesIM(match.guid, match.my_img,
                        match.guid_url, match.my_img_url, match.score);
                item.sendSignalLikeMes(uid, match.uid);
            }
        });
    }

    /**
     * Only like_back equal to 1 shows the lit icon. Any other value shows the unlit one.
     */
    private void updateLikeState(@NonNull ViewHolder holder) {
        if (match.like_back == 1) {
            //点亮
            holder.binding.includedItem.ivLike.setImageResource(R.drawable.icon_signal_like_selected);
        } else {
            //灭
            holder.binding.includedItem.ivLike.setImageResource(R.drawable.icon_signal_like_unselected);
        }
    }

    /**
     * Returns the raw ViewHolderCreator type, while the creator inside still produces this model's
     * inner ViewHolder.
     */
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View item) {
                return new ViewHolder(item);
            }
        };
    }

}
