/*
 * Shows a vertical list of photo groups, each drawn as a header above a 4-column grid whose cells
 * come from SharePhotosChooseInnerAdapter. A group with status 1 uses the recommend layout, which
 * can collapse part of its content. Selection lives in three places that the listeners keep in
 * step: each PhotoNode.isSelected, each group's isSelectAll, and the adapter-wide selectedNodes
 * set. Changes are reported through OnItemListener as the set's size and as the position of a
 * group whose select-all state flipped.
 */
package com.zenmerex.PhotoX.sharephotos.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.utils.DisplayUtils;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;

import java.util.LinkedHashSet;
import java.util.List;

public class SharePhotosChooseAdapter extends RecyclerView.Adapter {
    /**
     * View type 0 marks a recommend row. getItemViewType returns 1 for every other row.
     */
    private final int recommendViewType = 0;
    private List<PhotoNodesBean> photoGroups;
    /**
     * The set ignores duplicates, so a node added both by its own tap and by select-all counts
     * once. It also keeps nodes in the order they were selected.
     */
    private LinkedHashSet<PhotoNode> selectedNodes = new LinkedHashSet<>();
    private boolean recommendShown;//标记是否已展示过一次recommend
    private OnItemListener itemListener;

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row.
     */
    public void setData(List<PhotoNodesBean> groups) {
        this.photoGroups = groups;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == recommendViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_photos_choose_recommend, viewGroup, false);
            return new MyRecommendHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_photos_choose_normal, viewGroup, false);
            return new MyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The listeners below capture this bean and this position. They are set again on every
        // bind, so a recycled holder always acts on the group it currently shows.
        final PhotoNodesBean bean = photoGroups.get(position);
        if (viewHolder instanceof MyHolder) {
            final MyHolder myHolder = ((MyHolder) viewHolder);
            myHolder.dateText.setText(bean.date);
            myHolder.innerAdapter.setNodes(bean.beans);
            myHolder.selectAllView.setSelected(bean.isSelectAll);

            myHolder.innerAdapter.setOnItemListener(new SharePhotosChooseInnerAdapter.OnNodeSelectListener() {
                @Override
                public void onNodeSelected(boolean select, PhotoNode node) {
                    if (select) {
                        // The group flag is recomputed by scanning the nodes. For example, with 3
                        // photos of which 2 are already selected, selecting the third gives true,
                        // and the group listener fires so the sticky header can follow.
                        boolean isSelectAll = allSelected(bean.beans);
                        myHolder.selectAllView.setSelected(isSelectAll);
                        bean.isSelectAll = myHolder.selectAllView.isSelected();
                        selectedNodes.add(node);
                        if (isSelectAll) {
                            notifyGroupSelected(position);
                        }
                    } else {
                        // Deselecting a node always clears the icon. The flag is rewritten and the
                        // group listener fires only if the flag was true, so the listener is told
                        // only of real flips.
                        selectedNodes.remove(node);
                        myHolder.selectAllView.setSelected(false);
                        if (bean.isSelectAll) {
                            bean.isSelectAll = myHolder.selectAllView.isSelected();
                            notifyGroupSelected(position);
                        }
                    }
                    notifySelectionChanged();
                }
            });
            myHolder.selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The header's select-all flips the icon, copies it into the bean, pushes it
                    // into every node through the inner adapter, and adds or removes all of the
                    // group's nodes in the set.
                    myHolder.selectAllView.setSelected(!myHolder.selectAllView.isSelected());
                    bean.isSelectAll = myHolder.selectAllView.isSelected();
                    myHolder.innerAdapter.selectAll(bean.isSelectAll);
                    selectNodes(bean.isSelectAll, bean.beans);
                    notifySelectionChanged();
                }
            });
        } else if (viewHolder instanceof MyRecommendHolder) {
            final MyRecommendHolder recommendHolder = (MyRecommendHolder) viewHolder;
            recommendHolder.innerAdapter.setNodes(bean.beans);
            recommendHolder.selectAllView.setSelected(bean.isSelectAll);
            // Seeds the set from the recommend group's preset flag only on its first bind.
            // recommendShown keeps later rebinds from reapplying that flag.
            if (!recommendShown) {
                if (bean.isSelectAll){
                    selectNodes(bean.isSelectAll, bean.beans);
                }
                recommendShown = true;
            }

            recommendHolder.innerAdapter.setOnItemListener(new SharePhotosChooseInnerAdapter.OnNodeSelectListener() {
                @Override
                public void onNodeSelected(boolean select, PhotoNode node) {
                    if (select) {
                        boolean isSelectAll = allSelected(bean.beans);
                        recommendHolder.selectAllView.setSelected(isSelectAll);
                        bean.isSelectAll = recommendHolder.selectAllView.isSelected();
                        selectedNodes.add(node);
                        if (isSelectAll) {
                            notifyGroupSelected(position);
                        }
                    } else {
                        selectedNodes.remove(node);
                        recommendHolder.selectAllView.setSelected(false);
                        if (bean.isSelectAll) {
                            bean.isSelectAll = recommendHolder.selectAllView.isSelected();
                            notifyGroupSelected(position);
                        }
                    }
                    notifySelectionChanged();
                }
            });
            recommendHolder.selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    recommendHolder.selectAllView.setSelected(!recommendHolder.selectAllView.isSelected());
                    bean.isSelectAll = recommendHolder.selectAllView.isSelected();
                    recommendHolder.innerAdapter.selectAll(bean.isSelectAll);
                    selectNodes(bean.isSelectAll, bean.beans);
                    notifySelectionChanged();
                    // Changing the recommend group's select-all also expands the collapsed area if
                    // it is hidden.
                    if (recommendHolder.hideLayout.getVisibility() == View.GONE) {
                        recommendHolder.hideLayout.setVisibility(View.VISIBLE);
                        recommendHolder.moreView.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The more button collapses the hidden area and hides itself. A tap on headColor,
            // handled below, expands both again.
            recommendHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (recommendHolder.hideLayout.getVisibility() == View.VISIBLE) {
                        recommendHolder.hideLayout.setVisibility(View.GONE);
                        recommendHolder.moreView.setVisibility(View.GONE);
                    }
                }
            });

            recommendHolder.headColor.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (recommendHolder.hideLayout.getVisibility() == View.GONE) {
                        recommendHolder.hideLayout.setVisibility(View.VISIBLE);
                        recommendHolder.moreView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Reports the size of the whole set, which is the count shown in the activity's title.
     */
    private void notifySelectionChanged() {
        if (itemListener != null) {
            itemListener.onSelectedCountChanged(selectedNodes.size());
        }
    }

    private void notifyGroupSelected(int position) {
        if (itemListener != null) {
            itemListener.onGroupSelectChanged(position);
        }
    }

    /**
     * Changes only set membership. Callers set each node's isSelected themselves, through the
     * inner adapter's selectAll or in toggleGroupSelect.
     */
    private void selectNodes(boolean isSelectAll, List<PhotoNode> nodes) {
        if (isSelectAll) {
            for (PhotoNode node : nodes) {
                selectedNodes.add(node);
            }
        } else {
            for (PhotoNode node : nodes) {
                selectedNodes.remove(node);
            }
        }
    }

    /**
     * Stops at the first unselected node. An empty list yields true.
     */
    private boolean allSelected(List<PhotoNode> nodes) {
        boolean isSelectAll = true;
        for (PhotoNode _photoNode : nodes) {
            if (!_photoNode.isSelected) {
                isSelectAll = false;
                break;
            }
        }
        return isSelectAll;
    }

    @Override
    public int getItemCount() {
        return photoGroups == null ? 0 : photoGroups.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (photoGroups.get(position).status == 1) {
            return recommendViewType;
        } else {
            return 1;
        }
    }

    /**
     * Each normal row owns its own inner adapter and 4-column grid. Nested scrolling is off so the
     * outer list does all the scrolling, and the 2dp spacing matches the cell size the inner
     * adapter computes.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView selectAllView;
        private FrameLayout headColor;
        private TextView dateText;
        private RecyclerView innerRecycler;
        private SharePhotosChooseInnerAdapter innerAdapter;
        private GridLayoutManager layoutManager;

        public MyHolder(View view) {
            super(view);
            this.selectAllView = ((ImageView) view.findViewById(R.id.iv_select_all));
            this.headColor = (FrameLayout) view.findViewById(R.id.flayout_head_color);
            this.dateText = ((TextView) view.findViewById(R.id.tv_date));
            this.innerRecycler = ((RecyclerView) view.findViewById(R.id.recycler_view));
            layoutManager = new GridLayoutManager(view.getContext(), 4);
            this.innerAdapter = new SharePhotosChooseInnerAdapter(view.getContext(), false);
            this.innerRecycler.setAdapter(innerAdapter);
            this.innerRecycler.setLayoutManager(layoutManager);
            this.innerRecycler.setNestedScrollingEnabled(false);
            this.innerRecycler.setHasFixedSize(true);
            innerRecycler.addItemDecoration(new SpaceItemDecoration(4, DisplayUtils.dpToPx(2.0F)));
        }
    }


    /**
     * Holds the same grid as a normal row, plus the more button and the collapsible layout_hide
     * area. Its inner adapter is created with isRecommend set to true.
     */
    public class MyRecommendHolder extends RecyclerView.ViewHolder {
        private ImageView selectAllView;
        private FrameLayout headColor;
        private ImageView moreView;
        private View hideLayout;
        private RecyclerView innerRecycler;
        private SharePhotosChooseInnerAdapter innerAdapter;
        private GridLayoutManager layoutManager;

        public MyRecommendHolder(View view) {
            super(view);
            this.selectAllView = (ImageView) view.findViewById(R.id.iv_select_all);
            this.headColor = (FrameLayout) view.findViewById(R.id.flayout_head_color);
            this.moreView = (ImageView) view.findViewById(R.id.iv_more);
            this.innerRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
            this.hideLayout = view.findViewById(R.id.layout_hide);
            layoutManager = new GridLayoutManager(view.getContext(), 4);
            this.innerAdapter = new SharePhotosChooseInnerAdapter(view.getContext(), true);
            this.innerRecycler.setAdapter(innerAdapter);
            this.innerRecycler.setLayoutManager(layoutManager);
            this.innerRecycler.setNestedScrollingEnabled(false);
            this.innerRecycler.setHasFixedSize(true);
            innerRecycler.addItemDecoration(new SpaceItemDecoration(4, DisplayUtils.dpToPx(2.0F)));
        }
    }

    /**
     * Returns the live set, so the caller sees later selection changes.
     */
    public LinkedHashSet<PhotoNode> getSelectedNodes() {
        return selectedNodes;
    }

    /**
     * Called from the activity's sticky header. It flips the group flag, updates the set, reports
     * the new count, writes the flag into every node, and rebinds the row so its header and grid
     * redraw.
     */
    public void toggleGroupSelect(int position) {
        PhotoNodesBean bean = photoGroups.get(position);
        bean.isSelectAll = !bean.isSelectAll;
        selectNodes(bean.isSelectAll, bean.beans);
        notifySelectionChanged();

        for (PhotoNode _photoNode : bean.beans) {
            _photoNode.isSelected = bean.isSelectAll;
        }
        notifyItemChanged(position);
    }

    public void setOnItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public List<PhotoNodesBean> getGroups() {
        return photoGroups;
    }

    public interface OnItemListener {
        void onSelectedCountChanged(int selectedCount);

        void onGroupSelectChanged(int position);
    }
}
