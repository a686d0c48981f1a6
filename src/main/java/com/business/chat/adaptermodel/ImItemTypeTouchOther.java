/*
 * Chat row for a poke received from someone else: it shows the poke picture and, in one-to-one
 * chats, a small button for poking back. bindData first clears the reused row, then asks
 * ImPicProvider for the picture paths by bundle id and image id. Everything visible is set inside
 * that callback. A click on the photo opens the image viewer through ImageDisplayProvider, and
 * titleCvt supplies a fixed label for this message type.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ItemPokeBinding;
import com.business.chat.bean.sendbean.TouchIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.protocol.ImDetailGotoProtocol;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeTouchOther
        extends BaseChatItem<TouchIM, ImItemTypeTouchOther.ViewHolder>
        implements CvtContentProvider {

    public ImItemTypeTouchOther(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // The picture is fetched asynchronously by bundle id and image id. The image and both
        // click handlers are set only once the paths arrive; until then a reused row shows none of
        // the previous poke's.
        holder.mBinding.photo.setImageDrawable(null);
        holder.mBinding.photo.setOnClickListener(null);
        holder.mBinding.pokeSmallImage.setOnClickListener(null);
        holder.mBinding.pokeSmallImage.setVisibility(View.GONE);
        MeetRouter.fetchRouter(ImPicProvider.class).fetchPic(displayBean.getBundleid(), displayBean.getImgid(), new Result<String[]>() {
            @Override
            public void result(String[] paths) {
                // With no paths the row stays as cleared above: no picture, no click handlers, and
                // the small button hidden.
                if (paths == null || paths.length == 0)
                    return;
                // Only the first path goes into the thumbnail; the whole array is handed to the
                // viewer on click.
                ImageLoader.loadUrl(paths[0], holder.mBinding.photo);
                holder.mBinding.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A group message opens the viewer with toUser's uid, any other with
                        // fromUser's; for example, a one-to-one poke from user A opens with A's
                        // uid.
                        String useId = dataJson.isGroupMes() ? toUser.uid : fromUser.uid;
                        // The viewer gets every fetched path, this poke's image id as the single
                        // file name, and starts at index 0.
                        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgComment(useId, displayBean.getBundleid(), dataJson.getId(), paths, new String[]{displayBean.getImgid()}, 0, v);
                    }
                });

                // The poke-back button is shown only in one-to-one chats; group rows keep it
                // hidden.
                if (dataJson.isGroupMes()) {
                    holder.mBinding.pokeSmallImage.setVisibility(View.GONE);
                } else {
                    holder.mBinding.pokeSmallImage.setVisibility(View.VISIBLE);
                    holder.mBinding.pokeSmallImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Poking back targets the sender, fromUser.
                            MeetRouter.fetchRouter(ImDetailGotoProtocol.class).gotoPokeBack(fromUser.uid);
                        }
                    });

                }
            }
        });
    }

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        // Returns the same fixed label for every poke message, whatever the message holds.
        return "[你被戳了一下]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_touch_other;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public class ViewHolder extends CementViewHolder {
        public ItemPokeBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
