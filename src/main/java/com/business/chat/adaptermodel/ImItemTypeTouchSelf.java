/*
 * Chat row for a poke the user sent, where one progress view shows both the poke picture and its
 * upload progress. bindData sets the progress range to 0..1 and passes this model's result as the
 * upload-state callback for its bundle id. result then either shows the live upload from the first
 * UploadPhotoBean or, when there is no upload state, fetches the stored picture through
 * ImPicProvider. unbind repeats the fetchState call with a null callback. A click opens the image
 * viewer once a path is known.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ItemTouchBinding;
import com.business.chat.bean.sendbean.TouchIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.ImUploadProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ImItemTypeTouchSelf
        extends BaseChatItem<TouchIM, ImItemTypeTouchSelf.ViewHolder>
        implements CvtContentProvider, Result<List<UploadPhotoBean>> {

    public ImItemTypeTouchSelf(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_touch;
    }

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        return "[戳一戳]";
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Progress values are fractions of 1.0, so a bean with progress 0.4 fills 40% of the view.
        holder.mBinding.progressBar.setMax(1.0F);
        MeetRouter.fetchRouter(ImUploadProvider.State.class).fetchState(displayBean.getBundleid(), this::result);
    }

    @Override
    public void result(List<UploadPhotoBean> uploadPhotoBeans) {
        // The state can arrive when the model has no holder; there is no view to update then.
        if (itemHolder == null)
            return;
        // A one-element array lets the asynchronous picture callback fill in the path later, while
        // the click listener reads whatever value it holds at click time.
        final String[] path = new String[1];
        String filename;
        // With no upload state, the picture comes from the stored image and is named by its image
        // id.
        if (uploadPhotoBeans == null || uploadPhotoBeans.size() == 0) {
            filename = displayBean.getImgid();
            // Cleared first, so a reused row never keeps an earlier poke's picture.
            itemHolder.mBinding.progressBar.setImageDrawable(null);
            MeetRouter.fetchRouter(ImPicProvider.class).fetchPic(displayBean.getBundleid(), displayBean.getImgid(), new Result<String[]>() {
                @Override
                public void result(String[] paths) {
                    if (paths == null || paths.length == 0)
                        return;
                    path[0] = paths[0];
                    ImageLoader.loadUrl(paths[0], itemHolder.mBinding.progressBar);
                    // A fetched stored picture shows the full 1.0 progress.
                    itemHolder.mBinding.progressBar.setProgress(1.0F);
                }
            });
        } else {
            // During an upload, the first bean supplies the path, the file name and the current
            // progress.
            path[0] = uploadPhotoBeans.get(0).path;
            filename = uploadPhotoBeans.get(0).filename;
            ImageLoader.loadUrl(uploadPhotoBeans.get(0).path, itemHolder.mBinding.progressBar);
            itemHolder.mBinding.progressBar.setProgress(uploadPhotoBeans.get(0).progress);
        }
        final String finalFilename = filename;
        itemHolder.mBinding.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A click before any path is known, such as while the stored picture is still
                // being fetched, does nothing.
                if (TextUtils.isEmpty(path[0]))
                    return;
                // Opens the viewer with the recipient's uid and the single path and file name,
                // starting at index 0.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgComment(toUser.uid, displayBean.getBundleid(),
                        dataJson.getId(), path, new String[]{finalFilename}, 0, v);
            }
        });

    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        super.unbind(holder);
        // Calls fetchState for the same bundle id with no callback, matching the call made in
        // bindData.
        MeetRouter.fetchRouter(ImUploadProvider.State.class).fetchState(displayBean.getBundleid(), null);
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
        public ItemTouchBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
