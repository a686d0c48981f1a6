/*
 * Shows a vertical list of photos for a given type and relation id, leaving loading and the
 * adapter to a ChoosePhotosPresenter. newInstance packs both values into the arguments bundle.
 * initView reads them back, attaches the presenter's adapter to the RecyclerView and then asks the
 * presenter to load. onDestroy releases the presenter.
 */
package com.zenmerex.PhotoX.sharephotos.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;

import com.component.ui.fragment.BaseBindFragment;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ChoosePhotosBinding2;
import com.zenmerex.PhotoX.sharephotos.activity.ChoosePhotosActivity;
import com.zenmerex.PhotoX.sharephotos.presenter.ChoosePhotosPresenter;
import com.zenmerex.PhotoX.sharephotos.view.ChoosePhotosView;

public class ChoosePhotosFragment extends BaseBindFragment<ChoosePhotosBinding2> implements ChoosePhotosView {

    private ChoosePhotosPresenter presenter;
    private int type;
    private String relationId;

    /**
     * Create the fragment through this factory: initView reads the arguments bundle
     * unconditionally, and getArguments returns null when no bundle was set.
     */
    public static Fragment newInstance(int type, String relationId) {
        ChoosePhotosFragment fragment = new ChoosePhotosFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("key_type", type);
        bundle.putString("key_relation_id", relationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_photos;
    }

    @Override
    public void initView() {
        type=getArguments().getInt("key_type");
        relationId=getArguments().getString("key_relation_id");

        presenter = new ChoosePhotosPresenter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached before loadData so that whatever the presenter feeds into it has
        // a list to appear in.
        binding.recyclerView.setAdapter(presenter.getAdapter());
        presenter.loadData(type,relationId);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.release();
    }

    @Override
    public ChoosePhotosActivity getHostActivity() {
        // The cast requires the host to be a ChoosePhotosActivity; any other host throws
        // ClassCastException.
        return (ChoosePhotosActivity) getActivity();
    }
}
