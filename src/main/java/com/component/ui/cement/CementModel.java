package com.component.ui.cement;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * One item of a {@link CementAdapter}: its layout, the creator of its holder and how it binds.
 * The view type is {@link #hashInt(int)} of the layout, so models sharing a layout share holders.
 */
public abstract class CementModel<VH extends CementViewHolder> {

    private static long nextId = -1;

    private long id;

    public CementModel() {
        id(nextId--);
    }

    public CementModel(long id) {
        id(id);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    @NonNull
    public abstract CementAdapter.IViewHolderCreator<VH> getViewHolderCreator();

    public int getViewType() {
        return hashInt(getLayoutRes());
    }

    public void bindData(@NonNull VH holder) {
    }

    public void bindData(@NonNull VH holder, @Nullable List<Object> payloads) {
        bindData(holder);
    }

    public void unbind(@NonNull VH holder) {
    }

    public void attachedToWindow(@NonNull VH holder) {
    }

    public void detachedFromWindow(@NonNull VH holder) {
    }

    public boolean shouldSaveViewState() {
        return false;
    }

    public int getSpanSize(int spanCount, int position, int itemCount) {
        return 1;
    }

    public boolean isItemTheSame(@NonNull CementModel<?> item) {
        return getViewType() == item.getViewType() && id == item.id;
    }

    public boolean isContentTheSame(@NonNull CementModel<?> item) {
        return equals(item);
    }

    public long id() {
        return id;
    }

    protected void id(long id) {
        this.id = id;
    }

    protected void id(@Nullable CharSequence key) {
        id(hashString64Bit(key));
    }

    public static int hashInt(int value) {
        // Xorshift 13, 17, 5, as StoryFilterAc.mixHash computes a layout's view type; two
        // different ids give two different view types.
        value ^= (value << 13);
        value ^= (value >>> 17);
        value ^= (value << 5);
        return value;
    }

    static long hashString64Bit(@Nullable CharSequence str) {
        // FNV-1a, 64 bit.
        long result = 0xcbf29ce484222325L;
        if (str == null) {
            return result;
        }
        for (int i = 0; i < str.length(); i++) {
            result ^= str.charAt(i);
            result *= 0x100000001b3L;
        }
        return result;
    }
}
