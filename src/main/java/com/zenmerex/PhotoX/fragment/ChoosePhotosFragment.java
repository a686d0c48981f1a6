/*
 * Shows a photo grid for picking photos, with a ClusterPhotoPresenter owning the adapter and the
 * loading work. newInstance stores the select type and relation id as arguments, and initListeners
 * reads them back and builds the presenter. It then wires the presenter's adapter into the
 * recycler view and asks the presenter to load. onDestroy releases the presenter, and the host
 * interface hands the presenter the enclosing ChoosePhotosActivity.
 */
package com.zenmerex.PhotoX.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.component.ui.fragment.BaseBindFragment;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.ClusterPhotoPresenter;
import com.zenmerex.PhotoX.activity.ChoosePhotosActivity;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.databinding.ChoosePhotoBinding2;
import com.zenmerex.PhotoX.weights.ChoosePhotosHost;

public class ChoosePhotosFragment extends BaseBindFragment<ChoosePhotoBinding2> implements ChoosePhotosHost {
    private int selectType;
    private String relationId;
    private ClusterPhotoPresenter presenter;

    /**
     * The argument keys written here must match the ones read in initListeners.
     */
    public static Fragment newInstance(int selectType, String relationId) {
        ChoosePhotosFragment fragment = new ChoosePhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", selectType);
        bundle.putString("key_relation_id", relationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // This assumes the fragment was built through newInstance, because getArguments() is null
        // when no arguments were set.
        this.selectType = this.getArguments().getInt("key_type");
        this.relationId = this.getArguments().getString("key_relation_id");
        // The presenter is created before either adapter call below, since the layout manager and
        // the recycler view both take its adapter.
        presenter = new ClusterPhotoPresenter(this);
        this.binding.recyclerView.setLayoutManager(CommentPhotoImgModel.createLayoutManager(this.getActivity(), presenter.getAdapter(), 4));
        this.binding.recyclerView.setAdapter(this.presenter.getAdapter());
        // Loading starts only after the adapter is attached, so the results land in a list that is
        // already visible.
        this.presenter.load(this.selectType, this.relationId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is set only in initListeners, so this needs that method to have run.
        this.presenter.release();
    }

    @Override
    public ChoosePhotosActivity getChoosePhotosActivity() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        return (ChoosePhotosActivity)this.getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_photos;
    }
}
