/*
 * Shows the current user's signals as a horizontal strip of cards loaded from SingleCommentFeedApi
 * for the USER_ID preference. initViews binds the views; initData then sets up the RecyclerView,
 * wires the text and arrow clicks to onClick, starts the first load and subscribes to removal
 * events. Each load rebuilds the shared items list and hands it to the adapter. Removal events
 * take matching cards out of the adapter by guid. The load repeats whenever the fragment is shown
 * again after being hidden.
 */
package com.business.user.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.activity.MySignalActivity;
import com.business.drifting_bottle.callback.VarargsCallback;
import com.business.user.R;
import com.business.drifting_bottle.model.SignalItemModel;
import com.business.user.adaptermodel.SignalDynamicMoreModel;
import com.business.user.bean.api.SingleCommentFeedApi;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.decoration.LinearPaddingItemDecoration;
import com.component.ui.fragment.BaseFragment;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SignalDynamicFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView moreText;
    private ImageView arrowIcon;
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    /**
     * Models handed to the adapter. Each response rebuilds this list from scratch, and
     * removeSignals scans it to find cards by guid.
     */
    private List<CementModel<?>> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_signal_dynamic;
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearPaddingItemDecoration(0, 0, 10));
        recyclerView.setAdapter(adapter);

        // The text and the arrow both route to this fragment's onClick, so they open the same
        // screen.
        moreText.setOnClickListener(new MoreClickListener(this));
        arrowIcon.setOnClickListener(new ArrowClickListener(this));
        loadSignals();

        // Removal events are tied to the activity's lifecycle, and each one carries the guids of
        // the signals to drop from the strip.
        ObserverFacade.registerWithLifecycle(getActivity(), new VarargsCallback() {
            @Override
            public void onResult(String... signalIds) {
                removeSignals(signalIds);
            }
        });
    }

    /**
     * For each id, finds the first SignalItemModel in items whose guid matches, removes it from
     * the adapter and moves on to the next id. Other model types, such as the trailing more card,
     * are skipped, and an id with no match changes nothing.
     */
    private void removeSignals(String[] signalIds) {
        for (String signalId : signalIds) {
            for (CementModel<?> model : items) {
                if (!(model instanceof SignalItemModel)) {
                    continue;
                }
                if (TextUtils.equals(signalId, ((SignalItemModel) model).getGuid())) {
                    adapter.removeModel(model);
                    break;
                }
            }
        }
    }

    @Override
    public void initViews() {
        // initData dereferences these three fields, so they must be bound before it runs.
        recyclerView = (RecyclerView) getView().findViewById(R.id.signal_group_rv);
        moreText = (TextView) getView().findViewById(R.id.more_tv);
        arrowIcon = (ImageView) getView().findViewById(R.id.arrow_right_ig);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the fragment becomes visible again, so the strip is current whenever
        // it is shown.
        if (!hidden) {
            loadSignals();
        }
    }

    private void loadSignals() {
        SingleCommentFeedApi.fetchData(PreferenceHelper.getInstance().getString("USER_ID")
                , new ResultCallback<Integer, SingleCommentFeedApi>() {
                    @Override
                    public void result(Integer status, SingleCommentFeedApi o1) {
                        handleResponse(status, o1);
                    }

                    public void handleResponse(Integer call, SingleCommentFeedApi response) {
                        // 只有满足 signals.length > 6 时才显示 “更多” 和右箭头
                        if (response.data.signals.length > 6) {
                            moreText.setVisibility(View.VISIBLE);
                            arrowIcon.setVisibility(View.VISIBLE);
                        } else {
                            moreText.setVisibility(View.GONE);
                            arrowIcon.setVisibility(View.GONE);
                        }

                        if (getView() == null) {
                            return;
                        }

                        // An empty response hides the whole fragment view instead of showing an
                        // empty strip.
                        getView().setVisibility(response.data.signals.length == 0 ? View.GONE : View.VISIBLE);
                        items.clear();
                        // At most ten cards are built because the loop stops when i reaches 10; a
                        // response with 14 signals yields models for indices 0 to 9 only.
                        for (int i = 0; i < response.data.signals.length; i++) {
                            if (i == 10) {
                                break;
                            }
                            SignalItemModel dynamicModel = new SignalItemModel(response.data.signals[i]);
                            dynamicModel.setActivity(getActivity());
                            items.add(dynamicModel);
                        }

                        // A trailing more card carrying the total is added once total reaches 11.
                        // For example, total 25 gives ten signal cards plus one more card, while
                        // total 10 adds none.
                        if (response.data.total >= 11) {
                            items.add(new SignalDynamicMoreModel(response.data.total));
                        }

                        // Replaces the adapter's models with the freshly built list.
                        adapter.setModels(items);
                    }
                });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Opens MySignalActivity with argument 0, whichever view was clicked.
        ActivityStarter.startActivity(MySignalActivity.newIntent(0));
    }
}
