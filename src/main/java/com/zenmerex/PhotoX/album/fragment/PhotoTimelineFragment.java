/*
 * Shows the photo timeline in a RecyclerView driven by a TimelinePresenter, with a sticky date
 * header, a date slider and select-all handling for the node under the header. initViews builds
 * the presenter first. It then wires the list at once when the storage permissions are held, or
 * waits for a PermissionCallback result on the EventBus. The sticky view reports adapter
 * positions, and each use subtracts the adapter's item count to get the presenter's node index.
 * The host activity must be a HomePageActivity, because the title count and selection mode are
 * pushed to it by a cast.
 */
package com.zenmerex.PhotoX.album.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.fragment.BaseBindFragment;
import com.component.util.EventBus;
import com.component.util.PermissionUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.AlbumPresenter3;
import com.zenmerex.PhotoX.album.presenter.TimelinePresenter;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.base.callback.PermissionCallback;
import com.zenmerex.PhotoX.databinding.PhotoTimelineBinding;
import com.zenmerex.PhotoX.gui.activity.HomePageActivity;
import com.component.ui.weights.StickyView;

import java.util.LinkedHashSet;

public class PhotoTimelineFragment extends BaseBindFragment<PhotoTimelineBinding> implements TimelineView {
    private AlbumPresenter3 presenter;
    /**
     * Request code handed to PermissionUtil when requestPermissionClickListener starts the
     * permission request.
     */
    private static int requestCode = 10;
    /**
     * Storage read and write permissions; hasPermissions needs every one of them granted before
     * the timeline is wired with its sticky header.
     */
    private static String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_time_line;
    }

    @Override
    public void initViews() {
        // The presenter must exist before either branch below, since setupRecyclerView and
        // permissionListener both ask it for the adapter.
        this.presenter = new TimelinePresenter(this);

        if (hasPermissions(permissions))
        {
            setupRecyclerView();
        }
        else
        {
            // Without permission the list stays unwired until permissionListener hears a result;
            // onDestroy removes it again.
            EventBus.register(permissionListener);
        }

        binding.stickyHeader.selectAll.setOnClickListener(selectAllClickListener);

        // The slider is tied to the same RecyclerView, so setItemSelected and the sticky listener
        // can update it by position.
        binding.dateSlider.setRecycleview(binding.recyclerView);
    }

    /**
     * Runs when a permission result is dispatched through the EventBus. A pass, or a denial after
     * which the permissions turn out to be granted, gets the full setup. Otherwise the list gets
     * its adapter and loadPhotos is called, but the sticky header and its listener are left
     * unwired.
     */
    private PermissionCallback permissionListener = new PermissionCallback() {
        @Override
        public void onPermissionResult(boolean passed) {
            if (passed) {
                setupRecyclerView();
            }else {
                if(hasPermissions(permissions)) {
                    setupRecyclerView();
                }else if (hasPermissions(permissions)){
                    setupRecyclerView();
                }else {
                    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    binding.recyclerView.setAdapter(presenter.getAdapter());
                    presenter.loadPhotos();
                }
            }
        }
    };

    /**
     * Gives the list a vertical layout and the presenter's adapter, turns off presenter loading
     * and binds the sticky header to scroll positions; presenter must already be set.
     */
    private void setupRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(presenter.getAdapter());
        presenter.setLoadingEnabled(false);
        binding.stickyView.setRecycleView(binding.recyclerView);
        binding.stickyView.setOnStickyViewListener(new StickyView.OnStickyPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // Converts the adapter position to a node index; for example, with 2 entries in
                // the adapter's item list and a sticky position of 5, node 3 is shown.
                position -= presenter.getAdapter().getItems().size();

                PhotoNodesBean node = presenter.getNode(position);
                // A negative index or a missing node hides the header and skips the rest, so node
                // is never null below.
                if(position >= 0 && node!=null){
                    binding.stickyView.setVisibility(View.VISIBLE);
                }else{
                    binding.stickyView.setVisibility(View.GONE);
                    return;
                }
                binding.stickyHeader.dateText.setText(node.date);
                binding.stickyHeader.selectAll.setVisibility(presenter.isEditable() ? View.VISIBLE : View.GONE);
                binding.stickyHeader.selectAll.setSelected(node.isSelectAll);
                // The top tip shows only on the first node outside edit mode; INVISIBLE keeps its
                // space in the layout.
                binding.stickyHeader.topTip.setVisibility(presenter.isEditable() || position != 0 ? View.INVISIBLE : View.VISIBLE);

                binding.dateSlider.setDate(node.timeStamp);
            }
        });
    }

    public void enterEditMode() {
        this.presenter.setEditable(true);
    }

    /**
     * Returns whether all given permissions are granted; always true below API 23.
     */
    public boolean hasPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Stops at the first denied permission; an empty array gives true.
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(
                        getContext(), permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to PermissionUtil, passing this fragment both as the requester
        // and as the callback object.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionRetry(int requestCode) {
        // Reports a passed result through the EventBus instance for PermissionCallback;
        // permissionListener, registered in initViews, treats that as a pass.
        EventBus.getInstance(PermissionCallback.class).onPermissionResult(true);
    }

    private View.OnClickListener requestPermissionClickListener = new View.OnClickListener()
    {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Asks PermissionUtil to request both storage permissions with requestCode 10; the
            // answer returns through onRequestPermissionsResult.
            PermissionUtil.requestPermissions(PhotoTimelineFragment.this,requestCode,PhotoTimelineFragment.this,permissions);
        }
    };

    private View.OnClickListener selectAllClickListener = new View.OnClickListener()
    {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Passes the node index under the sticky header to selectAt, using the same position
            // offset as the sticky listener.
            presenter.selectAt(binding.stickyView.getStickyPostion() - presenter.getAdapter().getItems().size());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the permission listener so later dispatches don't reach this fragment's binding
        // after it is destroyed.
        EventBus.unregister(this.permissionListener);
    }

    /**
     * Casts the host to HomePageActivity; any other host throws ClassCastException, and a null
     * activity after detach fails as well.
     */
    @Override
    public void onTitleCountChanged(int count) {
        ((HomePageActivity) getActivity()).setTitleCount(count);
    }

    /**
     * Redraws the header's select-all state only when the checked node is the one currently under
     * the sticky header.
     */
    @Override
    public void onPhotoChecked(int position) {
        if(position == binding.stickyView.getStickyPostion() - presenter.getAdapter().getItems().size()) {
            binding.stickyHeader.selectAll.setVisibility(presenter.isEditable() ? View.VISIBLE : View.GONE);
            binding.stickyHeader.selectAll.setSelected(presenter.getNode(position).isSelectAll);
        }
    }

    @Override
    public void enterSelectMode() {
        ((HomePageActivity) getActivity()).setSelectionMode(true);
    }

    @Override
    public void setItemSelected(int position, boolean isSelected) {
        binding.dateSlider.update(position, isSelected);
    }

    /**
     * Turns on selection mode rather than selecting photos: it shows the select-all button, hides
     * the tip and then calls refresh.
     */
    public void selectAll() {
        this.presenter.setSelectionMode(true);
        binding.stickyHeader.selectAll.setVisibility(View.VISIBLE);
        binding.stickyHeader.topTip.setVisibility(View.INVISIBLE);

        this.presenter.refresh();
    }

    /**
     * Leaves selection mode and resets the header. The tip follows the sticky listener's rule, so
     * it reappears only on node 0 when not editable. clearSelection runs last, after the header
     * reset.
     */
    public void exitEditMode() {
        this.presenter.setSelectionMode(false);
        binding.stickyHeader.selectAll.setVisibility(View.GONE);
        binding.stickyHeader.selectAll.setSelected(false);
        binding.stickyHeader.topTip.setVisibility(presenter.isEditable() || binding.stickyView.getStickyPostion() - presenter.getAdapter().getItems().size()!=0 ? View.INVISIBLE : View.VISIBLE);
        this.presenter.clearSelection();
    }

    /**
     * Returns the presenter's set, whose iteration follows insertion order.
     */
    public LinkedHashSet<UploadPhotoBean> getSelectedPhotos() {
        return this.presenter.getSelectedPhotos();
    }

    public void setSelectAll(boolean selected) {
        this.presenter.setAllSelected(selected);
    }

    public boolean isEditMode() {
        return this.presenter.isEditable();
    }
}
