/*
 * Shows one dated group of photos as a header, with a share label and a select-all icon, above a
 * nested grid of PhotoTimelineGridItemModel children. The children are built on the first bind and
 * reused afterwards, sharing the selected-node set, the limit and the mode. Their selection
 * callbacks update the group's isSelectAll flag and icon and are forwarded through
 * OnGroupListener. Tapping a photo opens the image browser over the photos of all groups,
 * long-pressing selects a photo, and the select-all icon flips the whole group. refreshSelection
 * returns early while unbound, but setAllSelected needs the holder saved at bind time.
 */
package com.zenmerex.PhotoX.album.model;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtil;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.base.view.photoview.ImageItem;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.gui.activity.ImageBrowserActivity;
import com.zenmerex.PhotoX.sharephotos.adapter.SpaceItemDecoration;
import com.zenmerex.PhotoX.weights.PointDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 分组的Item！
 */
public class PhtotTimeLineItemModel extends CementModel<PhtotTimeLineItemModel.ViewHolder> {


    private OnGroupListener itemListener;
    public boolean selectionMode;  //是否是多选模式
    /**
     * Upper limit on the shared selected set; it is passed to every child and shown in the tip
     * dialog.
     */
    private int maxSelectCount = 80;
    private ViewHolder boundHolder;            //绑定的holder 用于设置UI 便于UI响应外层的操作！
    /**
     * Stays 4 unless the first constructor overrides it; it sets the nested grid's column count
     * and the child cell width.
     */
    private int columnCount = 4;
    /**
     * One adapter per group model, reused across binds and attached to the nested list on each
     * bind.
     */
    public SimpleCementAdapter adapter = new SimpleCementAdapter();
    public PhotoNodesBean group;
    public int groupIndex;
    /**
     * Child models, created on the first bind and kept afterwards so their state survives
     * rebinding.
     */
    public List<CementModel<?>> items;
    private HashSet<PhotoNode> selectedNodes;    //已选择的节点！
    public List<PhotoNodesBean> allGroups; //全部分组的数据！
    private PointDialog tipDialog;         //最多可选数量的提示弹窗

    @Override
    public void bindData(@NonNull PhtotTimeLineItemModel.ViewHolder holder) {
        bindImage(holder);
    }

    public PhtotTimeLineItemModel(PhotoNodesBean item, int groupIndex, HashSet<PhotoNode> selectedNodes, int columnCount,
                                  boolean shareState, ArrayList<PhotoNodesBean> allGroups) {

        selectionMode = shareState;
        this.columnCount = columnCount;
        this.selectedNodes = selectedNodes;
        group = item;

        this.groupIndex = groupIndex;

        this.allGroups = allGroups;

        // Timestamps below 10^10 are taken as seconds and scaled to milliseconds, so 1500000000 is
        // checked as 1500000000000. A group dated today has the date text on its shared bean
        // replaced with the today label.
        if (DateUtils.isToday(item.timeStamp < 10000000000L ? item.timeStamp * 1000 : item.timeStamp)) {
            item.date = "今天";
        }

    }

    /**
     * Same as the other constructor, but leaves columnCount at its default of 4.
     */
    public PhtotTimeLineItemModel(PhotoNodesBean item, int groupIndex, HashSet<PhotoNode> selectedNodes,
                                  boolean shareState, List<PhotoNodesBean> allGroups) {

        selectionMode = shareState;
        this.selectedNodes = selectedNodes;
        group = item;

        this.groupIndex = groupIndex;

        this.allGroups = allGroups;

        if (DateUtils.isToday(item.timeStamp < 10000000000L ? item.timeStamp * 1000 : item.timeStamp)) {
            item.date = "今天";
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_photos_choose_normal;
    }

    public void bindImage(@NonNull final PhtotTimeLineItemModel.ViewHolder holder) {
        super.bindData(holder);

        boundHolder = holder;

        holder.dateView.setText(group.date);

        // Children are built only once. Later binds copy the current mode onto each child and
        // recount the group's selection.
        if (items == null) {
            items = createItems(holder, group.beans);
        } else {
            int count = 0;
            for (CementModel<?> item : items) {
                ((PhotoTimelineGridItemModel) item).selectionMode = selectionMode;

                if (((PhotoTimelineGridItemModel) item).photoNode.isSelected)
                    count++;

                // Assigned on every pass, so only the last pass counts. With 3 children of which 2
                // are selected, the flag ends false; with no children it is left unchanged.
                group.isSelectAll = count == items.size();
            }

        }

        // Selection mode shows the select-all icon and hides the share label; otherwise the label
        // is shown only on the first group.
        if (selectionMode) {
            holder.selectAllView.setVisibility(View.VISIBLE);
            holder.shareView.setVisibility(View.INVISIBLE);
            holder.selectAllView.setSelected(group.isSelectAll);
        } else {
            holder.selectAllView.setVisibility(View.GONE);
            holder.shareView.setVisibility(groupIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        adapter.refreshEmptyView(items);
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder viewCementHolder, int position, @NonNull CementModel<?> viewModel) {

                // Flattens the photos of every group into one list and finds the tapped photo's
                // place in it: with groups of 5 and 3 before this one and position 2, index is 5 +
                // 3 + 2 = 10. The match is by reference, so this group must be the same object as
                // one in allGroups.
                ArrayList<ImageItem> arrayList = new ArrayList<>();
                boolean isired = false;
                int index = 0;
                for (PhotoNodesBean bean : allGroups) {
                    arrayList.addAll(ImageItem.transPhotoList(bean.beans));
                    if (bean == group) {
                        index = index + position;
                        isired = true;
                    }
                    if (!isired) {
                        index = index + bean.beans.size();
                    }

                }
                // Passes the on-screen rectangle of the tapped cell so the browser can open from
                // it.
                ImageBrowserActivity.launchWithBounds(view.getContext(), arrayList, getItemBounds(view), index);
            }
        });

        adapter.setOnItemLongClickListener(new CementAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(@NonNull View view, @NonNull CementViewHolder cementViewHolder, int position, @NonNull CementModel<?> item) {

                // Long press works only outside selection mode and with a listener set. It marks
                // the pressed photo selected, syncs the select-all icon and flag, reports the
                // change, and reports the group when every photo is now selected. It then calls
                // onMaxReached, and returning true consumes the press.
                if (itemListener != null && !selectionMode) {
                    group.beans.get(position).isSelected = true;
                    boolean result = isAllSelected(group.beans);
                    holder.selectAllView.setSelected(result);
                    group.isSelectAll = holder.selectAllView.isSelected();

                    if (itemListener != null) {
                        itemListener.onSelectChanged(true, group.beans.get(position));
                    }
                    if (result) {
                        if (itemListener != null) {
                            itemListener.onGroupSelected(groupIndex);
                        }
                    }
                    itemListener.onMaxReached();
                }

                return true;
            }
        });

        //全选
        holder.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the current group flag: setAllSelected selects everything when it is
                // false and clears everything when it is true.
                setAllSelected(group.isSelectAll);
            }
        });

        holder.recyclerView.setAdapter(adapter);

    }

    @Override
    public void unbind(@NonNull PhtotTimeLineItemModel.ViewHolder holder) {
        releaseHolder(holder);
    }

    public void releaseHolder(@NonNull PhtotTimeLineItemModel.ViewHolder holder) {
        super.unbind(holder);
        boundHolder = null;
    }

    /**
     * 全选，或者全不选
     * true：表示已全选
     * false：表示已全不选
     * @param isAllSelected
     */
    public boolean setAllSelected(boolean isAllSelected) {

        // Each node is set to the opposite of the passed flag and reported one at a time. While
        // selecting, the shared set is checked before each node. Once it holds maxSelectCount
        // nodes, the tip is shown and false is returned, and the nodes handled earlier stay
        // selected while the icon is left unchanged. Clearing never stops early.
        for (PhotoNode node : group.beans) {

            if (!isAllSelected && (selectedNodes != null && selectedNodes.size() >= maxSelectCount)) {

                showMaxTip();
                adapter.notifyDataSetChanged();

                return false;

            } else {
                node.isSelected = !isAllSelected;
                if (itemListener != null) {
                    itemListener.onSelectChanged(!isAllSelected, node);
                }
            }
        }
        // Needs a bound holder, since it is dereferenced without a check. The icon is toggled and
        // the group flag is then copied from it.
        boundHolder.selectAllView.setSelected(!boundHolder.selectAllView.isSelected());
        group.isSelectAll = boundHolder.selectAllView.isSelected();


        // Redraws the children so their icons and sizes match the new node flags.
        adapter.notifyDataSetChanged();
        if (itemListener != null) {
            itemListener.onGroupSelected(groupIndex);
        }

        return true;
    }

    /**
     * 显示最多的提示
     */
    private void showMaxTip() {
        //弹出最多提示
        if (tipDialog == null) {
            tipDialog = new PointDialog(UiUtils.getTopActivity());
            tipDialog.setContent("你最多只能选择" + maxSelectCount + "张照片", "", "我知道了");
        }
        tipDialog.show();
    }

    /**
     * 刷新选择状态
     */
    public void refreshSelection() {

        // Does nothing while unbound. Otherwise it restyles the header as bindImage does and
        // pushes the mode to each child; a child's own refresh is skipped while that child is
        // unbound.
        if (boundHolder == null)
            return;

        if (selectionMode) {
            boundHolder.selectAllView.setVisibility(View.VISIBLE);
            boundHolder.shareView.setVisibility(View.INVISIBLE);
            boundHolder.selectAllView.setSelected(group.isSelectAll);
        } else {
            boundHolder.selectAllView.setVisibility(View.GONE);
            boundHolder.shareView.setVisibility(groupIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        if (items != null) {
            for (CementModel<?> item : items) {
                ((PhotoTimelineGridItemModel) item).selectionMode = selectionMode;
                ((PhotoTimelineGridItemModel) item).refreshSelection();
            }
        }

    }

    @Override
    @NonNull
    public CementAdapter.IViewHolderCreator<PhtotTimeLineItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<PhtotTimeLineItemModel
                .ViewHolder>() {
            @NonNull
            @Override
            public PhtotTimeLineItemModel.ViewHolder create(@NonNull View itemView) {
                return new PhtotTimeLineItemModel.ViewHolder(itemView);
            }
        };
    }

    public class ViewHolder extends CementViewHolder {

        private TextView dateView;
        private TextView shareView;
        private RecyclerView recyclerView;
        private ImageView selectAllView;

        public ViewHolder(View view) {
            super(view);

            selectAllView = view.findViewById(R.id.iv_select_all);
            dateView = view.findViewById(R.id.tv_date);
            shareView = view.findViewById(R.id.tv_share);
            recyclerView = view.findViewById(R.id.recycler_view);
            // The nested grid uses the model's columnCount, and its 2 dp spacing matches the gap
            // the children use to compute their width.
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), columnCount));
            recyclerView.addItemDecoration(new SpaceItemDecoration(columnCount, ScreenUtil.dpToPx(2)));
        }
    }


    public interface OnGroupListener {

        void onGroupSelected(int grupId);

        void onSelectChanged(boolean isSelected, PhotoNode photo);

        void onMaxReached();
    }

    /**
     * Captures the holder passed at the first bind; the listeners built here update that holder's
     * select-all icon.
     */
    private ArrayList<CementModel<?>> createItems(@NonNull final PhtotTimeLineItemModel.ViewHolder holder, final List<PhotoNode> beans) {
        ArrayList<CementModel<?>> tempItems = new ArrayList<>();
        int count = 0;
        for (PhotoNode item : beans) {
            if (item.isSelected)
                count++;

            // Recomputed on each pass, so only the final pass decides: it is true only when every
            // node is selected, and an empty list leaves the flag as it was.
            group.isSelectAll = count == beans.size();

            PhotoTimelineGridItemModel itemModel = new PhotoTimelineGridItemModel(item, selectedNodes, maxSelectCount, columnCount, selectionMode);
            itemModel.setOnItemListener(new PhotoTimelineGridItemModel.OnItemListener() {
                @Override
                public void onSelectChanged(boolean isSelected, PhotoNode photoNode) {
                    // A new pick can complete the group, so all nodes are rechecked; the group is
                    // reported only when every one is selected.
                    if (isSelected) {

                        boolean result = isAllSelected(group.beans);
                        holder.selectAllView.setSelected(result);
                        group.isSelectAll = holder.selectAllView.isSelected();

                        if (itemListener != null) {
                            itemListener.onSelectChanged(true, photoNode);
                        }
                        if (result) {
                            if (itemListener != null) {
                                itemListener.onGroupSelected(groupIndex);
                            }
                        }

                    } else {
                        if (itemListener != null) {
                            itemListener.onSelectChanged(false, photoNode);
                        }

                        // Any unpick breaks a full group, so the icon is cleared; the group is
                        // reported only if it was full before.
                        holder.selectAllView.setSelected(false);

                        if (group.isSelectAll) {
                            group.isSelectAll = holder.selectAllView.isSelected();

                            if (itemListener != null) {
                                itemListener.onGroupSelected(groupIndex);
                            }
                        }
                    }
                }

                @Override
                public void onMaxReached() {
                    //弹出最多提示
                    showMaxTip();

                }
            });

            tempItems.add(itemModel);
        }
        return tempItems;
    }


    private Rect[] getItemBounds(View viewItem) {
        // Returns null when no view is given. Otherwise it returns one rectangle in screen
        // coordinates: a 265 px view at (100, 400) gives (100, 400, 365, 665).
        if (viewItem == null)
            return null;

        /* 内容项 */
        int[] location = new int[2];
        viewItem.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + viewItem.getWidth();
        int bottom = top + viewItem.getHeight();
        return new Rect[]{new Rect(left, top, right, bottom)};
    }


    /**
     * True for an empty list, since no node fails the check.
     */
    private boolean isAllSelected(List<PhotoNode> items) {

        for (PhotoNode item : items) {
            if (!item.isSelected)
                return false;
        }
        return true;
    }

    public void setOnItemListener(OnGroupListener listener) {
        itemListener = listener;
    }


}
