package com.component.ui.cement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.component.ui.cement.hook.EventHook;
import com.component.ui.cement.hook.HookBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over a list of {@link CementModel}s. Each model names its layout and the
 * creator of its holder; holders are made per view type and bound to the model at their position.
 */
public class CementAdapter extends RecyclerView.Adapter<CementViewHolder> {

    public interface IViewHolderCreator<VH extends CementViewHolder> {
        @NonNull
        VH create(@NonNull View view);
    }

    public interface ViewHolderCreator<VH extends CementViewHolder> extends IViewHolderCreator<VH> {
    }

    public interface a_2<VH extends CementViewHolder> extends IViewHolderCreator<VH> {
    }

    /**
     * Callers implement either name; the adapter calls {@link #onClick}.
     */
    public interface OnItemClickListener {
        default void onClick(@NonNull View itemView, @NonNull CementViewHolder viewHolder, int position,
                             @NonNull CementModel<?> model) {
            onItemClick(itemView, viewHolder, position, model);
        }

        default void onItemClick(@NonNull View itemView, @NonNull CementViewHolder viewHolder, int position,
                                 @NonNull CementModel<?> model) {
        }
    }

    /**
     * Callers implement either name; the adapter calls {@link #onLongClick}.
     */
    public interface OnItemLongClickListener {
        default boolean onLongClick(@NonNull View itemView, @NonNull CementViewHolder viewHolder, int position,
                                    @NonNull CementModel<?> model) {
            return onItemLongClick(itemView, viewHolder, position, model);
        }

        default boolean onItemLongClick(@NonNull View itemView, @NonNull CementViewHolder viewHolder, int position,
                                        @NonNull CementModel<?> model) {
            return false;
        }
    }

    private static class TypeInfo {
        final int layoutRes;
        final IViewHolderCreator<?> creator;

        TypeInfo(int layoutRes, IViewHolderCreator<?> creator) {
            this.layoutRes = layoutRes;
            this.creator = creator;
        }
    }

    private final List<CementModel<?>> models = new ArrayList<>();
    private final SparseArray<TypeInfo> types = new SparseArray<>();
    private final HookBinder<CementViewHolder> hookBinder = new HookBinder<>(this);

    @Nullable
    private OnItemClickListener onItemClickListener;
    @Nullable
    private OnItemLongClickListener onItemLongClickListener;

    private int spanCount = 1;
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            CementModel<?> model = getModel(position);
            return model == null ? 1 : model.getSpanSize(spanCount, position, getItemCount());
        }
    };

    /**
     * The adapter's own list, in adapter order. Changes to it need a notify call.
     */
    @NonNull
    public List<CementModel<?>> getItems() {
        return models;
    }

    @NonNull
    public List<CementModel<?>> getModels() {
        return Collections.unmodifiableList(models);
    }

    @Nullable
    public CementModel<?> getModel(int position) {
        if (position < 0 || position >= models.size()) {
            return null;
        }
        return models.get(position);
    }

    public int indexOfModel(@Nullable CementModel<?> model) {
        return models.indexOf(model);
    }

    public void setModels(@Nullable List<? extends CementModel<?>> newModels) {
        models.clear();
        if (newModels != null) {
            models.addAll(newModels);
        }
        notifyDataSetChanged();
    }

    public void addModel(@NonNull CementModel<?> model) {
        models.add(model);
        notifyItemInserted(models.size() - 1);
    }

    public void addModels(@NonNull List<? extends CementModel<?>> newModels) {
        int start = models.size();
        models.addAll(newModels);
        notifyItemRangeInserted(start, newModels.size());
    }

    public void removeModel(@Nullable CementModel<?> model) {
        int index = models.indexOf(model);
        if (index >= 0) {
            models.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void notifyModelChanged(@Nullable CementModel<?> model) {
        notifyModelChanged(model, null);
    }

    public void notifyModelChanged(@Nullable CementModel<?> model, @Nullable Object payload) {
        int index = models.indexOf(model);
        if (index >= 0) {
            notifyItemChanged(index, payload);
        }
    }

    /**
     * The payload a changed model is rebound with; null rebinds it fully.
     */
    @Nullable
    public Object getItemChangePayload(@NonNull CementModel oldModel, @NonNull CementModel newModel) {
        return null;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public <VH extends CementViewHolder> void addEventHook(@NonNull EventHook<VH> hook) {
        ((HookBinder) hookBinder).addHook(hook);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @NonNull
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        CementModel<?> model = getModel(position);
        return model == null ? RecyclerView.NO_ID : model.id();
    }

    @Override
    public int getItemViewType(int position) {
        CementModel<?> model = getModel(position);
        if (model == null) {
            // Callers look ahead past the last row (StoryFilterAc's decoration).
            return RecyclerView.INVALID_TYPE;
        }
        int viewType = model.getViewType();
        if (types.get(viewType) == null) {
            types.put(viewType, new TypeInfo(model.getLayoutRes(), model.getViewHolderCreator()));
        }
        return viewType;
    }

    @NonNull
    @Override
    public CementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TypeInfo info = types.get(viewType);
        if (info == null) {
            throw new IllegalStateException("no model seen for view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(info.layoutRes, parent, false);
        CementViewHolder holder = info.creator.create(view);
        hookBinder.bindHooks(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CementViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull CementViewHolder holder, int position, @NonNull List<Object> payloads) {
        CementModel<?> model = getModel(position);
        if (model == null) {
            return;
        }
        if (holder.model != null && holder.model != model) {
            holder.unbind();
        }
        if (!isEmptyViewModel(model)) {
            installItemListeners(holder);
        }
        holder.bind(model, payloads);
    }

    /**
     * The empty-view row is no item: the item click listeners don't get it.
     */
    protected boolean isEmptyViewModel(@NonNull CementModel<?> model) {
        return false;
    }

    /**
     * Set on each bind, before the model binds (a model may set its own), so a listener given
     * after the holders were made still gets their clicks.
     */
    private void installItemListeners(@NonNull final CementViewHolder holder) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    CementModel<?> model = getModel(position);
                    if (position != RecyclerView.NO_POSITION && model != null && onItemClickListener != null) {
                        onItemClickListener.onClick(v, holder, position, model);
                    }
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    CementModel<?> model = getModel(position);
                    return position != RecyclerView.NO_POSITION && model != null && onItemLongClickListener != null
                            && onItemLongClickListener.onLongClick(v, holder, position, model);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull CementViewHolder holder) {
        holder.unbind();
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull CementViewHolder holder) {
        holder.unbind();
        return super.onFailedToRecycleView(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull CementViewHolder holder) {
        if (holder.model != null) {
            holder.model.attachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull CementViewHolder holder) {
        if (holder.model != null) {
            holder.model.detachedFromWindow(holder);
        }
    }
}
