/*
 * Renders a picture message received from another chat user as a Cement list item on BaseChatItem.
 * Binding fills in an upload counter and loads the cover image through ImPicProvider and
 * ImageLoader. It shows either a spinner for a single image or a rectangular progress bar for
 * several. The sender's avatar and profile link arrive later through fromUserComplete. A tap on
 * the photo fetches the bundle's image paths in two steps: the first callback keeps its result in
 * the paths field for the second. The second then opens a single-image viewer or a multi-photo
 * browser.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ItemPicRevisionBinding;
import com.business.chat.bean.sendbean.PicIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.IImageBrowserImProvider;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.LocalHeadProvider;
import com.business.router.protocol.Result;
import com.component.network.callback.ResultCallback;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ImItemTypePhotoOther
    extends BaseChatItem<PicIM, ImItemTypePhotoOther.ViewHolder>
    implements CvtContentProvider {

  public ImItemTypePhotoOther(ChatMessage dataJson) {
    super(dataJson);
  }

  private static final String TAG = "ImItemTypeSelfPhotoMode";
  PicIM.ImageBean bean;

  /**
   * When the adapter passes a payload, its first element replaces displayBean before the base
   * binding runs, so anything that reads displayBean during that call sees the new state. An empty
   * payload list keeps the current bean.
   */
  @Override
  public void bindData(@NonNull ImItemTypePhotoOther.ViewHolder holder,
      @Nullable List<Object> payloads) {
    if (payloads.size() != 0) {
      this.displayBean = ((PicIM) payloads.get(0));
    }

    super.bindData(holder, payloads);
  }

  /**
   * Does nothing beyond the base call until a holder is bound. Once one is, the avatar is set from
   * the resolved user and tapping it opens that user's profile page. The badge next to it is shown
   * only for one fixed uid.
   */
  @Override
  public void fromUserComplete(final ImUser user) {
    super.fromUserComplete(user);
    if (this.itemHolder != null) {
      MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(
          user.uid, user.avatar, ((ViewHolder) itemHolder).mBinding.imgHead);

      ((ViewHolder) itemHolder).mBinding.imgHead.setOnClickListener(new View.OnClickListener() {
        @Override @Instrumented public void onClick(View v) {
          VdsAgent.onClick(this, v);
          MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(
              user.uid);
        }
      });
      //官方标识
      ((ViewHolder) itemHolder).mBinding.ivOfficialCer.setVisibility(
          user.uid.equals("675041") ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void bindData(@NonNull final ViewHolder holder) {
    super.bindData(holder);
    // Group messages resolve the sender from the from and to ids. The callback stores the member
    // as fromUser, which the photo tap reads later, and loads its avatar into this holder.
    if (this.dataJson.isGroupMes()) {
      MeetRouter.fetchRouter(ImPersionProvider.class)
          .provideGroupMemberId(this.dataJson.getFrom(),
              this.dataJson.getTo(),
              new Result<ImUser>() {
                @Override public void result(ImUser data) {
                  fromUser = data;
                  ImageLoader.loadUrl(fromUser.avatar, holder.mBinding.imgHead);
                }
              });
    }
    String des;
    // When every image is uploaded the counter is the total followed by a space; otherwise it is
    // uploaded over total, e.g. 2 of 5 gives "2/5". It is hidden for messages with at most one
    // image.
    if (displayBean.getUploaded() == displayBean.getCount()) {
      des = displayBean.getCount() + " ";
    } else {
      des = displayBean.getUploaded() + "/" + displayBean.getCount();
    }

    holder.mBinding.tvPhotoDes.setVisibility(
        displayBean.getCount() <= 1 ? View.GONE : View.VISIBLE);
    holder.mBinding.tvPhotoDes.setText(des);

    // With nothing uploaded and no cover id there is nothing to show yet. Binding stops here,
    // leaving the spinner as it was and attaching no tap handler.
    if (displayBean.getUploaded() == 0) {
      if (TextUtils.isEmpty(displayBean.getCoverid())) {
        return;
      }
    }

    holder.mBinding.revisionProgress.setVisibility(View.VISIBLE);
    // A single image uses only the spinner, so the rectangular bar is hidden. Without a cover id,
    // binding stops with no tap handler.
    if (displayBean.getCount() == 1) {
      holder.mBinding.progressRect.setVisibility(View.GONE);
      if (TextUtils.isEmpty(displayBean.getCoverid())) {
        holder.mBinding.revisionProgress.setVisibility(View.GONE);
        return;
      }

      // The first returned path is loaded at half size, and the spinner is hidden when the loader
      // reports back.
      MeetRouter.fetchRouter(ImPicProvider.class)
          .fetchPic(displayBean.getBundleid(), displayBean.getCoverid(),
              new Result<String[]>() {
                @Override public void result(String[] data) {
                  holder.mBinding.viewMask.setVisibility(View.GONE);
                  ImageLoader.loadUrlResized(
                      data[0], holder.mBinding.imgPhoto, 0.5f,
                      new ResultCallback<Integer, Drawable>() {
                        @Override
                        public void result(Integer stage, Drawable data) {
                          holder.mBinding.revisionProgress.setVisibility(
                              View.GONE);
                        }
                      });
                }
              });
    } else if (displayBean.getCount() > 1) {
      // For several images the bar's maximum is 100 per image, and it animates to 100 per uploaded
      // image over 500, e.g. 3 of 5 uploaded animates to 300 of 500. A count of zero or less skips
      // both branches and goes straight to the tap handler.
      holder.mBinding.progressRect.setMaxProgress(displayBean.getCount() * 100);
      holder.mBinding.progressRect.animateProgress(
          displayBean.getUploaded() * 100, 500);

      // Once all images are uploaded, the mask and the bar are removed.
      if (displayBean.getCount() == displayBean.getUploaded()) {
        holder.mBinding.viewMask.setVisibility(View.GONE);
        holder.mBinding.progressRect.setVisibility(View.GONE);
      }

      if (TextUtils.isEmpty(displayBean.getCoverid())) {
        holder.mBinding.revisionProgress.setVisibility(View.GONE);
        return;
      }

      // The cover is the first returned path, loaded at half size; the spinner goes away when the
      // loader calls back.
      MeetRouter.fetchRouter(ImPicProvider.class)
          .fetchPic(displayBean.getBundleid(), displayBean.getCoverid(),
              new Result<String[]>() {
                @Override public void result(String[] data) {

                  ImageLoader.loadUrlResized(
                      data[0], holder.mBinding.imgPhoto, 0.5f,
                      new ResultCallback<Integer, Drawable>() {
                        @Override
                        public void result(Integer stage, Drawable data) {
                          holder.mBinding.revisionProgress.setVisibility(
                              View.GONE);
                        }
                      });
                }
              });
    }

    // The tap asks for every path of the bundle by count. The first callback stores them in paths;
    // the second returns early while paths is still null. One path opens the single-image viewer
    // at index 0, passing both arrays. More paths open the photo browser, which is told the upload
    // is complete. For group messages the uid passed is toUser's, otherwise fromUser's.
    holder.mBinding.imgPhoto.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        MeetRouter.fetchRouter(ImPicProvider.class)
            .fetchPic(displayBean.getBundleid(), displayBean.getCount(),
                new Result<String[]>() {
                  @Override public void result(String[] data) {
                    paths = data;
                  }
                }, new Result<String[]>() {
                  @Override public void result(String[] data) {
                    if (paths == null) {
                      return;
                    }

                    if (paths.length <= 1) {
                      MeetRouter.fetchRouter(ImageDisplayProvider.class)
                          .imgComment((dataJson.isGroupMes() ? toUser : fromUser).uid,
                              displayBean.getBundleid(), dataJson.getId(),
                              paths, data, 0, v);
                    } else {
                      MeetRouter.fetchRouter(IImageBrowserImProvider.class)
                          .launchMyPhotoActivity((dataJson.isGroupMes() ? toUser : fromUser).uid,
                              dataJson.getId(), displayBean.getBundleid(),
                              displayBean.getCount(), dataJson.getTime(), true,
                              dataJson.isGroupMes());
                    }
                  }
                });
      }
    });
  }

  /**
   * Resets the counter text and zeroes the bar's maximum and progress, so a recycled holder does
   * not show this message's state.
   */
  @Override public void unbind(@NonNull ViewHolder holder) {
    super.unbind(holder);
    if (bean != null) {
      MeetRouter.fetchRouter(ImPicProvider.class)
          .fetchPic(displayBean.getBundleid(), bean.getImageid(), null);
    }
    holder.mBinding.tvPhotoDes.setText("");
    holder.mBinding.progressRect.setMaxProgress(0);
    holder.mBinding.progressRect.setProgress(0);
  }

  @Override public void detachedFromWindow(@NonNull ViewHolder holder) {
    super.detachedFromWindow(holder);
    Log.e(TAG, "detachedFromWindow: ");
  }

  @Override public int getLayoutRes() {
    return R.layout.item_im_type_photo_other;
  }

  @NonNull @Override public CementAdapter.ViewHolderCreator<ViewHolder>
  getViewHolderCreator() {
    return new CementAdapter.ViewHolderCreator<ViewHolder>() {
      @NonNull @Override public ViewHolder create(@NonNull View parent) {
        return new ViewHolder(parent);
      }
    };
  }

  /**
   * Written by the first callback of the latest tap request and read by the second. It keeps the
   * last result between taps.
   */
  String[] paths;

  public class ViewHolder extends CementViewHolder {
    public ItemPicRevisionBinding mBinding;

    public ViewHolder(View parent) {
      super(parent);
      // The item view is bound to the generated binding for its layout, through which imgHead,
      // progressRect and the other views are reached.
      mBinding = (ItemPicRevisionBinding) DataBindingUtil.bind(parent);
    }
  }

  @Override
  public String titleCvt(ChatMessage dataJson) {
    // Title text made of a fixed prefix, the image count and a fixed suffix.
    return "[图片]" + displayBean.getCount() + "张";
  }
}
