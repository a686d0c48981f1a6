package com.component.ui.cement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A {@link CementAdapter} laid out as headers, data, an empty-view model (only while there is no
 * data), footers and a load-more model (only while there is more to load).
 */
public class SimpleCementAdapter extends CementAdapter {

    private final List<CementModel<?>> headers = new ArrayList<>();
    private final List<CementModel<?>> footers = new ArrayList<>();
    @Nullable
    private CementModel<?> emptyViewModel;
    @Nullable
    private CementModel<?> loadMoreModel;
    private boolean hasMore;

    /** How many models after the data the list holds now (empty view, footers, load more). */
    private int tailCount;

    // ---------------------------------------------------------------- data

    /**
     * The data models, without headers, footers, empty view and load more.
     */
    @NonNull
    public List<CementModel<?>> getDataList() {
        List<CementModel<?>> items = getItems();
        int start = Math.min(headers.size(), items.size());
        int end = Math.max(start, items.size() - tailCount);
        return new ArrayList<>(items.subList(start, end));
    }

    public void updateDataList(@Nullable Collection<? extends CementModel<?>> data) {
        rebuild(data == null ? Collections.<CementModel<?>>emptyList() : data);
    }

    public void updateItems(@NonNull List<? extends CementModel<?>> items) {
        updateDataList(items);
    }

    @Override
    public void setModels(@Nullable List<? extends CementModel<?>> data) {
        updateDataList(data);
    }

    @Override
    public void addModels(@NonNull List<? extends CementModel<?>> models) {
        List<CementModel<?>> data = getDataList();
        data.addAll(models);
        rebuild(data);
    }

    @Override
    public void addModel(@NonNull CementModel<?> model) {
        addModels(Collections.singletonList(model));
    }

    /**
     * Removes the model wherever it stands: in the data, the headers or the footers.
     */
    @Override
    public void removeModel(@Nullable CementModel<?> model) {
        if (model == null) {
            return;
        }
        List<CementModel<?>> data = getDataList();
        if (headers.remove(model) || footers.remove(model)) {
            rebuild(data);
            return;
        }
        if (data.remove(model)) {
            if (data.isEmpty() && emptyViewModel != null) {
                rebuild(data);
            } else {
                // Only the removed row changes; the rows left keep their holders and bindings.
                super.removeModel(model);
            }
        }
    }

    public void clearData() {
        rebuild(Collections.<CementModel<?>>emptyList());
    }

    // ---------------------------------------------------------------- headers and footers

    @NonNull
    public List<CementModel<?>> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public void addHeader(@NonNull CementModel<?> model) {
        List<CementModel<?>> data = getDataList();
        headers.add(model);
        rebuild(data);
    }

    public void removeHeader(@Nullable CementModel<?> model) {
        List<CementModel<?>> data = getDataList();
        if (headers.remove(model)) {
            rebuild(data);
        }
    }

    @NonNull
    public List<CementModel<?>> getFooters() {
        return Collections.unmodifiableList(footers);
    }

    public void addFooter(@NonNull CementModel<?> model) {
        List<CementModel<?>> data = getDataList();
        footers.add(model);
        rebuild(data);
    }

    public void removeFooterModel(@Nullable CementModel<?> model) {
        List<CementModel<?>> data = getDataList();
        if (footers.remove(model)) {
            rebuild(data);
        }
    }

    // ---------------------------------------------------------------- empty view and load more

    public void setEmptyViewModel(@Nullable CementModel<?> model) {
        List<CementModel<?>> data = getDataList();
        emptyViewModel = model;
        rebuild(data);
    }

    @Nullable
    public CementModel<?> getEmptyViewModel() {
        return emptyViewModel;
    }

    @Override
    protected boolean isEmptyViewModel(@NonNull CementModel<?> model) {
        return model == emptyViewModel;
    }

    /**
     * Shows the empty-view model if there is no data, hides it otherwise.
     */
    public void checkEmptyView() {
        rebuild(getDataList());
    }

    /**
     * Makes the given model the empty view, checks whether it shows and rebinds it.
     */
    public void refreshEmptyView(@Nullable CementModel<?> model) {
        setEmptyViewModel(model);
        notifyModelChanged(model);
    }

    public void setHasMore(boolean hasMore) {
        List<CementModel<?>> data = getDataList();
        this.hasMore = hasMore;
        rebuild(data);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setLoadMoreModel(@Nullable CementModel<?> model) {
        List<CementModel<?>> data = getDataList();
        loadMoreModel = model;
        rebuild(data);
    }

    @Nullable
    public CementModel<?> getLoadMoreModel() {
        return loadMoreModel;
    }

    /**
     * Sets the state of the load-more model ({@link BaseLoadMoreModel#STATE_LOADING} ...) and rebinds it.
     */
    public void setLoadMoreState(int state) {
        if (loadMoreModel instanceof BaseLoadMoreModel) {
            ((BaseLoadMoreModel<?>) loadMoreModel).setState(state);
            notifyModelChanged(loadMoreModel);
        }
    }

    private void rebuild(@NonNull Collection<? extends CementModel<?>> data) {
        List<CementModel<?>> items = getItems();
        List<CementModel<?>> copy = new ArrayList<>(data);
        items.clear();
        items.addAll(headers);
        items.addAll(copy);
        int before = items.size();
        if (copy.isEmpty() && emptyViewModel != null) {
            items.add(emptyViewModel);
        }
        items.addAll(footers);
        if (hasMore && loadMoreModel != null) {
            items.add(loadMoreModel);
        }
        tailCount = items.size() - before;
        notifyDataSetChanged();
    }
}
