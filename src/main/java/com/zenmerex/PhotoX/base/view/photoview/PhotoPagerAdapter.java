/*
 * Supplies ViewPager pages, each inflated from an image-browser layout and tagged
 * "tag_pager_adapter" plus its position so that showTagLayout, playLikeAnimation and getImageView
 * can find the live page later with findViewWithTag. Remote images (originUrl starting with
 * "http") load behind a pair of spinning loading icons, optionally showing the thumbnail first,
 * and report completion through PagerCallback. Other paths load locally with no spinner and no
 * callback. Photo taps are forwarded to a caller-set listener, and a long press on an https image
 * opens an action sheet that downloads the image to the app image directory and registers it with
 * the media store.
 */
package com.zenmerex.PhotoX.base.view.photoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.component.network.RequestBuilderFactory;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.AppStorage;
import com.zenmerex.PhotoX.utils.DisplayUtils;
import com.zenmerex.PhotoX.weights.dialog.ActionSheet;
import com.welnotec.MMFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PhotoPagerAdapter extends PagerAdapter {

  /**
   * The constructor replaces this default with the caller's list reference, so later changes the
   * caller makes to that list show up in getCount and in every position lookup.
   */
  protected List<ImageItem> photoItems = new ArrayList<>();
  protected Context context;
  private LayoutInflater inflater;
  /**
   * Screen size is read once at construction and used as the divisor in showTagLayout's fit ratio.
   */
  private int screenWidth;
  private int screenHeight;

  // 图片加载完成和Tag点击的回调
  private PagerCallback callback;

  // 图片加载动画
  private Animation bigLoadingAnimation, smallLoadingAnimation;

  public PhotoPagerAdapter(Context context, List<ImageItem> photoItems) {
    super();
    this.context = context;
    this.photoItems = photoItems;
    this.inflater = LayoutInflater.from(context);

    screenWidth = DisplayUtils.getScreenWidth();
    screenHeight = DisplayUtils.getScreenHeight();

    // Each animation is built once and shared by the loading icons of every page.
    bigLoadingAnimation = createRotateAnimation();
    smallLoadingAnimation = createReverseRotateAnimation();
  }

  public void setPhotoTapListener(PhotoViewAttacher.PhotoTapListener photoTapListener) {
    this.photoTapListener = photoTapListener;
  }

  /**
   * Null until setPhotoTapListener is called; until then taps on a photo are dropped.
   */
  private PhotoViewAttacher.PhotoTapListener photoTapListener;

  public void setLongImageViewListener(View.OnClickListener longImageClickListener) {
    this.longImageClickListener = longImageClickListener;
  }

  private View.OnClickListener longImageClickListener;

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Each page object is the inflated layout itself, so identity comparison is enough.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    View imageLayout =
        inflater.inflate(R.layout.layout_item_image_browser, container, false);

    final PhotoView photoView = imageLayout.findViewById(R.id.imageview);
    // Other methods find this page by rebuilding this exact tag string, so both sides must use the
    // same prefix.
    imageLayout.setTag("tag_pager_adapter" + position);

    photoView.setVisibility(View.VISIBLE);
    // The overlay starts hidden; loadImage shows it only for remote URLs.
    imageLayout.findViewById(R.id.layout_loading).setVisibility(View.GONE);
    loadImage(imageLayout, photoView, position);
    photoView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (photoItems.get(position).originUrl.startsWith("https")) {
          saveImage(v.getContext(), photoItems.get(position).originUrl);
        }
        return false;
      }
    });

    photoView.setOnPhotoTapListener(new PhotoViewAttacher.PhotoTapListener() {
      @Override
      public void onPhotoTap(View view, float x, float y) {
        if (photoTapListener != null) {
          photoTapListener.onPhotoTap(view, x, y);
        }
      }

      @Override
      public void onOutsidePhotoTap() {
        if (photoTapListener != null) {
          photoTapListener.onOutsidePhotoTap();
        }
      }
    });

    // The returned layout is the key object that isViewFromObject compares and destroyItem
    // removes.
    container.addView(imageLayout);
    return imageLayout;
  }

  private void loadImage(final View imageLayout, final PhotoView imageView, final int position) {
    // The "http" prefix also matches "https", so both schemes take the remote branch.
    if (photoItems.get(position).originUrl.startsWith("http")) {

      startLoading(imageLayout);

      if (!TextUtils.isEmpty(photoItems.get(position).thumbUrl)) {
        // 先加载缩略图，然后加载原图
        ImageLoader.load(photoItems.get(position).thumbUrl, imageView, new ResultCallback<Integer, Drawable>() {
          @Override public void result(Integer code, Drawable drawable) {

            // The original is requested only after the thumbnail's result arrives and goes into
            // the same view, so the thumbnail stays on screen until the original replaces it. The
            // spinner stops only in this inner callback, and the result code is not inspected.
            ImageLoader.load(photoItems.get(position).originUrl, imageView, new ResultCallback<Integer, Drawable>() {
              @Override public void result(Integer code, Drawable drawable) {
                stopLoading(imageLayout);
                if (callback != null) {
                  callback.onImageLoaded(position);
                }
              }
            });
          }
        });
      } else {
        // 直接加载原图
        ImageLoader.load(photoItems.get(position).originUrl, imageView, new ResultCallback<Integer, Drawable>() {
          @Override public void result(Integer code, Drawable drawable) {
            stopLoading(imageLayout);
            if (callback != null) {
              callback.onImageLoaded(position);
            }
          }
        });
      }
    } else {
      // Local paths get no loading overlay and no onImageLoaded call.
      ImageLoader.loadLocal(photoItems.get(position).originUrl, imageView);
    }
  }

  // 展示Tag
  public void showTagLayout(ViewPager viewPager, int position, final String tagName, final String tag, final float[] bottomRight, final MMFrame frame) {

    // Places the tag label beside a box given in frame pixels as bottomRight = {left, top, right,
    // bottom}. The page at position must be attached to viewPager, or findViewWithTag returns
    // null. Example: a 2160x3840 frame on a 1080x1920 screen gives ratio max(2, 2) = 2, so a box
    // with right 1600, top 1000 and bottom 1400 gets leftMargin 800 and topMargin 600 + offY.
    View imageLayout = viewPager.findViewWithTag("tag_pager_adapter" + position);

    final RelativeLayout layout = imageLayout.findViewById(R.id.tag_layout);
    TextView tagView = imageLayout.findViewById(R.id.tag_name);
    PhotoView imageView = imageLayout.findViewById(R.id.imageview);

    tagView.setText(tagName);

    final float left = bottomRight[0];
    final float top = bottomRight[1];
    final float right = bottomRight[2];
    final float bottom = bottomRight[3];

    // The larger of the two frame-to-screen ratios is the scale that fits the whole frame on
    // screen.
    double ratio = Math.max(frame.width_ * 1.0 / getScreenWidth(), frame.height_ * 1.0 / getScreenHeight());

    // getMeasuredHeight is 0 before the view is measured, so this needs a laid-out page. offY
    // centres the fitted image vertically and then lifts the label by 54dp.
    int viewHeight = imageView.getMeasuredHeight();
    int imageH = (int) (frame.height_ / ratio);
    final int offY = (viewHeight - imageH) / 2 - DisplayUtils.dp2px(54.0f);

    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = (int) ((top + bottom) / 2 / ratio + offY);
    params.leftMargin = (int) (right / ratio);

    layout.setLayoutParams(params);
    layout.setVisibility(View.VISIBLE);
    layout.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (callback != null) {
          // Reports the box normalised by frame size, so left 540 in a 2160-wide frame becomes
          // 0.25.
          float[] realRightPosition = new float[4];
          realRightPosition[0] = left / frame.width_;
          realRightPosition[1] = top / frame.height_;
          realRightPosition[2] = right / frame.width_;
          realRightPosition[3] = bottom / frame.height_;

          callback.onTagClick(tag, realRightPosition);
        }
      }
    });

    // On zoom or pan, rect holds the displayed image bounds, and w / frame.width_ is the current
    // scale. Example: rect width 1080 for a 2160-wide frame gives 0.5, so right 1600 places the
    // label at 800 + rect.left. Both margins use this width-based factor.
    imageView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangeListener() {
      @Override
      public void onMatrixChanged(RectF rect) {

        float w = rect.right - rect.left;
        float h = rect.bottom - rect.top;

        // This is the same 54dp upward shift as offY, so the label keeps its height above the box
        // after zooming.
        int heightOff = DisplayUtils.dp2px(-54.0f);

        params.topMargin = (int) ((top + bottom) / 2 / frame.width_ * w + rect.top) + heightOff;
        params.leftMargin = (int) (right / frame.width_ * w + rect.left);

        // The same params object is mutated and reapplied on each matrix change.
        layout.setLayoutParams(params);
      }
    });

    imageLayout.invalidate();
  }

  /**
   * Shows the overlay and spins the two icons in opposite directions until stopLoading is called.
   */
  private void startLoading(View layout) {
    RelativeLayout loadingLayout = layout.findViewById(R.id.layout_loading);
    loadingLayout.setVisibility(View.VISIBLE);
    ImageView loadingBig = layout.findViewById(R.id.ic_loading_big);
    ImageView loadingSmall = layout.findViewById(R.id.ic_loading_small);

    loadingBig.startAnimation(bigLoadingAnimation);
    loadingSmall.startAnimation(smallLoadingAnimation);
  }

  /**
   * Animations are cleared before the overlay is hidden. This acts on the page layout captured
   * when loading began.
   */
  private void stopLoading(View layout) {
    RelativeLayout loadingLayout = layout.findViewById(R.id.layout_loading);
    ImageView loadingBig = layout.findViewById(R.id.ic_loading_big);
    ImageView loadingSmall = layout.findViewById(R.id.ic_loading_small);

    loadingBig.clearAnimation();
    loadingSmall.clearAnimation();
    loadingLayout.setVisibility(View.GONE);
  }

  private RotateAnimation createRotateAnimation() {
    // Turns 0 to 359 degrees about the icon's centre, 750 ms per turn at constant speed, repeating
    // until clearAnimation.
    RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(750);
    animation.setInterpolator(new LinearInterpolator());
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.RESTART);
    return animation;
  }

  private RotateAnimation createReverseRotateAnimation() {
    // Mirrors createRotateAnimation from 359 down to 0, so the small icon turns the opposite way.
    RotateAnimation animation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(750);
    animation.setInterpolator(new LinearInterpolator());
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.RESTART);
    return animation;
  }

  /**
   * onImageLoaded fires only after a remote original's load callback. onTagClick receives the box
   * normalised to the frame size.
   */
  public interface PagerCallback {
    void onImageLoaded(int position);

    void onTagClick(String tag, float[] position);
  }

  public void playLikeAnimation(ViewPager viewPager, int position) {

    View imageLayout = viewPager.findViewWithTag("tag_pager_adapter" + position);
    final ImageView likeView = imageLayout.findViewById(R.id.img_like);

    // With true, the set applies its DecelerateInterpolator to all three children. The heart
    // scales 0 to 1.1 while fading in over 300 ms, then settles from 1.1 to 1.0 between 300 and
    // 400 ms.
    AnimationSet animSet = new AnimationSet(true);
    ScaleAnimation frontAnimation = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    frontAnimation.setDuration(300);

    AlphaAnimation visibleAnim = new AlphaAnimation(0.0f, 1.0f);
    visibleAnim.setDuration(300);

    ScaleAnimation endAnim = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    endAnim.setDuration(100);
    endAnim.setStartOffset(300);

    animSet.addAnimation(frontAnimation);
    animSet.addAnimation(visibleAnim);
    animSet.addAnimation(endAnim);
    animSet.setInterpolator(new DecelerateInterpolator());
    animSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {

        // Hides the heart again once the whole set finishes.
        if (likeView != null) {
          likeView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    // The view is made visible before starting so the animation is seen. A missing img_like view
    // skips the effect.
    if (likeView != null) {
      likeView.setVisibility(View.VISIBLE);
      likeView.startAnimation(animSet);
    }
  }

  @Override
  public int getCount() {
    return photoItems.size();
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged, so
    // loadImage runs again for each kept page.
    return POSITION_NONE;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public ImageView getImageView(ViewPager viewPager, int position) {
    // Returns null when the page at position is not currently attached to viewPager.
    View imageLayout = viewPager.findViewWithTag("tag_pager_adapter" + position);
    if (imageLayout != null) {
      return imageLayout.findViewById(R.id.imageview);
    }
    return null;
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  /**
   * Created lazily with the context of the first long press and reused. Each long press replaces
   * its listener with one bound to the new URL.
   */
  private ActionSheet actionSheet;


  private void saveImage(final Context context, final String url) {


    if (actionSheet == null) {
      actionSheet = new ActionSheet(context);
    }

    actionSheet.setListener(new ActionSheet.ActionSheetListener() {

      @Override
      public void onSaveClick() {
        // The file is named with the current millisecond count plus ".jpg". The same name serves
        // as the gallery title.
        String dir = System.currentTimeMillis() + ".jpg";
        final File file = new File(AppStorage.getImageDir(), dir);

        // The download writes straight into file. The callback then shows a toast, copies the file
        // into the gallery through insertImage, and broadcasts a media-scan request for it.
        RequestBuilderFactory.newBuilder(url)
            .setCallback(new ResultCallback<String, Object>() {
              @Override public void result(String s, Object o) {
                Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);

                try {
                  MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), dir, "Meet");
                } catch (FileNotFoundException e) {
                  // A missing file is only logged, and the scan broadcast below still runs.
                  e.printStackTrace();
                }
                PhotoPagerAdapter.this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
              }
            }).downloadTo(file);
      }

      @Override
      public void onCancel() {

      }
    });
    actionSheet.show();
  }

  /**
   * Replaces any earlier callback. Loads already in flight read this field when they finish, so
   * they report to the new one.
   */
  public void setCallback(PagerCallback callback) {
    this.callback = callback;
  }
}
