/*
 * Shows a sliding, paged list of visitors for one user over a blurred copy of that user's photo.
 * setUser resets the list and loads the first page when the user changes. Each response appends
 * its visitors, advances offset and decides whether more pages exist, and the list's load-more
 * event fetches the next page for the current user. Responses for a user no longer shown are
 * dropped. Tapping a visitor opens that person's profile through the router, and the close icon
 * slides the panel away, after which the popup dismisses.
 */
package com.business.drifting_bottle.popup;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalVisitorListApi;
import com.business.drifting_bottle.databinding.VisitorListBinding;
import com.business.drifting_bottle.model.VisitorItemModel;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.popup.BasePopup;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.UpDownBaseView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class VisitorListPopup extends BasePopup {

    /**
     * This page size is sent with each request, and a page with fewer users than this ends paging.
     */
    private final int pageSize = 30;
    /**
     * The same list is handed to the adapter on every update and grows page by page until setUser
     * clears it.
     */
    private List<CementModel<?>> visitors = new ArrayList<>();
    private VisitorListBinding binding;
    private SimpleCementAdapter adapter;
    /**
     * Counts the visitors received so far for userId; it is sent as the start of the next page.
     */
    private int offset = 0;
    private String userId;
    private VisitorsLoadListener listener;

    public VisitorListPopup(Activity activity) {
        super(activity);
        // binding is read right after super(activity), so this relies on initView having bound it
        // during construction.
        binding.upDownView.setMaskColor(activity.getResources().getColor(R.color.transparent));
        binding.upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });

        binding.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                binding.upDownView.hide();
            }
        });

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.rootLayout.getLayoutParams();
        // Pushes the panel down to start halfway. Example: a 1921 px tall screen gives 960.5, and
        // the cast truncates it to a 960 px top margin.
        lp.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.5f);
        binding.rootLayout.setLayoutParams(lp);
        initList(activity);
    }

    private void initList(Activity activity) {
        adapter = new SimpleCementAdapter();
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> item) {
                if (item instanceof VisitorItemModel) {
                    VisitorItemModel model = ((VisitorItemModel) item);
                    GotoActivityProvider routerMeet = MeetRouter.fetchRouter(GotoActivityProvider.class);
                    routerMeet.skipPersonInfo(model.visitor.uid);
                }
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reads the field, so paging continues for whichever user is current at that
                // moment.
                loadVisitors(userId);
            }
        });
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_signal_visitor_pop, null);
        binding = (VisitorListBinding) DataBindingUtil.bind(contentView);
    }

    @Override
    public void onPopDismiss() {
        // Hides the slide view at once, without the animated hide used by the close icon.
        binding.upDownView.hideImmediately();
    }

    public void setUser(String currentUserId, String avatarUrl) {
        // Nothing happens for the same user, so reopening keeps the loaded pages. clearUser forces
        // a reload on the next call.
        if (!TextUtils.equals(userId, currentUserId)) {
            loadAvatar(avatarUrl);
            binding.visitorNumText.setText("");
            this.userId = currentUserId;
            // The reset happens before the request, so the first page starts at offset zero and
            // the old user's items are gone.
            offset = 0;
            visitors.clear();
            adapter.updateDataList(visitors);
            adapter.setHasMore(false);
            loadVisitors(currentUserId);
        }
    }

    public void clearUser() {
        userId = null;
    }

    private void loadAvatar(String userPhoto) {
        // Cleared first so the previous user's blurred photo is not shown while the new one loads.
        binding.blurImage.setImageDrawable(null);// 先清除一下之前的图片
        ImageLoader.loadBlurredBitmap(userPhoto, binding.blurImage, 25f);
    }

    private void loadVisitors(String userId) {
        SignalVisitorListApi.post(userId, offset, pageSize, new ResultCallback<Integer, SignalVisitorListApi>() {
            @Override
            public void result(Integer object, SignalVisitorListApi customize) {
                handleResult((Integer) object, (SignalVisitorListApi) customize);
            }

            public void handleResult(Integer code, SignalVisitorListApi visitList) {

                // The parameter userId shadows the field, so this compares the user the request
                // was sent for with the one shown now.
                if (!TextUtils.equals(userId, VisitorListPopup.this.userId)) {
                    // This page belongs to a user that is no longer shown.
                    binding.recyclerView.completeLoadMore();
                    return;
                }
                if (listener != null) {
                    // total comes from the response, not from the number of items loaded so far.
                    listener.onVisitorsLoaded(userId, visitList.data.total);
                }
                binding.visitorNumText.setText("相遇便是缘分（" + visitList.data.total + "人看过）");
                visitors.addAll(toVisitorItems(visitList));
                adapter.updateDataList(visitors);
                binding.recyclerView.completeLoadMore();
            }
        }, null);
    }

    private List<CementModel<?>> toVisitorItems(SignalVisitorListApi users) {
        List<CementModel<?>> list = new ArrayList<>();
        boolean loadMore = false;
        if (null != users.data.users && users.data.users.size() > 0) {
            // Example: a full page of 30 moves offset from 0 to 30 and keeps paging on; a
            // following page of 12 moves it to 42 and turns paging off.
            offset += users.data.users.size();
            loadMore = users.data.users.size() >= pageSize;
            adapter.setHasMore(loadMore);
            for (SignalMatchResultApi.Visitors.Visitor visitor : users.data.users) {
                list.add(new VisitorItemModel(visitor));
            }
        } else {
            // A missing or empty user list leaves offset unchanged and turns paging off.
            adapter.setHasMore(loadMore);
        }
        return list;
    }

    public void show() {
        showPopup();
        // Posted so the slide-in runs after showPopup has returned.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.upDownView.show();
            }
        });
    }

    public void setOnPopListener(VisitorsLoadListener listener) {
        this.listener = listener;
    }

    public interface VisitorsLoadListener {
        /**
         * 监听访客加载数量
         */
        void onVisitorsLoaded(String myUserId, int total);
    }
}
