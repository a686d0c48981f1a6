/*
 * Renders a picture message sent by the local user and tracks its upload. Binding sets the counter
 * and the read label, then registers the item itself with ImUploadProvider.State for the bundle.
 * Each upload report arrives in result, which flags failures, updates the cover, progress bar and
 * counter, and rebinds the photo tap. RectProAnimHelper counts reports per bundle in a static map,
 * so the first report after binding jumps straight to its progress while later ones animate.
 * Unbind detaches the listener and clears that count.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.business.chat.R;
import com.business.chat.databinding.ItemPicWxFlagBinding;
import com.business.chat.bean.sendbean.PicIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.IImageBrowserImProvider;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.ImUploadProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.Result;
import com.component.network.callback.ResultCallback;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImItemTypePhotoSelf
    extends BaseChatItem<PicIM, ImItemTypePhotoSelf.ViewHolder>
    implements CvtContentProvider,
    Result<List<UploadPhotoBean>> {

  private static final String TAG = "ImItemTypeSelfPhotoMode";

  public ImItemTypePhotoSelf(ChatMessage dataJson) {
    super(dataJson);
  }

  @Override public void bindData(@NonNull ViewHolder holder) {
    super.bindData(holder);
    holder.mBinding.progressRect.setVisibility(View.VISIBLE);
    String des;
    // A finished upload shows the total with a fixed suffix; otherwise the counter is uploaded
    // over total. It is hidden for at most one image.
    if (displayBean.getUploaded() == displayBean.getCount()) {
      des = displayBean.getCount() + "张照片";
    } else {
      des = displayBean.getUploaded() + "/" + displayBean.getCount();
    }

    holder.mBinding.tvPhotoDes.setVisibility(
        displayBean.getCount() <= 1 ? View.GONE : View.VISIBLE);
    holder.mBinding.tvPhotoDes.setText(des);

    // Registers this item's result as the upload-state listener for the bundle. Reports may arrive
    // later, and unbind replaces the listener with null.
    MeetRouter.fetchRouter(ImUploadProvider.State.class)
        .fetchState(displayBean.getBundleid(),
            ImItemTypePhotoSelf.this::result);

    // The read label is shown only when read_info has text.
    boolean visable = TextUtils.isEmpty(displayBean.getRead_info());
    holder.mBinding.llWxFlagContainer.setVisibility(visable ? View.GONE : View.VISIBLE);
    holder.mBinding.tvImWxFlag.setText(displayBean.getRead_info());
  }

  /**
   * Detaches the upload listener before clearing the view. It also removes the bundle's report
   * count, so the next binding starts with an immediate, unanimated progress.
   */
  @Override public void unbind(@NonNull ViewHolder holder) {
    super.unbind(holder);
    MeetRouter.fetchRouter(ImUploadProvider.State.class)
        .fetchState(displayBean.getBundleid(), null);
    holder.mBinding.tvPhotoDes.setText("");
    holder.mBinding.progressRect.setMaxProgress(0);
    holder.mBinding.progressRect.setProgress(0);

    RectProAnimHelper.removeItem(displayBean.getBundleid());
  }

  /**
   * Gives the base class the container for the send-state view. It casts itemHolder, so it needs a
   * bound holder.
   */
  @Override ViewGroup stateContsainer() {
    return ((ViewHolder) itemHolder).mBinding.flStateContainer;
  }

  /**
   * Loads fromUser's avatar once the user is resolved, but only if a holder is bound.
   */
  @Override public void fromUserComplete(ImUser user) {
    super.fromUserComplete(user);
    if (this.itemHolder != null) {
      ImageLoader.loadUrl(fromUser.avatar,
          ((ViewHolder) this.itemHolder).mBinding.imgHead);
    }
  }

  @Override public int getLayoutRes() {
    return R.layout.item_im_type_photo_self;
  }

  @NonNull @Override public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
    return new CementAdapter.ViewHolderCreator<ViewHolder>() {
      @NonNull @Override public ViewHolder create(@NonNull View parent) {
        return new ViewHolder(parent);
      }
    };
  }

  /**
   * A failed photo upload is retried by re-uploading the whole bundle; any other failure goes
   * through the base resend.
   */
  @Override
  public void reSendMessage() {
    if (isPhotoSendFail) {
      MeetRouter.fetchRouter(ImUploadProvider.ReUpload.class).fetchReUpload(displayBean.getBundleid());
    } else {
      super.reSendMessage();
    }
  }

  public class ViewHolder extends CementViewHolder {
    public ItemPicWxFlagBinding mBinding;

    public ViewHolder(View parent) {
      super(parent);
      mBinding = (ItemPicWxFlagBinding) DataBindingUtil.bind(parent);
    }
  }

  /**
   * Set by result when any photo reports status 2 or 4. It is cleared only when every photo of a
   * multi-photo message reports status 3.
   */
  boolean isPhotoSendFail;

  /**
   * Ignored when no holder is bound or the report is null or empty.
   */
  @Override public void result(final List<UploadPhotoBean> data){
    if (itemHolder == null || data == null || data.size() == 0) {
      return;
    }

    // Any photo with status 2 or 4 moves the message to send state 3 and redraws the state view.
    // Later reports that are already in state 3 leave it alone.
    for (UploadPhotoBean uploadPhotoBean : data) {
      if (uploadPhotoBean.uploadStatus == 2
          || uploadPhotoBean.uploadStatus == 4) {
        // a failed upload marks the whole message as failed
        if (dataJson.getSendState() != 3){
          dataJson.setSendState(3);
          showState();
        }

        isPhotoSendFail = true;
      }
    }

    // Counts this report for the bundle; from the second report on, shouldAnim returns true.
    if (displayBean != null) {
      RectProAnimHelper.put(displayBean.getBundleid());
    }

    // For a single photo, the cover is shown and loaded from the bean's path. The bar's maximum is
    // total times 100 and its value is progress times 100.
    if (data.size() == 1) {
      UploadPhotoBean bean = data.get(0);
      displayCover(bean);
      ImageLoader.loadUrl(bean.path, ((ViewHolder) itemHolder).mBinding.imgPhoto);

      float currProgress = bean.progress * 100;
      ((ViewHolder) itemHolder).mBinding.progressRect.setMaxProgress(
          bean.total * 100);

      long progressHideDelayTime = 0;

      // The first report sets the value and hides the bar at once. Later reports animate for 500
      // and hide the bar after the same delay. The runnable rechecks the holder and the bar
      // because the item may have been unbound by then.
      if (!RectProAnimHelper.shouldAnim(displayBean.getBundleid())) {
        ((ViewHolder) itemHolder).mBinding.progressRect.setProgress(currProgress);
        ((ViewHolder) itemHolder).mBinding.progressRect.setVisibility(View.GONE);
      } else {
        progressHideDelayTime = 500;
        ((ViewHolder) itemHolder).mBinding.progressRect.animateProgress(
            currProgress,
            (int) progressHideDelayTime);

        ((ViewHolder) itemHolder).mBinding.progressRect.postDelayed(
            new Runnable() {
              @Override public void run() {
                if (itemHolder == null
                    || ((ViewHolder) itemHolder).mBinding == null
                    || ((ViewHolder) itemHolder).mBinding.progressRect == null) {
                  return;
                }
                ((ViewHolder) itemHolder).mBinding.progressRect.setVisibility(
                    View.GONE);
              }
            }, progressHideDelayTime);
      }

      MDLog.i(TAG,
          "bundleId:" + displayBean.getBundleid() + "||progressHideDelayTime:"
              + progressHideDelayTime
              + "||obj:" + this.toString()
              + "||currProgress:" + currProgress);

      ((ViewHolder) itemHolder).mBinding.viewMask.setVisibility(View.GONE);
    }

    final int s = data.size();

    // For several photos, the bar counts photos with status 3 at 100 each, e.g. 2 of 4 finished
    // gives 200 of 400. The value is set directly on the first report and animated over 100
    // afterwards.
    if (s > 1) {
      int count = s;
      int ss = 0;

      for (UploadPhotoBean photoBean : data) {
        if (photoBean.uploadStatus == 3) {
          ss++;
        }
      }

      // Returns before the tap handler is attached when the photo view is missing.
      if (((ViewHolder) itemHolder).mBinding.imgPhoto == null) return;

      displayCover(data.get(0));
      ((ViewHolder) itemHolder).mBinding.progressRect.setMaxProgress(
          count * 100);

      if (!RectProAnimHelper.shouldAnim(displayBean.getBundleid())) {
        ((ViewHolder) itemHolder).mBinding.progressRect.setProgress(ss * 100);
      } else {
        ((ViewHolder) itemHolder).mBinding.progressRect.animateProgress(ss * 100,
            100);
      }

      // Storing the finished count in displayBean lets a later bindData show the same counter.
      displayBean.setUploaded(ss);
      String des;

      if (ss == displayBean.getCount()) {
        des = displayBean.getCount() + "张照片";
      } else {
        des = ss + "/" + displayBean.getCount();
      }

      ((ViewHolder) itemHolder).mBinding.tvPhotoDes.setText(des);

      // When every photo has finished, the mask goes away and the failure flag is cleared. The bar
      // hides at once on the first report, or later after 100 per photo, e.g. 400 for 4 photos.
      if (ss == count) {
        ((ViewHolder) itemHolder).mBinding.viewMask.setVisibility(View.GONE);
        isPhotoSendFail = false;

        if (!RectProAnimHelper.shouldAnim(displayBean.getBundleid())) {
          ((ViewHolder) itemHolder).mBinding.progressRect.setVisibility(View.GONE);
        } else {
          ((ViewHolder) itemHolder).mBinding.progressRect.postDelayed(new Runnable() {
            @Override public void run() {

              if (itemHolder == null
                  || ((ViewHolder) itemHolder).mBinding == null
                  || ((ViewHolder) itemHolder).mBinding.progressRect == null) {
                return;
              }

              ((ViewHolder) itemHolder).mBinding.progressRect.setVisibility(
                  View.GONE);
            }
          }, (displayBean.getCount() * 100));
        }
      }
    }

    ((ViewHolder) itemHolder).mBinding.imgPhoto.setOnClickListener(new View.OnClickListener() {
      // The lists come from the data captured when this report arrived, with one path and one
      // filename per photo. One photo opens the single-image viewer at index 0 with toUser's uid.
      // More photos open the photo browser, telling it whether every photo is uploaded.
      @Override @Instrumented public void onClick(final View v) {
        VdsAgent.onClick(this, v);

        List<String> paths = new ArrayList<>();
        List<String> imgIds = new ArrayList<>();

        for (UploadPhotoBean bean : data) {
          paths.add(bean.path);
          imgIds.add(bean.filename);
        }

        if (paths.size() <= 1) {
          MeetRouter.fetchRouter(ImageDisplayProvider.class)
              .imgComment(toUser.uid, displayBean.getBundleid(), dataJson.getId(),
                  paths.toArray(new String[paths.size()]),
                  imgIds.toArray(new String[imgIds.size()]), 0, v);
        } else {
          MeetRouter.fetchRouter(IImageBrowserImProvider.class)
              .launchMyPhotoActivity(toUser.uid, dataJson.getId(),
                  displayBean.getBundleid(), displayBean.getCount(),
                  dataJson.getTime(),
                  displayBean.getCount() == displayBean.getUploaded(),
                  dataJson.isGroupMes());
        }
      }
    });
  }

  /**
   * Loads the photo's local file when it exists. Otherwise it tints and shows the spinner and asks
   * ImPicProvider for the photo by bundle and filename. It then stores the first returned path on
   * the bean, loads it and hides the spinner. Each async step checks itemHolder again because the
   * item may be unbound by then.
   */
  private void displayCover(final UploadPhotoBean bean) {
    if (itemHolder == null) return;
    if (new File(bean.path).exists()) {
      ImageLoader.loadUrl(bean.path, ((ViewHolder) itemHolder).mBinding.imgPhoto);
    } else {
      ((ViewHolder) itemHolder).mBinding.revisionProgress.getIndeterminateDrawable()
          .setColorFilter(Color.parseColor("#ffcccccc"), PorterDuff.Mode.MULTIPLY);
      ((ViewHolder) itemHolder).mBinding.revisionProgress.setVisibility(View.VISIBLE);
      MeetRouter.fetchRouter(ImPicProvider.class)
          .fetchPic(bean.bundleId, bean.filename, new Result<String[]>() {
                @Override
                public void result(String[] str) {
                  bean.path = str[0];
                  if (itemHolder != null)
                    ImageLoader.loadUrlAndSet(str[0], ((ViewHolder) itemHolder).mBinding.imgPhoto,
                        new ResultCallback<Integer, Drawable>() {
                          @Override public void result(
                              Integer stage, Drawable data) {
                            if (itemHolder != null) {
                              ((ViewHolder) itemHolder).mBinding.revisionProgress.setVisibility(
                                  View.GONE);
                            }
                          }
                        });
                }
              }
          );
    }
  }


  /**
   * Title text made of a fixed prefix, the image count and a fixed suffix.
   */
  @Override public String titleCvt(ChatMessage dataJson) {

    return "[图片]" + displayBean.getCount() + "张";
  }

  /**
   * A per-bundle report counter shared by every item of this class through a static map. The first
   * put stores 0 and each later one adds 1, so shouldAnim is false after one report and true after
   * two or more. removeItem starts a bundle over, and clearData drops every bundle.
   */
  public static class RectProAnimHelper {
    private static Map<String, Integer> itemUpdateContainer = new HashMap<>();

    public static void put(String key) {
      if (StringUtils.isEmpty(key)) return;
      Integer i = itemUpdateContainer.get(key);
      if (i == null) {
        i = -1;
      }
      MDLog.i(TAG, "update item id,update count :" + i);
      itemUpdateContainer.put(key, i + 1);
    }

    public static boolean shouldAnim(String key) {
      // An empty key never animates; put likewise ignores empty keys.
      if (StringUtils.isEmpty(key)) return false;
      return itemUpdateContainer.get(key) > 0;
    }

    public static void removeItem(String key) {
      itemUpdateContainer.remove(key);
    }

    public static void clearData() {
      itemUpdateContainer.clear();
    }
  }
}
