package com.business.chat.adaptermodel;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.OfficialMesIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemDetailCoverBinding;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActionProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.WebviewActivity;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImItemTypeOfficialMes extends BaseChatItem<OfficialMesIM, ImItemTypeOfficialMes.ViewHolder> implements CvtContentProvider {
    /**
     * The order of this list is the order of matching, and the first matcher that accepts the URL
     * wins.
     */
    List<SkipDestination> skipDestinations = new ArrayList<>();

    public ImItemTypeOfficialMes(ChatMessage t) {
        super(t);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        ImageLoader.loadUrl(displayBean.getIcon(),holder.mBinding.ivHead);
        holder.mBinding.tvContent.setText(displayBean.getTitle());
        holder.mBinding.tvSubContent.setText(displayBean.getSubtitle());
        // The web link matcher comes first, then hotspot, then update; they match different
        // prefixes, so their order does not change which one accepts a given URL.
        skipDestinations.addAll(Arrays.asList(
                new UrlSkipDestination(),
                new HotSpotSkipDestination(),
                new AppVersionUpdate()
        ));
        // The listener is chosen from the URL at bind time, so the card's tap target follows the
        // current message.
        holder.mBinding.gotoDetailCard.setOnClickListener(scheduleCreateClick());
    }

    @Override
    public void fromUserComplete(ImUser u) {
        super.fromUserComplete(u);
        if (itemHolder != null) {
            // Loads from the fromUser field that the superclass has just set, and only when a
            // holder is attached.
            MessageHelper.loadAvatar(fromUser, ((ViewHolder) itemHolder).mBinding.imgHead);
        }

    }

    public View.OnClickListener scheduleCreateClick() {
        for (SkipDestination skipDestination : skipDestinations) {
            if (skipDestination.hasGo())
                return skipDestination.performGo();
        }
        return new DefaultDestination().performGo();
    }

    /**
     * This fallback is never put in the list; it is used directly when no matcher accepts the URL.
     */
    class DefaultDestination implements SkipDestination {
        @Override
        public View.OnClickListener performGo() {
            return new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            };
        }

        @Override
        public boolean hasGo() {
            return true;
        }
    }

    class UrlSkipDestination implements SkipDestination {
        @Override
        public boolean hasGo() {
            return displayBean.getUrl().startsWith("http");
        }

        @Override
        public View.OnClickListener performGo() {
            return new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(v.getContext(), WebviewActivity.class);
                    // The web view receives the address under the extra key "url".
                    intent.putExtra("url", displayBean.getUrl());
                    ActivityStarter.startActivity(intent);
                }
            };
        }
    }

    /**
     * 跳转热门活动
     */
    class HotSpotSkipDestination implements SkipDestination {
        @Override
        public boolean hasGo() {
            return displayBean.getUrl().equals("goto://hotspot");
        }

        @Override
        public View.OnClickListener performGo() {
            return new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MeetRouter.fetchRouter(GotoActivityProvider.class).gotoHotTopicAc(v.getContext());
                }
            };
        }
    }

    /**
     * App更新版本
     */
    class AppVersionUpdate implements SkipDestination {
        @Override
        public boolean hasGo() {
            return displayBean.getUrl().toLowerCase().startsWith("goto://update");
        }

        @Override
        public View.OnClickListener performGo() {
            return new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The cast requires that the card's view context is an Activity.
                    MeetRouter.fetchRouter(GotoActionProvider.class).checkAppVersion((Activity) v.getContext());
                }
            };
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_offices_other;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View parent) {
                return new ViewHolder(parent);
            }
        };
    }

    @Override
    public String titleCvt(ChatMessage t) {
        // The card title doubles as the conversation-list summary.
        return displayBean.getTitle();
    }

    public class ViewHolder extends CementViewHolder {
        public ItemDetailCoverBinding mBinding;

        public ViewHolder(final View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Each matcher decides, through hasGo, whether it accepts the current URL, and builds the
     * click action, through performGo, only when it is chosen.
     */
    interface SkipDestination {
        boolean hasGo();

        View.OnClickListener performGo();
    }
}
