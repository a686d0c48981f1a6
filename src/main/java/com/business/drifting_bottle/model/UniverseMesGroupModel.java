/*
 * Renders one message of a universe message group and turns taps into navigation. The message row
 * shows either a rounded avatar or a picture with a match score, depending on the content. Taps
 * open the signal comment screens, profiles, the image viewer or an inline comment box. All
 * handlers read the shared mesBean. The like handler also writes to it, so the liked state
 * survives rebinding the same model. buildSignalMessage and buildCommentMessage copy the bean's
 * ids and URLs into the two IM payloads sent from here.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.bean.sendbean.SignalCommentIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.activity.SignalCommentActivity;
import com.business.drifting_bottle.activity.UniverseMesGroupAc;
import com.business.drifting_bottle.api.CommentLikeBack;
import com.business.drifting_bottle.api.UniverseGroupApi;
import com.business.drifting_bottle.databinding.UniverseSelfSendItemBinding;
import com.business.drifting_bottle.helper.RecyclerViewKeyBoardHelper;
import com.business.drifting_bottle.popup.GotoChatPopup;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.table.RelationDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class UniverseMesGroupModel extends CementModel {


    /**
     * Single source of data for every binding and click handler here. like_back is mutated in
     * place after a like is sent.
     */
    UniverseGroupApi.Comment mesBean;
    private final Activity hostActivity;

    /**
     * Opens a GotoChatPopup for the message's sender. The view's context must be an Activity
     * because of the cast.
     */
    View.OnClickListener reportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // nothing to do on one's own message
            if (mesBean.uid.equals(MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid)) {
                return;
            }
            GotoChatPopup gotoChatPopup = new GotoChatPopup((Activity) v.getContext(), mesBean);
            gotoChatPopup.showPopup();
        }
    };

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    public UniverseMesGroupModel(UniverseGroupApi.Comment bean, Activity activity) {
        this.mesBean = bean;
        this.hostActivity = activity;
        // The model id comes from the bean's hash, so two beans with equal hash codes produce
        // models with equal ids.
        id(mesBean.hashCode());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_universe_mes_group;
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // content must be non-null, since equals is called on it. When it matches the fixed marker
        // text, only the rounded avatar (6dp corners) is shown. Any other text shows the picture
        // block with the score badge.
        if (mesBean.content.equals("冒了个泡")) {
            holder.binding.includedItem.headAvatar.setVisibility(View.VISIBLE);
            holder.binding.includedItem.picImage.setVisibility(View.GONE);
            ImageLoader.loadRoundedCorners(mesBean.img_url_s, holder.binding.includedItem.headAvatar, ScreenUtils.dpToPx(6.0F));
        } else {
            holder.binding.includedItem.picImage.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(mesBean.img_url_s, holder.binding.includedItem.turelyHeadIcon);
            // Score is a fraction shown as a truncated percentage. For example, 0.856 becomes
            // (int) 85.6 = 85, shown as "85%".
            holder.binding.includedItem.originIcon.setText((int) (mesBean.score * 100) + "%");
            holder.binding.includedItem.originIcon.setTextSize(17);
            // A local relation record for the sender replaces the percentage with the fixed friend
            // label, in a smaller 14sp text.
            if (RelationDB.queryByUId(mesBean.uid) != null) {
                holder.binding.includedItem.originIcon.setText("好友");
                holder.binding.includedItem.originIcon.setTextSize(14);
            }
            holder.binding.includedItem.headAvatar.setVisibility(View.GONE);

            holder.binding.includedItem.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgSelfView(
                            new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(mesBean.my_img_url))),
                            createBottomShadow(v.getContext()),
                            true, v);
                }
            });
        }

        ImageLoader.loadUrlWithDefaults(mesBean.guid_url_s, holder.binding.sendImage);
        // The signal image is hidden when there is no match URL, but the load call still runs with
        // the empty value.
        holder.binding.signalImage.setVisibility(TextUtils.isEmpty(mesBean.user_match_url) ? View.GONE : View.VISIBLE);
        ImageLoader.loadUrl(mesBean.user_match_url, holder.binding.signalImage);

        // Picks which comment thread to open. If the current user is the signal's owner (remote),
        // the self intent opens with my_img and commentid. Otherwise, a non-empty origin_commentid
        // opens the matched image's thread. Failing both, the thread opens on my_img with
        // commentid.
        View.OnClickListener commentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccountUtils.getUserId().equals(mesBean.remote)) {

                    hostActivity.startActivity(SignalCommentActivity
                            .createSelfIntent(
                                    mesBean.guid,
                                    mesBean.my_img,
                                    mesBean.commentid,
                                    mesBean.my_img_url
                            ));

                } else {

                    if (!TextUtils.isEmpty(mesBean.origin_commentid)) {

                        hostActivity.startActivity(SignalCommentActivity
                                .createIntent(mesBean.guid,
                                        mesBean.user_match,
                                        mesBean.origin_commentid,
                                        mesBean.user_match_url));

                    } else {
                        hostActivity.startActivity(SignalCommentActivity
                                .createIntent(mesBean.guid,
                                        mesBean.my_img,
                                        mesBean.commentid,
                                        mesBean.my_img_url));
                    }
                }
            }
        };
        // Always opens the matched image's thread under this message's commentid, whoever the
        // current user is.
        final View.OnClickListener commentTextClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.startActivity(SignalCommentActivity
                        .createIntent(mesBean.guid,
                                mesBean.user_match,
                                mesBean.commentid,
                                mesBean.user_match_url));
            }
        };

        holder.binding.sendImage.setOnClickListener(commentClick);
        holder.binding.includedItem.commentIcon.setOnClickListener(commentTextClick);
        holder.binding.includedItem.commentRootLayout.setOnClickListener(commentTextClick);

        holder.binding.includedItem.toCommentLayout.setText(mesBean.remote_name);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");
        // time is in seconds. The long literal makes the product long, so values above 2,147,483
        // seconds do not overflow int when converted to milliseconds.
        holder.binding.includedItem.userInfoLayout.setText(sdf.format(new Date(mesBean.time * 1000L)));
        holder.binding.includedItem.commentRootLayout.setText(mesBean.content);
        // scoreLayout is bound here as the image target for the remote avatar, and is clickable
        // below through userClick.
        ImageLoader.loadUrlWithDefaults(mesBean.remote_avatar, holder.binding.includedItem.scoreLayout);

        holder.binding.includedItem.headAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgSelfView(
                        new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(mesBean.my_img_url))),
                        createBottomShadow(v.getContext()),
                        true, v);
            }
        });

        //去看邂逅对方
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty user_match goes to the plain profile screen. Otherwise the profile
                // opens with the guid, image ids, URLs and score, with the fixed "0" argument and
                // two null extras.
                if (!TextUtils.isEmpty(mesBean.user_match)) {
                    MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(mesBean.uid);
                } else {
                    MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(hostActivity, mesBean.uid, mesBean.guid, mesBean.my_img, "0",
                            mesBean.guid_url, mesBean.my_img_url, mesBean.score, null, null);

                }
            }
        };
        holder.binding.includedItem.toCommentLayout.setOnClickListener(userClick);
        holder.binding.includedItem.scoreLayout.setOnClickListener(userClick);

        updateLikeIcon(holder);
        holder.binding.includedItem.commentersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only one like back per message
                if (mesBean.like_back == 1) {
                    return;
                }
                CommentLikeBack.sendLikeBack(mesBean.guid, mesBean.my_img);
                mesBean.like_back = 1;
                updateLikeIcon(holder);
                // The sender id comes from preferences under "USER_ID", while the own-message
                // checks above use other sources for the current user id.
                String me = PreferenceHelper.getInstance().getString("USER_ID");
                buildSignalMessage().sendSignalLikeMes(me, mesBean.uid);
            }
        });
        holder.binding.includedItem.bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inline comment box exists only on UniverseMesGroupAc. In any other host this
                // tap does nothing. The position is read at tap time, so it reflects moves since
                // binding.
                if (hostActivity instanceof UniverseMesGroupAc) {
                    ((UniverseMesGroupAc) hostActivity).recyclerKeyBoardHelper.showCommentAt(holder.getAdapterPosition(),
                            new RecyclerViewKeyBoardHelper.CommentClickListener(mesBean.uid,
                                    buildCommentMessage()));
                }
            }
        });
    }

    /**
     * Builds the IM payload sent with a like. scene is set to 1 only for non-marker content and
     * otherwise keeps the constructor's value.
     */
    private DriftingBottleMesIM buildSignalMessage() {
        DriftingBottleMesIM im = new DriftingBottleMesIM(mesBean.guid,
                mesBean.my_img, mesBean.guid_url, mesBean.my_img_url, mesBean.score);
        if (!mesBean.content.equals("冒了个泡")) {
            im.scene = 1;
        }
        im.commentID = mesBean.commentid;
        im.signalOwn = mesBean.remote;
        im.myImageURL_s = mesBean.img_url_s;
        im.imageURL_s = mesBean.guid_url_s;
        im.signalMatchGuid = mesBean.user_match;
        im.signalMatchUrl = mesBean.user_match_url;
        return im;
    }

    /**
     * Same field mapping as buildSignalMessage, but into the payload that goes with an inline
     * comment.
     */
    private SignalCommentIM buildCommentMessage() {
        SignalCommentIM im = new SignalCommentIM(mesBean.guid,
                mesBean.my_img, mesBean.guid_url, mesBean.my_img_url, mesBean.score);
        if (!mesBean.content.equals("冒了个泡")) {
            im.scene = 1;
        }
        im.myImageURL_s = mesBean.img_url_s;
        im.imageURL_s = mesBean.guid_url_s;
        im.commentID = mesBean.commentid;
        im.signalOwn = mesBean.remote;
        im.signalMatchGuid = mesBean.user_match;
        im.signalMatchUrl = mesBean.user_match_url;
        return im;
    }

    private void updateLikeIcon(@NonNull ViewHolder holder) {
        // Only like_back == 1 counts as liked. Any other value shows the unselected icon.
        if (mesBean.like_back == 1) {
            holder.binding.includedItem.commentersLayout.setImageResource(R.drawable.icon_like_selected);
        } else {
            holder.binding.includedItem.commentersLayout.setImageResource(R.drawable.icon_like_unselect);
        }
    }


    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @Override
            @NonNull
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    public class ViewHolder extends CementViewHolder {
        public UniverseSelfSendItemBinding binding;

        public ViewHolder(View view) {
            super(view);
            // The cast requires the generated binding for the bound layout to be
            // UniverseSelfSendItemBinding.
            binding = (UniverseSelfSendItemBinding) DataBindingUtil.bind(view);
        }
    }

    private View createBottomShadow(Context context) {
        // The throwaway FrameLayout parent only supplies layout params for inflation; attachToRoot
        // is false, so the view is returned unattached.
        View bottomShadow = LayoutInflater.from(context).inflate(R.layout.layout_bottom_shadow, new FrameLayout(context), false);

        ImageView headIcon = bottomShadow.findViewById(R.id.user_head_ig);
        TextView userNameText = bottomShadow.findViewById(R.id.user_name_tv);
        TextView timeText = bottomShadow.findViewById(R.id.shot_time_tv);
        TextView scoreText = bottomShadow.findViewById(R.id.percent_tv);
        ImageLoader.loadUrl(mesBean.remote_avatar, headIcon);
        userNameText.setText("从\"" + mesBean.remote_name + "\"发出");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        timeText.setText(sdf.format(new Date(mesBean.time * 1000L)));

        scoreText.setText((int) (mesBean.score * 100) + "%");
        // Scores below 0.8 hide the percentage. For example, 0.75 first becomes "75%" and is then
        // cleared to an empty string.
        if (mesBean.score < 0.8) {
            scoreText.setText("");
        }

        scoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user_match the score detail compares my_img with guid. With one, it
                // compares user_match with my_img.
                if (TextUtils.isEmpty(mesBean.user_match)) {
                    hostActivity.startActivity(MatchScoreDetailAc.newIntentByGuids(mesBean.my_img, mesBean.guid));
                } else {
                    hostActivity.startActivity(MatchScoreDetailAc.newIntentByGuids(mesBean.user_match, mesBean.my_img));
                }
            }
        });
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(hostActivity, mesBean.uid, mesBean.guid, mesBean.my_img, "0",
                        mesBean.guid_url, mesBean.my_img_url, mesBean.score, null, null);
            }
        });

        return bottomShadow;
    }
}
