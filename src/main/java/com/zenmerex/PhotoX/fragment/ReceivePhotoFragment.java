/*
 * Shows the photos of one group in a four-column grid backed by PhotoListPresenter, with a sticky
 * header that mirrors the section currently at the top of the list. The arguments set by
 * newInstance carry the page type and group id. initListeners reads them, attaches the presenter's
 * adapter, loads the first page and fetches more pages as the list reaches its end. The presenter
 * reports selection counts, removals and finished loads back through ItemSelectView. Select mode
 * is switched on and off from outside through enterSelectMode and exitSelectMode.
 */
package com.zenmerex.PhotoX.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.fragment.BaseBindFragment;
import com.component.ui.weights.StickyView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ChoosePhotoBinding2;
import com.zenmerex.PhotoX.activity.ReceivePhotosActivity;
import com.zenmerex.PhotoX.activity.presenter.PhotoListPresenter;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.callbacks.ItemSelectView;
import com.zenmerex.PhotoX.bean.PhotoGroup;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class ReceivePhotoFragment extends BaseBindFragment<ChoosePhotoBinding2> implements ItemSelectView {
    private int pageType;
    private String groupId;
    private PhotoListPresenter presenter;

    /**
     * Stores the type and group id under the two keys that initListeners reads back. A fragment
     * created without these arguments would fail there, because getArguments returns null.
     */
    public static Fragment newInstance(int type, String groupId) {
        ReceivePhotoFragment fragment = new ReceivePhotoFragment();

        Bundle args = new Bundle();
        args.putInt("key_type", type);
        args.putString("key_groupid", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initListeners() {

        pageType = getArguments().getInt("key_type");
        groupId = getArguments().getString("key_groupid");
        presenter = new PhotoListPresenter(this);
        // The layout manager and the RecyclerView both receive the same presenter adapter, with 4
        // as the column count.
        binding.recyclerView.setLayoutManager(CommentPhotoImgModel.createLayoutManager(getActivity(), presenter.getAdapter(), 4));
        binding.recyclerView.setAdapter(presenter.getAdapter());

        // The first load passes both the type and the group id, while later pages through
        // onLoadMore pass only the type and a true flag.
        presenter.reload(pageType, groupId);

        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.fetchPage(pageType, true);
            }
        });

        binding.stickyView.setRecycleView(binding.recyclerView);
        binding.stickyView.setOnStickyViewListener(new StickyView.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Positions before the first section belong to the adapter's headers
                int offsetPos = position - presenter.getAdapter().getHeaders().size();
                CommentPhotoHeadModel sectionModel = presenter.getHeadModel(position);
                PhotoGroup group = sectionModel != null ? sectionModel.group : null;
                // The sticky header hides over the adapter's own header rows, where the offset is
                // negative, and also when no section model or group is found. For example, with 2
                // headers, position 1 gives an offset of -1 and hides it.
                if (offsetPos < 0 || group == null) {
                    binding.stickyView.setVisibility(View.GONE);
                    return;
                }

                binding.stickyView.setVisibility(View.VISIBLE);
                // Groups whose time falls today (checked with DateUtils.isToday) get a fixed label
                // instead of their name.
                binding.stickyHeader.dateText.setText(DateUtils.isToday(group.time) ? "今天" : group.name);
                binding.stickyHeader.selectButton.setVisibility(presenter.selectable ? View.VISIBLE : View.GONE);
                binding.stickyHeader.selectButton.setSelected((group.selected));
                // The first-section label shows only outside select mode and only when the
                // section's headPosition is 0. Otherwise INVISIBLE keeps its space in the layout.
                binding.stickyHeader.firstSectionLabel.setVisibility(presenter.selectable || sectionModel.headPosition != 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        binding.stickyHeader.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the section that sits under the sticky header, identified by the sticky
                // view's current position.
                presenter.toggleSelection(binding.stickyView.getStickyPostion());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_photos;
    }

    /**
     * Passes the count to the host activity. The host must be a ReceivePhotosActivity, or the cast
     * throws ClassCastException.
     */
    @Override
    public void onSelect(int seletedCount) {
        ((ReceivePhotosActivity) getActivity()).setTitleCount(seletedCount);
    }

    @Override
    public void onItemRemoved(int globalPosition) {
        final CommentPhotoHeadModel sectionModel = presenter.getHeadModel(binding.stickyView.getStickyPostion());
        // The header button is refreshed only when the removed position equals the sticky
        // section's itemCount. Its visibility then follows select mode, and its selected state
        // follows the group.
        if (sectionModel != null && globalPosition == sectionModel.itemCount) {
            binding.stickyHeader.selectButton.setVisibility(presenter.selectable ? View.VISIBLE : View.GONE);
            binding.stickyHeader.selectButton.setSelected(sectionModel.group.selected);
        }
    }

    @Override
    public void onLoadFinished() {
        binding.recyclerView.completeLoadMore();
    }

    public LinkedHashSet<UploadPhotoBean> getSelectedUploadBeans() {
        return presenter.getSelectedUploadBeans();
    }

    public HashSet<PhotoNode> getSelectedPhotoNodes() {
        return presenter.getSelectedNodes();
    }

    /**
     * The presenter flag is set before updateSelection, so that the refresh already runs in select
     * mode. The header button shows and the first-section label hides at once.
     */
    public void enterSelectMode() {
        presenter.selectable = true;
        binding.stickyHeader.selectButton.setVisibility(View.VISIBLE);
        binding.stickyHeader.firstSectionLabel.setVisibility(View.INVISIBLE);
        presenter.updateSelection();
    }

    public void exitSelectMode() {
        presenter.selectable = false;
        // Selections are cleared after the flag is already false, and the header button is reset
        // to unselected.
        presenter.clearSelection();
        binding.stickyHeader.selectButton.setVisibility(View.GONE);
        binding.stickyHeader.selectButton.setSelected(false);
        // Since selectable was just set to false, the label shows only when the sticky position
        // minus the header count is 0. For example, one header and sticky position 1 gives 0, so
        // the label shows.
        binding.stickyHeader.firstSectionLabel.setVisibility(presenter.selectable || binding.stickyView.getStickyPostion() - presenter.getAdapter().getHeaders().size() != 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isSelectMode() {
        return presenter.selectable;
    }
}
