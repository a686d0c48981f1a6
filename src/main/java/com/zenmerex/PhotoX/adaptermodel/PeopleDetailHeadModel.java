/*
 * Builds the header row of a person detail list: the person's picture or a default cover, a
 * relation tag placed over the picture, an optional member icon and one of two action containers.
 * bindHead stores the holder it binds in a field, and setIconRes, getHeaderView, bindRelationTag,
 * alignTagLayout and loadTagPosition all work on that stored holder. The last three dereference it
 * directly, so they need bindHead to have run first. The mode chosen through setSelfMode or
 * setOtherMode, and the listener, should be set before binding, since bindHead reads both when it
 * wires the clicks.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.business.router.protocol.Result3;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.PeopleTagBinding;
import com.zenmerex.PhotoX.util.AvatarUrlBuilder;

public class PeopleDetailHeadModel extends CementModel<PeopleDetailHeadModel.ViewHolder> {

    private static final String TAG = PeopleDetailHeadModel.class.getSimpleName();

    public static int MODE_SELF = 1;

    public static int MODE_OTHER = 2;

    /**
     * Last holder passed to bindHead; null until the first bind.
     */
    private ViewHolder holder;

    /**
     * -1 means no member icon; bindHead treats any value of 0 or less as unset and hides the icon.
     */
    private int iconRes = -1;

    private String relationId;
    /**
     * Starts at 0, which matches neither mode, so bindHead hides both action containers until one
     * of the setters runs.
     */
    private int mode;

    public void bindData(@NonNull PeopleDetailHeadModel.ViewHolder holder) {
        bindHead(holder);
    }

    public String userId;
    /**
     * Either null, to show the plain avatar, or four numbers passed on to
     * ImageLoadHelper.loadImage; loadTagPosition ignores an array of any other length.
     */
    public float[] tagRect;
    private boolean isSelf;

    public PeopleDetailHeadModel(String userId, float[] tagRect, String relationId, boolean isSelf) {
        this.userId = userId;
        this.tagRect = tagRect;
        this.relationId = relationId;
        this.isSelf = isSelf;
    }


    /**
     * When true, bindRelationTag hides the tag after filling it.
     */
    private boolean hidden;

    private HeadClickListener listener;

    /**
     * Stores the resource so the next bind shows it again; if a holder is already bound, the icon
     * is shown and made clickable at once.
     */
    public void setIconRes(@DrawableRes int resId) {
        iconRes = resId;
        if (holder != null && holder.binding.imgMem != null) {
            holder.binding.imgMem.setVisibility(View.VISIBLE);
            holder.binding.imgMem.setImageResource(resId);
        }

        if (holder != null && holder.binding.imgMem != null) {
            holder.binding.imgMem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIconClick();
                    }
                }
            });
        }
    }

    /**
     * Null before the first bind, so callers must check it.
     */
    public View getHeaderView() {
        if (holder != null && holder.itemView != null) {
            return holder.itemView;
        } else {
            return null;
        }
    }

    public void setHidden(boolean hide) {
        this.hidden = hide;
    }

    public void setSelfMode() {
        this.mode = MODE_SELF;
    }

    public void setOtherMode() {
        this.mode = MODE_OTHER;
    }

    /**
     * The holder is stored before anything else, because setIconRes and the tag helpers called
     * below read the field, not the parameter.
     */
    public void bindHead(@NonNull ViewHolder holder) {
        super.bindData(holder);

        this.holder = holder;

        if (iconRes > 0) {
            setIconRes(iconRes);
        } else {
            holder.binding.imgMem.setVisibility(View.GONE);
        }

        // With no user id the default cover is shown and no tag is set up; with an id and no
        // tagRect the avatar URL is loaded and the tag is aligned by measured size; with a
        // tagRect, loadTagPosition both loads the image and places the tag.
        if (TextUtils.isEmpty(userId)) {
            holder.binding.ivHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.binding.ivHead.setImageResource(R.drawable.default_group_cover);
        } else {
            if (tagRect == null) {
                holder.binding.ivHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadUrl(AvatarUrlBuilder.getAvatarUrl(userId, true), holder.binding.ivHead);
                bindRelationTag();
                alignTagLayout();

            } else {
                loadTagPosition();
            }
        }

        // The whole row reports taps as onItemClick, separate from the buttons wired below.
        holder.itemView.setOnClickListener(this::onItemClicked);
        if (mode == MODE_SELF) {
            holder.binding.llSelfOpContainer.setVisibility(View.VISIBLE);
            holder.binding.llPeopleSelfOpContainer.setVisibility(View.GONE);
            // In self mode, send and receive map to onSelfTagClick and onOtherTagClick.
            holder.binding.tvSelfStorySend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onSelfTagClick();
                    }
                }
            });

            holder.binding.tvSelfStoryReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onOtherTagClick();
                    }
                }
            });

        } else if (mode == MODE_OTHER) {
            // In other mode, the people-self container is shown only when this header is about the
            // user themselves; the local and radar tabs are wired either way.
            if (isSelf) {
                holder.binding.llSelfOpContainer.setVisibility(View.GONE);
                holder.binding.llPeopleSelfOpContainer.setVisibility(View.VISIBLE);
            } else {
                holder.binding.llSelfOpContainer.setVisibility(View.GONE);
                holder.binding.llPeopleSelfOpContainer.setVisibility(View.GONE);
            }

            holder.binding.llPeopleSelfOpContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.binding.tvLocalTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the tap is dropped entirely, and the indicators stay as
                    // they were.
                    if (listener == null) {
                        return;
                    }
                    // Showing one indicator and hiding the other keeps exactly one tab marked as
                    // chosen.
                    holder.binding.ivLocalIndicator.setVisibility(View.VISIBLE);
                    holder.binding.ivRadarIndicator.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onSelfTagClick();
                    }
                }
            });

            holder.binding.tvRadarTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    holder.binding.ivLocalIndicator.setVisibility(View.GONE);
                    holder.binding.ivRadarIndicator.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onOtherTagClick();
                    }
                }
            });
        } else {
            holder.binding.llSelfOpContainer.setVisibility(View.GONE);
            holder.binding.llPeopleSelfOpContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Target of the method reference set on the item view in bindHead.
     */
    final void onItemClicked(View view) {
        if (listener != null) {
            listener.onItemClick();
        }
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

    public void setOnItemClickListener(HeadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.people_detail_head_view;
    }

    public static class ViewHolder extends CementViewHolder {

        /**
         * Bound once in the constructor and reused on every bind of this holder.
         */
        private PeopleTagBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = (PeopleTagBinding) DataBindingUtil.bind(itemView);
        }
    }

    public interface HeadClickListener {
        void onItemClick();

        void onSelfTagClick();

        void onOtherTagClick();

        void onIconClick();
    }

    /**
     * 对齐标签的位置
     */
    private void alignTagLayout() {
        // Posted so that the measurements are read after the next layout pass; before it they can
        // still be zero.
        holder.binding.tagName.post(new Runnable() {
            @Override
            public void run() {
                int w = holder.binding.tagLayout.getMeasuredWidth();
                int h = holder.binding.tagLayout.getMeasuredHeight();
                // w2 is read from the picture's height and h2 from its width, and the code below
                // uses them that way.
                int w2 = holder.binding.ivHead.getMeasuredHeight();
                int h2 = holder.binding.ivHead.getMeasuredWidth();
                // For a 900px-wide picture and a 200px tag, 900 / 3 = 300 > 200, so the tag starts
                // at 900 * 2 / 3 = 600; for a 400px tag the test fails and x = 900 - 400 -
                // dpToPx(10), which is 470 when that gives 30.
                float x = h2 / 3.0F > w ? h2 * 2 / 3 : h2 - w - ScreenUtils.dpToPx(10.0F);
                holder.binding.tagLayout.setTranslationX(x);
                // The tag's top is moved to half the picture's height, 450 for a 900px-high
                // picture.
                holder.binding.tagLayout.setTranslationY(w2 / 2.0F);
            }
        });
    }

    public void bindRelationTag() {
        // Made visible first so each bind starts from a shown tag; the hidden check at the end can
        // still turn it off.
        holder.binding.tagLayout.setVisibility(View.VISIBLE);
        if (isSelf) {
            holder.binding.icFaceTag.setVisibility(View.GONE);
            holder.binding.tagName.setVisibility(View.VISIBLE);
            // The label reads "self" for the user's own entry.
            holder.binding.tagName.setText("自己");
        } else if (!TextUtils.isEmpty(relationId)) {
            holder.binding.icFaceTag.setVisibility(View.GONE);
            holder.binding.tagName.setVisibility(View.VISIBLE);
            // The nickname comes from a local relation lookup; when no row exists, the label keeps
            // whatever text it already had.
            RelationDB relationDB = RelationDB.queryByRelationId(relationId);
            if (relationDB != null) {
                RelationNode relationNode = relationDB.parse();
                holder.binding.tagName.setText(relationNode.user.nickname);
            }

        } else {
            // With neither self nor a relation id, a face icon stands in for the name.
            holder.binding.icFaceTag.setVisibility(View.VISIBLE);
            holder.binding.tagName.setVisibility(View.GONE);
        }

        if (hidden) {
            holder.binding.tagLayout.setVisibility(View.GONE);
        }
    }

    public void loadTagPosition() {
        // The tag is filled first, so the width read in the posted task below is the width of its
        // final text.
        bindRelationTag();
        holder.binding.tagName.post(new Runnable() {
            @Override
            public void run() {
                MDLog.i(TAG, "taglayout width is :" + holder.binding.tagLayout.getWidth());
                // Only a four-value tagRect is passed to the loader; anything else leaves the
                // picture and tag unchanged.
                if (tagRect == null || tagRect.length != 4) {
                    return;
                }

                // The loader gets the user id, the rect, the target view, the tag width and two
                // callbacks: one for the drawable and one for the tag's placement.
                ImageLoadHelper.loadImage(userId, tagRect, -1, holder.binding.ivHead, new ResultCallback<String, Drawable>() {
                    @Override
                    public void result(String o1, Drawable o2) {
                        applyDrawable(o1, o2);
                    }

                    public void applyDrawable(String targetUrl, Drawable drawable) {
                        // A result whose key differs from this model's userId is dropped, so it
                        // never overwrites the picture.
                        if (TextUtils.equals(userId, targetUrl)) {
                            holder.binding.ivHead.setImageDrawable(drawable);
                        }
                    }
                }, holder.binding.tagLayout.getWidth(), new com.business.router.protocol.Result3() {
                    @Override
                    public void result(Object o1, Object o2, Object o3) {
                        // The loader's result is cast to a String key, an Integer orientation and
                        // a Float pair giving x and y.
                        applyTransform((String) o1, (Integer) o2, (Float[]) o3);
                    }

                    public void applyTransform(String targetUrl, Integer orientation, Float[] translateXy) {
                        if (TextUtils.equals(userId, targetUrl)) {
                            MDLog.i(TAG, "orientation is :" + orientation + "|| translateX is:" + translateXy[0] + "||translateY :" + translateXy[1]);
                            // In both branches the tag's vertical centre is put on the given y:
                            // for y = 500 and a 61px-high tag, 61 / 2 is 30 in integer math, so
                            // the top goes to 470.
                            if (orientation == 0) {
                                holder.binding.tagLayout.setTranslationX(translateXy[0]);
                                holder.binding.tagLayout.setTranslationY(translateXy[1] - holder.binding.tagLayout.getHeight() / 2);
                                // Orientation 0 adds 180 degrees about the Y axis to the layout
                                // and the name, flipping the tag sideways; any other value only
                                // cancels the views' current rotation.
                                holder.binding.tagLayout.setRotationY(-holder.binding.tagLayout.getRotation() + 180);
                                holder.binding.tagName.setRotationY(-holder.binding.tagName.getRotation() + 180);
                            } else {
                                holder.binding.tagLayout.setTranslationX(translateXy[0]);
                                holder.binding.tagLayout.setTranslationY(translateXy[1] - holder.binding.tagLayout.getHeight() / 2);
                                holder.binding.tagLayout.setRotationY(-holder.binding.tagLayout.getRotation());
                                holder.binding.tagName.setRotationY(-holder.binding.tagName.getRotation());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes effect on the next bind, when bindRelationTag reads it.
     */
    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

}
