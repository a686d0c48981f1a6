/*
 * Shows a pageable photo list for one type and group id through a ReceivePresenter, with a sticky
 * date header whose select-all button acts on the node under it. initData reads back the arguments
 * set by newInstance, creates the presenter and starts both the first load and load-more paging.
 * The sticky view reports adapter positions, which are turned into node indexes by subtracting the
 * adapter's item count. The host must be a ReceivePhotosActivity, which receives the title count
 * and select-mode changes.
 */
package com.zenmerex.PhotoX.album.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.fragment.BaseBindFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.ReceivePhotosActivity;
import com.zenmerex.PhotoX.album.presenter.ReceivePresenter;
import com.zenmerex.PhotoX.album.view.ChoosePhotosView;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.base.view.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.databinding.ChoosePhotosBinding2;
import com.component.ui.weights.StickyView;

import java.util.LinkedHashSet;

public class ReceivePhotoFragment extends BaseBindFragment<ChoosePhotosBinding2> implements ChoosePhotosView {
    private ReceivePresenter presenter;

    /**
     * Packs type and group id into the arguments under the keys initData reads back; creating the
     * fragment without this leaves getArguments() null in initData.
     */
    public static Fragment newInstance(int type, String groupId) {
        Fragment fm = new ReceivePhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        bundle.putString("key_groupid", groupId);
        fm.setArguments(bundle);
        return fm;
    }

    private String groupId;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_photos;
    }

    @Override
    public void initViews() {
        // Only the click listener is set here; the presenter and list are built in initData, and
        // the listener reads presenter only when clicked.
        binding.stickyHeader.selectAll.setOnClickListener(clickAllListener);
    }

    @Override
    public void initData() {
        type = getArguments().getInt("key_type");
        groupId = getArguments().getString("key_groupid");

        // Created after the arguments are read and before the adapter is attached, since every
        // step below uses it.
        presenter = new ReceivePresenter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(presenter.getAdapter());
        presenter.loadPhotos(type, groupId);
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each scroll to the end asks for the next page of the same type; the group id is
                // passed only to the first loadPhotos.
                presenter.loadMore(type, true);
            }
        });

        binding.stickyView.setRecycleView(binding.recyclerView);
        binding.stickyView.setOnStickyViewListener(new StickyView.OnStickyPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // Same offset as the click handler: with 3 adapter items, sticky position 3 is
                // node 0, the only node where the top tip can show.
                position -= presenter.getAdapter().getItems().size();

                PhotoNodesBean node = presenter.getNode(position);
                if(position >= 0 && node!=null){
                    binding.stickyView.setVisibility(View.VISIBLE);
                }else{
                    binding.stickyView.setVisibility(View.GONE);
                    return;
                }
                binding.stickyHeader.dateText.setText(node.date);
                binding.stickyHeader.selectAll.setVisibility(presenter.editMode ? View.VISIBLE : View.GONE);
                binding.stickyHeader.selectAll.setSelected(node.isSelectAll);
                binding.stickyHeader.topTip.setVisibility(presenter.editMode || position != 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    private View.OnClickListener clickAllListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            presenter.selectAt(binding.stickyView.getStickyPostion() - presenter.getAdapter().getItems().size());
        }
    };

    @Override
    public void onTitleCountChanged(int count) {
        ((ReceivePhotosActivity) getActivity()).setTitleCount(count);
    }

    @Override
    public void onPhotoChecked(int positon) {
        // Only the node under the sticky header has its select-all state redrawn here.
        if(positon == binding.stickyView.getStickyPostion() - presenter.getAdapter().getItems().size()) {
            binding.stickyHeader.selectAll.setVisibility(presenter.editMode ? View.VISIBLE : View.GONE);
            binding.stickyHeader.selectAll.setSelected(presenter.getNode(positon).isSelectAll);
        }
    }

    @Override
    public void enterSelectMode() {
        ((ReceivePhotosActivity) getActivity()).setSelectMode(true);
    }

    public LinkedHashSet<UploadPhotoBean> getSelectedPhotos() {
        LinkedHashSet<UploadPhotoBean> p = this.presenter.getSelectedPhotos();
        return p;
    }

    /**
     * Switches the presenter's editMode field on rather than selecting photos, then refreshes.
     */
    public void selectAll() {
        presenter.editMode = true;
        binding.stickyHeader.selectAll.setVisibility(View.VISIBLE);
        binding.stickyHeader.topTip.setVisibility(View.INVISIBLE);
        presenter.refresh();
    }

    public void exitEditMode() {
        presenter.editMode = false;
        presenter.clearSelection();
        binding.stickyHeader.selectAll.setVisibility(View.GONE);
        binding.stickyHeader.selectAll.setSelected(false);
        // editMode was just set false, so the tip shows only when the sticky header is on node 0.
        binding.stickyHeader.topTip.setVisibility(presenter.editMode || binding.stickyView.getStickyPostion() - presenter.getAdapter().getItems().size()!=0 ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isEditMode() {
        return this.presenter.editMode;
    }
}
