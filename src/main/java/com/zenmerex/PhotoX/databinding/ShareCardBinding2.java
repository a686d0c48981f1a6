/*
 * Binds a share-card layout held in a ScrollView. It contains a back icon; a ConstraintLayout card
 * with the person's avatar and name; ten repeated signal entries, each made of an image, a
 * background View and a tag TextView; then a bottom background, title, hint, QR image and
 * personal-card text. The constructor takes all 40 slots from one mapBindings pass and casts each
 * to its field, keeping the root ScrollView private. No variables are bound: invalidateAll sets
 * bit 0x1 and requests a rebind, and executeBindings only clears that bit.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class ShareCardBinding2 extends ViewDataBinding {

    /**
     * Without includes, slots come only from the id table and the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();

    static {
        VIEW_ID_TO_INDEX.put(R.id.iv_back, 1);
        VIEW_ID_TO_INDEX.put(R.id.card_container, 2);
        VIEW_ID_TO_INDEX.put(R.id.iv_person_avatar, 3);
        VIEW_ID_TO_INDEX.put(R.id.tv_person_name, 4);
        // Entries repeat in groups of three. Entry k, from 1 to 10, uses slot 3k+2 for its image,
        // 3k+3 for its background and 3k+4 for its tag. For example, entry 4 gives slots 14, 15
        // and 16, and entry 10 gives 32, 33 and 34.
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing1, 5);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg1, 6);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag1, 7);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing2, 8);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg2, 9);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag2, 10);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing3, 11);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg3, 12);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag3, 13);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing4, 14);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg4, 15);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag4, 16);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing5, 17);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg5, 18);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag5, 19);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing6, 20);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg6, 21);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag6, 22);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing7, 23);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg7, 24);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag7, 25);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing8, 26);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg8, 27);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag8, 28);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing9, 29);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg9, 30);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag9, 31);
        VIEW_ID_TO_INDEX.put(R.id.iv_img_sing10, 32);
        VIEW_ID_TO_INDEX.put(R.id.view_signal_bg10, 33);
        VIEW_ID_TO_INDEX.put(R.id.tv_tag10, 34);
        // After the last entry, the remaining views continue at slot 35. Inserting an eleventh
        // entry would shift these four indices and the slot count.
        VIEW_ID_TO_INDEX.put(R.id.view_bottom_bg, 35);
        VIEW_ID_TO_INDEX.put(R.id.tv_share_title, 36);
        VIEW_ID_TO_INDEX.put(R.id.tv_share_hint, 37);
        VIEW_ID_TO_INDEX.put(R.id.iv_share_qr_code, 38);
        // 39 is the highest index, so the constructor asks mapBindings for 40 slots.
        VIEW_ID_TO_INDEX.put(R.id.tv_share_personal_card, 39);
    }

    @NonNull
    public final ConstraintLayout cardContainer;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivImgSing1;
    @NonNull
    public final ImageView ivImgSing10;
    @NonNull
    public final ImageView ivImgSing2;
    @NonNull
    public final ImageView ivImgSing3;
    @NonNull
    public final ImageView ivImgSing4;
    @NonNull
    public final ImageView ivImgSing5;
    @NonNull
    public final ImageView ivImgSing6;
    @NonNull
    public final ImageView ivImgSing7;
    @NonNull
    public final ImageView ivImgSing8;
    @NonNull
    public final ImageView ivImgSing9;
    @NonNull
    public final ImageView ivPersonAvatar;
    @NonNull
    public final ImageView ivShareQrCode;
    /**
     * Slot 0 is the root of the tree passed to the constructor. It is kept private, unlike the
     * other view fields.
     */
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    public final TextView tvPersonName;
    @NonNull
    public final TextView tvShareHint;
    @NonNull
    public final TextView tvSharePersonalCard;
    @NonNull
    public final TextView tvShareTitle;
    @NonNull
    public final TextView tvTag1;
    @NonNull
    public final TextView tvTag10;
    @NonNull
    public final TextView tvTag2;
    @NonNull
    public final TextView tvTag3;
    @NonNull
    public final TextView tvTag4;
    @NonNull
    public final TextView tvTag5;
    @NonNull
    public final TextView tvTag6;
    @NonNull
    public final TextView tvTag7;
    @NonNull
    public final TextView tvTag8;
    @NonNull
    public final TextView tvTag9;
    /**
     * Background views are held as plain View, so code using them only gets View methods, such as
     * visibility or background setters.
     */
    @NonNull
    public final View viewBottomBg;
    @NonNull
    public final View viewSignalBg1;
    @NonNull
    public final View viewSignalBg10;
    @NonNull
    public final View viewSignalBg2;
    @NonNull
    public final View viewSignalBg3;
    @NonNull
    public final View viewSignalBg4;
    @NonNull
    public final View viewSignalBg5;
    @NonNull
    public final View viewSignalBg6;
    @NonNull
    public final View viewSignalBg7;
    @NonNull
    public final View viewSignalBg8;
    @NonNull
    public final View viewSignalBg9;
    private long dirtyFlags = -1;

    public ShareCardBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fields are assigned in alphabetical order, not by slot, and each cast must match its
        // id-table index. For example, ivImgSing10 reads slot 32 while ivImgSing2 reads slot 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 40, INCLUDES, VIEW_ID_TO_INDEX);
        this.cardContainer = (ConstraintLayout) bindings[2];
        this.ivBack = (ImageView) bindings[1];
        this.ivImgSing1 = (ImageView) bindings[5];
        this.ivImgSing10 = (ImageView) bindings[32];
        this.ivImgSing2 = (ImageView) bindings[8];
        this.ivImgSing3 = (ImageView) bindings[11];
        this.ivImgSing4 = (ImageView) bindings[14];
        this.ivImgSing5 = (ImageView) bindings[17];
        this.ivImgSing6 = (ImageView) bindings[20];
        this.ivImgSing7 = (ImageView) bindings[23];
        this.ivImgSing8 = (ImageView) bindings[26];
        this.ivImgSing9 = (ImageView) bindings[29];
        this.ivPersonAvatar = (ImageView) bindings[3];
        this.ivShareQrCode = (ImageView) bindings[38];
        this.scrollView = (ScrollView) bindings[0];
        // The root's binding tag is cleared after the root is mapped. setRootTag below then marks
        // the root with this binding.
        this.scrollView.setTag(null);
        this.tvPersonName = (TextView) bindings[4];
        this.tvShareHint = (TextView) bindings[37];
        this.tvSharePersonalCard = (TextView) bindings[39];
        this.tvShareTitle = (TextView) bindings[36];
        this.tvTag1 = (TextView) bindings[7];
        this.tvTag10 = (TextView) bindings[34];
        this.tvTag2 = (TextView) bindings[10];
        this.tvTag3 = (TextView) bindings[13];
        this.tvTag4 = (TextView) bindings[16];
        this.tvTag5 = (TextView) bindings[19];
        this.tvTag6 = (TextView) bindings[22];
        this.tvTag7 = (TextView) bindings[25];
        this.tvTag8 = (TextView) bindings[28];
        this.tvTag9 = (TextView) bindings[31];
        // Casting to View needs no narrowing, so these casts cannot fail whatever the view's
        // class.
        this.viewBottomBg = (View) bindings[35];
        this.viewSignalBg1 = (View) bindings[6];
        this.viewSignalBg10 = (View) bindings[33];
        this.viewSignalBg2 = (View) bindings[9];
        this.viewSignalBg3 = (View) bindings[12];
        this.viewSignalBg4 = (View) bindings[15];
        this.viewSignalBg5 = (View) bindings[18];
        this.viewSignalBg6 = (View) bindings[21];
        this.viewSignalBg7 = (View) bindings[24];
        this.viewSignalBg8 = (View) bindings[27];
        this.viewSignalBg9 = (View) bindings[30];
        setRootTag(root);
        // This is the last step of construction, so every field is set before the first rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding as pending, and 0x1 is the single bit used.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this binding's flag decides the answer, because it contains no other bindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables are bound; only the pending flags are cleared.
        long dirtyFlags = 0;
        // The read and reset share the lock used by invalidateAll. An invalidation that races this
        // pass is either cleared here or survives for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
