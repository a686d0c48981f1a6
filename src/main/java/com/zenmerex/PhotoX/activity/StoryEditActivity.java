/*
 * Shows one relation's photos as a date-grouped grid where the user can select photos, then delete
 * them or share them through an upload. Each call to loadPhotos fetches the next page, drops
 * hidden photos and groups the rest by date. appendGroups turns the groups into one flat `models`
 * list: each CommentPhotoHeadModel is followed by its CommentPhotoImgModels, and that list is fed
 * to the adapter. Selection lives in `selectedNodes` and `selectedModels`, which the head models'
 * listeners keep up to date. Delete and share read that selection before setLoading(false) clears
 * it. A successful delete makes onBackPressed return RESULT_OK.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoNode;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.dialog.HalfAlertDialog;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.StickyView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.bean.api.DeletePhotoBean;
import com.zenmerex.PhotoX.databinding.StickyChoosePhotoBinding;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class StoryEditActivity extends BaseBindActivity<StickyChoosePhotoBinding> {

    /**
     * The adapter receives the whole `models` list through updateDataList; deleteSelected also
     * removes single models from it.
     */
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    /**
     * Flat list of every header and image model, in display order. Each head model gets this same
     * list through its ModelsProvider, so later edits are visible to it.
     */
    private ArrayList<CementModel<?>> models = new ArrayList<>();
    /**
     * Selected photo nodes; this same set is handed to every CommentPhotoHeadModel.
     */
    private HashSet<PhotoNode> selectedNodes = new HashSet<>();
    /**
     * Head models that still have at least one selected node in their group; deleteSelected works
     * through these.
     */
    private HashSet<CementModel<?>> selectedModels = new HashSet<>();

    private EmptyViewItemModel emptyModel;
    private String relationId;
    /**
     * Paging state. `offset` grows by the raw number of images returned, hidden ones included. For
     * example, with total 120 and pages of 50, offset goes 50, 100, 120 and hasMore turns false
     * after the third page.
     */
    private boolean hasMore = true;
    private int offset = 0;
    private int pageSize = 50;
    private int total = 0;

    /**
     * Set only after a delete succeeds; read by onBackPressed.
     */
    private boolean photosDeleted;

    /**
     * Decides whether select-all and head-model select mode are shown; setLoading(true) sets it.
     */
    public boolean editMode = true;
    /**
     * Every date group loaded so far, in order. Its last element is compared with the next page's
     * first group for merging.
     */
    private List<PhotoGroup> photoGroups = new ArrayList<>();
    /**
     * Created on the first share click and then reused, so its listener is registered only once.
     */
    private SharePopupWindow popupWindow;

    /**
     * The relation id is stored under "key_relation_id", which initData reads back.
     */
    public static Intent newIntent(String relationId) {

        Intent intent = new Intent(UiUtils.getContext(), StoryEditActivity.class);
        intent.putExtra("key_relation_id", relationId);
        return intent;

    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_story_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Top padding equal to the status bar height keeps the content clear of the status bar.
        findViewById(R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);

        relationId = getIntent().getStringExtra("key_relation_id");

        binding.homeTitleView.setRightBtn(R.drawable.icon_delete);
        binding.homeTitleView.animated = false;
        // Enters edit mode before any data arrives; refreshHeaders has no headers to update at
        // this point.
        setLoading(true);

        // Shown by the adapter when there are no models. Both network callbacks clear its loading
        // flag.
        emptyModel = new EmptyViewItemModel("暂无内容~");
        adapter.setEmptyViewModel(emptyModel);
        binding.recyclerView.setLayoutManager(CommentPhotoImgModel.createLayoutManager(this, adapter, 4));
        binding.recyclerView.setAdapter(adapter);
        // The sticky view follows the recycler's scrolling and reports positions to the listener
        // registered in setListeners.
        binding.stickyView.setRecycleView(binding.recyclerView);

        setListeners();
        loadPhotos();
    }

    /**
     * The arguments are placed by key, not by parameter name: `guid` goes to "type", `s` to "id"
     * and `type` to "sort_type". loadPhotos therefore sends type=Relation, id=relationId,
     * sort_type=create, index=offset, count=pageSize.
     */
    private void putParams(HashMap<String, String> param, String s, String guid, String type, int offset, int pageSize) {
        param.put("type", guid);
        param.put("id", s);
        param.put("sort_type", type);
        param.put("index", String.valueOf(offset));
        param.put("count", String.valueOf(pageSize));
    }

    /**
     * Called once from initData and again for each load-more. Each call asks for the page that
     * starts at the current offset.
     */
    private void loadPhotos() {
        HashMap<String, String> param = new HashMap<>();
        putParams(param, relationId, "Relation", "create", offset, pageSize);

        String url = APIConfigForMeet.getUrl("/photo/index/items");

        NetworkHelper.postAsync(url, param, new ResultCallback<Integer, AlbumPhotoBean>() {

            @Override
            public void result(Integer integer, AlbumPhotoBean albumPhotoBean) {

                emptyModel.setLoading(false);

                total = albumPhotoBean.data.count.total;
                offset = offset + albumPhotoBean.data.images.length;
                // Hidden photos still count toward offset, so paging follows the server's count
                // and not the number of nodes shown.
                hasMore = total > offset;
                adapter.setHasMore(hasMore);

                // Hidden photos are dropped before grouping, so a page made only of hidden photos
                // yields no groups.
                List<PhotoGroup> photoGroups = PhotoUtils.groupByDate(toPhotoNodes(albumPhotoBean.data.images));
                // appendGroups must run before models.addAll. It reads the last element of
                // `models`, and when it merges it appends the merged images to `models` itself, so
                // they sit right after their existing group and before the new headers.
                ArrayList<CementModel<?>> lotsModels = appendGroups(photoGroups);

                models.addAll(lotsModels);
                // Header indices change whenever models are added, so they are recomputed over the
                // whole list.
                updateHeadPositions(models);

                adapter.updateDataList(models);//更新数据
                adapter.refreshEmptyView(emptyModel);

                // Lets the recycler ask for the next page again.
                binding.recyclerView.completeLoadMore();
            }
        }, new ResultCallback<Integer, String>() {

            @Override
            public void result(Integer integer, String s) {

                // The offset is left unchanged, so the next load-more asks for the same page
                // again.
                emptyModel.setLoading(false);
                adapter.refreshEmptyView(emptyModel);
                binding.recyclerView.completeLoadMore();
            }
        });
    }

    /**
     * Gives each header its group ordinal and its index in `models`. For [H, img, img, img, H,
     * img], the first header gets headPosition 0 and itemCount 0, and the second gets headPosition
     * 1 and itemCount 4.
     */
    private void updateHeadPositions(ArrayList<CementModel<?>> models) {

        int headPosition = 0;
        for (int i = 0; i < models.size(); i++) {

            if (models.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) models.get(i);

                headModel.headPosition = headPosition;
                headModel.itemCount = i;
                headModel.reindexModels();
                headPosition++;
            }
        }
    }


    private void setListeners() {

        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadPhotos();
            }
        });

        binding.itemStickyHead.selectAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Toggles the group of whatever header or image is currently under the sticky
                // view.
                toggleGroup(binding.stickyView.getStickyPostion());
            }
        });

        binding.stickyView.setOnStickyViewListener(new StickyView.OnPositionChangedListener() {

            @Override
            public void onPositionChanged(int adapterPosition) {

                // Converts the adapter position into an index in `models` by subtracting the
                // adapter's own header rows.
                int homeIndex = adapterPosition - adapter.getHeaders().size();
                CommentPhotoHeadModel model = getHeadModel(adapterPosition);
                PhotoGroup photoGroup = model != null ? model.group : null;

                // Hides the sticky header while an adapter header row is at the top or when no
                // group maps to the position.
                if (homeIndex < 0 || photoGroup == null) {

                    binding.stickyView.setVisibility(View.GONE);
                } else {

                    binding.stickyView.setVisibility(View.VISIBLE);

                    binding.itemStickyHead.dateText.setText(DateUtils.isToday(photoGroup.time) ? "今天" : photoGroup.name);

                    binding.itemStickyHead.selectAllView.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    binding.itemStickyHead.selectAllView.setSelected(photoGroup.selected);

                    // The first-group mark is shown only outside edit mode and only for the group
                    // with headPosition 0.
                    binding.itemStickyHead.firstGroupMark.setVisibility(editMode || model.headPosition != 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        binding.baseBar.backView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });

        binding.homeTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {

            @Override
            public void onHidden() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

                // The right button deletes. The count is rebuilt from selectedNodes each time it
                // is asked for.
                if (getSelectedUploadBeans().size() <= 0) {

                    ToastUtils.show("请选择照片");
                    return;
                }

                HalfAlertDialog.createAlert(UiUtils.getTopActivity(), "",
                        "确认要删除" + getSelectedUploadBeans().size() + "张照片？", "确认删除", "取消",
                        new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View view) {

                                VdsAgent.onClick(this, view);
                                // Joins the selected guids with commas and then drops the trailing
                                // comma: guids a and b become "a,b".
                                StringBuffer buffer = new StringBuffer();
                                for (UploadPhotoBean photoBean : getSelectedUploadBeans()) {
                                    buffer.append(photoBean.paramGuid);
                                    buffer.append(",");
                                }

                                if (buffer.length() > 0)
                                    buffer.deleteCharAt(buffer.length() - 1);

                                HashMap<String, String> param = new HashMap<>();
                                param.put("guids", buffer.toString());

                                DeletePhotoBean.post(param, new ResultCallback<Integer, DeletePhotoBean>() {

                                    @Override
                                    public void result(Integer integer, DeletePhotoBean deletePhotoBean) {

                                        // deleteSelected must run before setLoading(false),
                                        // because setLoading(false) reaches clearSelection, which
                                        // clears the isSelected flags and the selection sets that
                                        // deleteSelected reads.
                                        deleteSelected();
                                        setLoading(false);

                                        PhotoUtils.savePhotoCount();
                                        ToastUtils.show("删除完成");
                                        photosDeleted = true;
                                    }
                                }, new ResultCallback<Integer, String>() {

                                    @Override
                                    public void result(Integer integer, String s) {
                                        // Even when the delete fails, the selection is cleared.
                                        setLoading(false);
                                        ToastUtils.show("删除失败，请稍后重试");
                                    }
                                });
                            }
                        }, new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                            }
                        }).show();
            }

            @Override
            public void onMembersClick() {

                // The members button shares the selection. Without a selection the popup is never
                // opened.
                if (getSelectedUploadBeans().size() <= 0) {
                    ToastUtils.show("请选择照片");
                    return;
                }

                if (popupWindow == null) {
                    popupWindow = new SharePopupWindow(StoryEditActivity.this);
                    popupWindow.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {

                        @Override
                        public void onShareSelected(ArrayList<String> groupSelections, ArrayList<String> blocks) {

                            // getSelectedUploadBeans() is read here, before setLoading(false) clears the
                            // selection; swapping the two lines would upload nothing.
                            UploadPhotoService.startUpload(StoryEditActivity.this, groupSelections, blocks, getSelectedUploadBeans(), true);
                            setLoading(false);
                        }
                    });
                }

                popupWindow.show();
            }
        });
    }

    /**
     * True shows the title view, turns edit mode on and pushes it to every header. False resets
     * the sticky select-all, recomputes the first-group mark and clears the whole selection.
     */
    public void setLoading(boolean loading) {

        if (loading) {

            binding.homeTitleView.show();
            editMode = true;
            binding.itemStickyHead.selectAllView.setVisibility(View.VISIBLE);
            binding.itemStickyHead.firstGroupMark.setVisibility(View.INVISIBLE);

            refreshHeaders();
        } else {

            binding.itemStickyHead.selectAllView.setSelected(false);
            // The mark is visible only outside edit mode while the sticky position maps to index 0
            // of `models`.
            binding.itemStickyHead.firstGroupMark.setVisibility(!editMode && binding.stickyView.getStickyPostion() - adapter.getHeaders().size() == 0 ? View.VISIBLE : View.INVISIBLE);
            clearSelection();
        }
    }

    private ArrayList<PhotoNode> toPhotoNodes(AlbumPhotoBean.DataBean.PhotoData[] albumPhotos) {

        ArrayList<PhotoNode> photoNodes = new ArrayList<>();

        for (AlbumPhotoBean.DataBean.PhotoData albumPhoto : albumPhotos) {

            // Photos with hide == 1 never become nodes.
            if (albumPhoto.hide == 1) continue;
            photoNodes.add(new PhotoNode(albumPhoto, false));
        }

        return photoNodes;
    }

    /**
     * Builds models for the next page's groups. If that page's first group falls on the same day
     * string as the last loaded group, its nodes are appended to the existing group instead. New
     * image models are created from the existing model count onward and added both to that header
     * and straight into `models`, and the group is removed from the incoming list so no second
     * header is made for that day.
     */
    private ArrayList<CementModel<?>> appendGroups(List<PhotoGroup> photoGroups) {

        ArrayList<CementModel<?>> cementModels = new ArrayList<>();

        if (this.photoGroups.size() > 0 && photoGroups.size() > 0) {

            PhotoGroup lastGroup = this.photoGroups.get(this.photoGroups.size() - 1);
            PhotoGroup appendGroup = photoGroups.get(0);

            // the first new group falls on the same day as the last loaded one: merge it into that group
            if (TextUtils.equals(formatDate(lastGroup.time), formatDate(appendGroup.time))) {

                // The last element of `models` belongs to the last loaded group: it is either that
                // group's header (when it has no images) or one of its images.
                CementModel<?> lastModel = models.get(models.size() - 1);
                CommentPhotoHeadModel headModel = null;

                if (lastModel instanceof CommentPhotoHeadModel) {

                    headModel = (CommentPhotoHeadModel) lastModel;

                } else if (lastModel instanceof CommentPhotoImgModel) {

                    CommentPhotoImgModel imgModel = (CommentPhotoImgModel) lastModel;
                    headModel = imgModel.headModel;
                }


                // If the last model is neither kind, nothing is merged and the incoming group gets
                // its own header below.
                if (headModel != null) {
                    lastGroup.nodes.addAll(appendGroup.nodes);
                    headModel.group = lastGroup;
                    ArrayList<CementModel<?>> images = headModel.createModels(headModel.models
                            .size(), headModel.group
                            .nodes);
                    headModel.models.addAll(images);
                    models.addAll(images);

                    photoGroups.remove(0);
                }
            }
        }

        // Added before the head models are created, because each one receives the full group list.
        this.photoGroups.addAll(photoGroups);

        for (int i = 0; i < photoGroups.size(); i++) {

            // The one-element array lets the listeners below reach the head model they are
            // attached to.
            final CementModel<?>[] headModel = new CementModel<?>[1];

            // `i` counts only within this batch; the global headPosition is set afterwards by
            // updateHeadPositions.
            headModel[0] = new CommentPhotoHeadModel(photoGroups.get(i), i, selectedNodes, editMode, this.photoGroups);

            ((CommentPhotoHeadModel) headModel[0]).setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {

                @Override
                public void onNodeSelected(boolean selected, PhotoNode node) {

                    if (selected) {
                        selectedNodes.add(node);
                        selectedModels.add(headModel[0]);
                    } else {
                        selectedNodes.remove(node);
                        // The header stays in selectedModels while any node of its group is still
                        // selected; disjoint means none is left.
                        if (Collections.disjoint(selectedNodes, ((CommentPhotoHeadModel) headModel[0]).group.nodes)) {
                            selectedModels.remove(headModel[0]);
                        }
                    }
                    // The title shows how many photos are selected.
                    binding.homeTitleView.setTitle(selectedNodes.size() + "");
                }

                @Override
                public void onSelectionChanged(int imageCount) {
                    refreshStickyCheck(imageCount);
                }

                @Override
                public void onLimitReached(int limit) {

                }
            });

            ((CommentPhotoHeadModel) headModel[0]).setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {

                @Override
                public List<CementModel<?>> getModels() {
                    // Returns the live list, not a copy.
                    return models;
                }
            });

            cementModels.add(headModel[0]);
            // Each header is followed directly by its image models, the layout that getHeadModel
            // and updateHeadPositions rely on.
            cementModels.addAll(((CommentPhotoHeadModel) headModel[0]).models);
        }

        return cementModels;
    }

    /**
     * Updates the sticky select-all only when imageCount equals the flat index (itemCount) of the
     * header under the sticky position.
     */
    public void refreshStickyCheck(int imageCount) {

        CommentPhotoHeadModel headModel = getHeadModel(binding.stickyView.getStickyPostion());

        if (headModel != null && imageCount == headModel.itemCount) {

            binding.itemStickyHead.selectAllView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            binding.itemStickyHead.selectAllView.setSelected(headModel.group.selected);
        }
    }

    /**
     * Passes the group's current selected flag to selectAll; it does nothing when the position
     * maps to no header.
     */
    public void toggleGroup(int position) {

        CommentPhotoHeadModel headModel = getHeadModel(position);

        if (headModel != null) {
            headModel.selectAll(headModel.group.selected);
        }
    }

    /**
     * Values below 10,000,000,000 are taken as seconds: 1,500,000,000 becomes 1,500,000,000,000
     * ms. The result is a day-level string in the default time zone, so two times on the same day
     * compare equal.
     */
    private String formatDate(long time) {

        // times given in seconds are converted to milliseconds
        if (time < 10000000000L) {

            time = time * 1000;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d M月 yyyy");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Builds a new set on every call, in the iteration order of the HashSet. Beans that are equal
     * collapse into one.
     */
    public LinkedHashSet<UploadPhotoBean> getSelectedUploadBeans() {

        LinkedHashSet<UploadPhotoBean> photoBeans = new LinkedHashSet<>();

        for (PhotoNode photoNode : selectedNodes) {

            photoBeans.add(photoNode.transformUploadBeanNet());
        }

        return photoBeans;
    }


    /**
     * Returns the header itself, or the owning header of an image model. Returns null for adapter
     * header rows, for indices past the end and for any other model type.
     */
    public CommentPhotoHeadModel getHeadModel(int adapterPosition) {
        int index = adapterPosition - adapter.getHeaders().size();
        if (index < 0) {
            return null;
        }
        if (models.size() > index && models.get(index) instanceof CommentPhotoHeadModel) {
            return (CommentPhotoHeadModel) models.get(index);
        } else if (models.size() > index && models.get(index) instanceof CommentPhotoImgModel) {
            return ((CommentPhotoImgModel) models.get(index)).headModel;
        } else {
            return null;
        }

    }

    /**
     * The isSelected flags are cleared before the sets are emptied, because the flags can only be
     * reached through selectedNodes. Every header then gets group.selected = false and the current
     * editMode.
     */
    public void clearSelection() {

        for (PhotoNode selectedNode : selectedNodes) {

            selectedNode.isSelected = false;
        }

        selectedNodes.clear();
        selectedModels.clear();

        for (CementModel<?> model : models) {

            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.group.selected = false;
                headModel.selectMode = editMode;
                headModel.refreshHeader();
            }
        }
    }

    /**
     * Only pushes editMode into each header's selectMode; the selection is left as it is.
     */
    public void refreshHeaders() {

        for (int i = 0; i < models.size(); i++) {

            CementModel<?> model = models.get(i);

            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.selectMode = editMode;
                headModel.refreshHeader();
            }
        }
    }

    /**
     * A fully selected group loses its header, every image and its PhotoGroup. Otherwise only
     * image models whose node isSelected are removed, along with those nodes in the group. The
     * isSelected flags must still be set, so this runs before clearSelection.
     */
    public void deleteSelected() {

        for (CementModel<?> headModel : selectedModels) {

            CommentPhotoHeadModel commentPhotoHeadModel = (CommentPhotoHeadModel) headModel;

            if (commentPhotoHeadModel.group.selected) {

                models.remove(commentPhotoHeadModel);
                models.removeAll(commentPhotoHeadModel.models);
                this.photoGroups.remove(commentPhotoHeadModel.group);

                adapter.removeModel(commentPhotoHeadModel);

                for (CementModel<?> imgModel : commentPhotoHeadModel.models) {
                    adapter.removeModel(imgModel);
                }

            } else {

                Iterator<CementModel<?>> iterator = commentPhotoHeadModel.models.iterator();

                while (iterator.hasNext()) {

                    // Every model a header owns is expected to be a CommentPhotoImgModel.
                    CommentPhotoImgModel next = (CommentPhotoImgModel) iterator.next();

                    if (next.photoNode.isSelected) {

                        models.remove(next);
                        adapter.removeModel(next);
                        // Removing through the iterator is what allows removal while iterating.
                        iterator.remove();
                    }
                }

                Iterator<PhotoNode> imgIterator = commentPhotoHeadModel.group.nodes.iterator();

                while (imgIterator.hasNext()) {

                    PhotoNode photoNode = imgIterator.next();

                    if (photoNode.isSelected) {

                        imgIterator.remove();
                    }
                }
            }
        }

        selectedNodes.clear();
        selectedModels.clear();
        binding.homeTitleView.setTitle("0");

        // Headers may have disappeared or moved, so positions and indices are recomputed.
        updateHeadPositions(models);

        // The removeModel calls already updated the adapter. A full update is needed only when
        // nothing is left, so that the empty view appears.
        if (models.isEmpty()) {
            adapter.updateDataList(models);
        }
    }


    @Override
    public void onBackPressed() {

        // RESULT_OK is set only if at least one delete succeeded while this screen was open.
        if (photosDeleted) {
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }
}
