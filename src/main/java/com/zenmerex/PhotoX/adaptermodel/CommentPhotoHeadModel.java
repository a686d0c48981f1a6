/*
 * Acts as the date header of one photo group in a sticky-header grid and owns the grid-cell models
 * for that group's photos. The constructor sorts the group's nodes newest first and builds one
 * CommentPhotoImgModel per node, each with a back reference and a listener. It also works out
 * itemCount from the groups before this one. Cell toggles and the select-all button update
 * node.isSelected, group.selected and the icon, then report through SelectionListener; both check
 * maxSelectCount against the shared selectedNodes set. Tapping a photo opens a viewer over all
 * groups' photos flattened in order, or goes to an ImageClickListener if one is set.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.popup.PointDialog;
import com.component.ui.util.ViewCollector;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.PhotoGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public class CommentPhotoHeadModel extends CementModel {

    private SelectionListener itemListener;
    private ImageClickListener imageClickListener;
    /**
     * Shared with the cells; this class only reads its size for the selection limit and never
     * changes it.
     */
    private HashSet<PhotoNode> selectedNodes;
    public PhotoGroup group;
    public int headPosition;

    public boolean selectMode;

    public String shareTitle;

    private ModelsProvider modelsListener;

    /**
     * Cell models in the same order as group.nodes; every entry is a CommentPhotoImgModel, which
     * the casts in this class depend on.
     */
    public List<CementModel<?>> models;

    /**
     * This header's adapter position, computed by countItems and passed to onSelectionChanged.
     */
    public int itemCount;

    /**
     * All groups in display order; countItems and onImageClicked walk it, and this.group must be
     * one of its entries by identity.
     */
    public List<PhotoGroup> groups;

    private int maxSelectCount = 100;

    /**
     * Created on first need and reused after that.
     */
    private PointDialog dialog;

    private int columnCount = 4;

    /**
     * Non-null only while bound; updates to the select-all icon are skipped while it is null.
     */
    private ViewHolder boundHolder;

    public class ViewHolder extends CementViewHolder {
        private ImageView selectAllView;  // 点击全选
        private TextView dateView;
        private TextView shareView;  // 首图的时候还需要显示分享按钮

        public ViewHolder(View itemView) {
            super(itemView);

            selectAllView = (ImageView) itemView.findViewById(R.id.iv_select_all);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    public CommentPhotoHeadModel(PhotoGroup group, int headPosition,
                          HashSet<PhotoNode> selectedNodes,
                          int columnCount, boolean isChooseMode,
                          List<PhotoGroup> groups) {
        this.selectMode = isChooseMode;
        this.columnCount = columnCount;
        this.selectedNodes = selectedNodes;
        this.group = group;
        this.headPosition = headPosition;
        this.groups = groups;

        // createModels sorts group.nodes in place, so the caller's list is reordered as well.
        this.models = (List) createModels(0, group.nodes);

        itemCount = countItems(headPosition, groups);

        // The group's time serves as this header's adapter id.
        id(group.time);
    }

    public CommentPhotoHeadModel(PhotoGroup group, int headPosition,
                          HashSet<PhotoNode> selectedNodes, boolean isChooseMode,
                          List<PhotoGroup> groups) {
        this(group, headPosition, selectedNodes, 4, isChooseMode, groups);
    }

    //计算截止到传过来的 headPosition的item个数
    private int countItems(int headPosition, List<PhotoGroup> groups) {
        int selfPosition = headPosition;

        int itemPosition = 0;
        for (int i = 0; i < headPosition; i++) {
            itemPosition += groups.get(i).nodes.size();
        }

        return selfPosition + itemPosition;
    }

    /**
     * Call after earlier groups change size, so itemCount and the cell positions match the adapter
     * again.
     */
    public void refreshCounts() {
        itemCount = countItems(headPosition, groups);
        reindexModels();
    }

    //标记所有item模型的 position
    public void reindexModels() {
        for (int i = 0; i < models.size(); i++) {
            CommentPhotoImgModel model = (CommentPhotoImgModel) models.get(i);
            model.position = i;
        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindViewHolder((ViewHolder) holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_stickyhead_choose_photo;
    }

    public void bindViewHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        boundHolder = holder;
        //日期
        holder.dateView.setText(DateUtils.isToday(group.time) ? "今天" : group.name);

        // group.selected ends true only when every cell is selected. With no cells the loop never
        // runs and group.selected keeps its old value.
        int selectCount = 0;  // 计数该组被选择的项数
        for (CementModel<?> model : models) {
            CommentPhotoImgModel photoModel = (CommentPhotoImgModel)model;
            photoModel.selectMode = selectMode;   // set mode
            if (photoModel.photoNode.isSelected) {
                selectCount++;
            }
            // 是否全选
            group.selected = (selectCount == models.size());
        }  // for models

        // Select mode shows the select-all icon and hides share; outside it, share appears only on
        // the first header.
        if (selectMode) {
            holder.selectAllView.setVisibility(View.VISIBLE);
            holder.shareView.setVisibility(View.INVISIBLE);

            holder.selectAllView.setSelected(group.selected);
        } else {
            holder.selectAllView.setVisibility(View.GONE);
            holder.shareView.setVisibility(headPosition == 0 ? View.VISIBLE: View.INVISIBLE);
        }

        holder.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the current state, so selectAll selects everything when the group was not
                // fully selected and clears everything when it was.
                selectAll(group.selected);
            }
        });
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindViewHolder((ViewHolder) holder);
    }

    public void unbindViewHolder(@NonNull ViewHolder holder) {
        super.unbind(holder);

        boundHolder = null;
    }

    /**
     * isChecked is the group's current state, and each node is set to its opposite. Clearing never
     * hits the limit. Selecting checks selectedNodes before each node; this method never adds to
     * that set, so the count only grows if onNodeSelected adds to it. When the limit is hit
     * partway, nodes already marked stay selected and group.selected is not changed. The view is
     * redrawn and false is returned. Example: limit 100, 98 selected and a listener that adds each
     * node: two nodes get marked, then the third check sees 100 and stops.
     */
    public boolean selectAll(boolean isChecked) {

        Iterator<PhotoNode> iterator = group.nodes.iterator();
        while (iterator.hasNext()) {
            PhotoNode node = iterator.next();
            if (!isChecked && selectedNodes != null && (selectedNodes.size() >= maxSelectCount)) {
                showLimitDialog();
                refreshHeader();
                if (itemListener != null) {
                    itemListener.onLimitReached(headPosition);
                }
                return false;
            }

            node.isSelected = !isChecked;
            if (itemListener != null)
                itemListener.onNodeSelected(!isChecked, node);
        }

        // Reached only after every node changed, so the group flag and the icon flip together.
        group.selected = !group.selected;
        if (boundHolder != null) {
            boundHolder.selectAllView.setSelected(!boundHolder.selectAllView.isSelected());
        }

        // Redraws each cell from its node's new isSelected before the listener hears of the
        // change.
        refreshHeader();
        if (itemListener != null) {
            itemListener.onSelectionChanged(itemCount);
        }

        return true;
    }

    /**
     * Sorts nodes in place by lastModifyTime, newest first, then makes one cell per node from
     * startIndex on. Each cell's position is its index in the sorted list. group.selected compares
     * the selected count of the visited nodes with the whole list, so it can only become true when
     * startIndex is 0 and every node is selected.
     */
    public ArrayList<CementModel<?>> createModels(int startIndex,
                                                  List<PhotoNode> nodes) {

        //根据最后修改时间 将照片排序
        Collections.sort(nodes, new Comparator<PhotoNode>() {
            @Override
            public int compare(PhotoNode o1, PhotoNode o2) {
                return Long.valueOf(o2.lastModifyTime).compareTo(Long.valueOf(o1.lastModifyTime));
            }
        });

        int selectCount = 0;
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (; startIndex < nodes.size(); startIndex++) {

            if (nodes.get(startIndex).isSelected)
                selectCount++;
            // 是否全选
            group.selected = (selectCount == nodes.size());

            CommentPhotoImgModel model = new CommentPhotoImgModel(nodes.get(startIndex),
                    selectedNodes, maxSelectCount,
                    columnCount, selectMode);

            model.position = startIndex;
            model.headModel = CommentPhotoHeadModel.this;

            model.setOnItemListener(new CommentPhotoImgModel.ItemSelectListener() {
                @Override
                public void onSelectChanged(boolean isChecked, PhotoNode node) {
                    if (isChecked) {// 选中
                        boolean allSelected = allSelected(group.nodes);
                        if (boundHolder != null) {
                            boundHolder.selectAllView.setSelected(allSelected);// 本组全选
                        }
                        group.selected = allSelected;

                        if (itemListener != null)
                            itemListener.onNodeSelected(true, node);

                        if (allSelected && itemListener != null)
                            itemListener.onSelectionChanged(itemCount);
                    } else {// 未选
                        if (itemListener != null)
                            itemListener.onNodeSelected(false, node);

                        if (boundHolder != null) {
                            boundHolder.selectAllView.setSelected(false);
                        }
                        if (group.selected) {
                            group.selected = false;
                            if (itemListener != null)
                                itemListener.onSelectionChanged(itemCount);
                        }
                    }

                }

                @Override
                public void onImageClick(View view, int position) {
                    onImageClicked(view, position);
                }

                @Override
                public void onLongClick2(int position) {
                }

                @Override
                public void onLimitReached() {
                    showLimitDialog();
                }
            });

            models.add(model);
        }  // for nodes
        return models;
    }

    /**
     * The dialog is tied to the activity on top when it is first built and is reused for later
     * limits.
     */
    private void showLimitDialog() {
        if (dialog == null) {
            dialog = new PointDialog(UiUtils.getTopActivity());
            dialog.setContentAndButtons("你最多只能选择" + maxSelectCount + "张照片", "",
                    "我知道了");
        }
        dialog.show();
    }

    /**
     * Returns true for an empty list.
     */
    private boolean allSelected(List<PhotoNode> nodes) {
        for (PhotoNode node : nodes) {
            if (!node.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pushes selectMode to every cell and redraws the ones with a bound holder, then updates the
     * header itself if it is bound. Call it after changing selectMode or the selection from
     * outside.
     */
    public void refreshHeader() {
        if (models != null) {
            for (CementModel<?> model : models) {
                CommentPhotoImgModel imgModel = (CommentPhotoImgModel)model;
                imgModel.selectMode = selectMode;
                imgModel.refreshView(imgModel.getBoundHolder());
            }
        }
        if (boundHolder == null)
            return;

        if (selectMode) {
            boundHolder.selectAllView.setVisibility(View.VISIBLE);
            boundHolder.shareView.setVisibility(View.INVISIBLE);

            boundHolder.selectAllView.setSelected(group.selected);
        } else {
            boundHolder.selectAllView.setVisibility(View.GONE);
            boundHolder.shareView.setVisibility(headPosition == 0 ? View.VISIBLE: View.INVISIBLE);
        }
    }

    /**
     * Flattens every group's nodes into one list and finds the tapped photo in it. Its index is
     * the sizes of the groups before this one, matched by identity, plus position. With groups of
     * 3 and 4 photos and a tap at position 1 of the second group, the index is 3 + 1 = 4. This
     * relies on position equalling the node's index in group.nodes, as createModels and
     * reindexModels set it.
     */
    public void onImageClicked(View view, int position) {

        ArrayList<PhotoItem> originPhotos = new ArrayList<>();
        int index = 0;
        boolean isFind = false;
        for (PhotoGroup group : groups) {
            originPhotos.addAll(PhotoItem.transPhotoList(group.nodes));
            if (group == CommentPhotoHeadModel.this.group) {
                index += position;
                isFind = true;
            }
            if (!isFind) {
                index += group.nodes.size();
            }
        }

        if (imageClickListener == null) {
            // Without a custom listener, opens the shared viewer and passes the views collected
            // from modelsListener's models, or null when no provider is set.
            MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareWithClusterAnimate(originPhotos,
                    index,
                    shareTitle,
                    modelsListener != null ? ViewCollector.extractViews(modelsListener
                            .getModels()) : null);
        } else {
            imageClickListener.onImageClick(view, originPhotos.get(index).originUrl);
        }
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return createHolder(itemView);
            }

            @NonNull
            public ViewHolder createHolder(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * Supplies the adapter's current models so their views can be collected for the viewer.
     */
    public interface ModelsProvider {
        public List<CementModel<?>> getModels();
    }

    /**
     * When set, replaces the default viewer and receives the tapped photo's originUrl.
     */
    public interface ImageClickListener {
        public void onImageClick(View view, String url);
    }

    public void setOnItemListener(SelectionListener listener) {
        this.itemListener = listener;
    }

    public void setOnClickImgListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setOnModelsListener(ModelsProvider listener) {
        this.modelsListener = listener;
    }

    /**
     * onNodeSelected reports each node changed; onSelectionChanged passes this header's itemCount
     * when the group's full-selection state flips; onLimitReached comes only from selectAll.
     */
    public interface SelectionListener {
        public void onSelectionChanged(int count);

        public void onNodeSelected(boolean isChecked, PhotoNode node);

        public void onLimitReached(int headPosition);
    }
}
