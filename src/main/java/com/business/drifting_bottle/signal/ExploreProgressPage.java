/*
 * Shows the searching animation while a SignalSearchController runs, and turns its outcome into
 * ExploreProgressListener calls. bindView positions and renders the layout. It then configures the
 * controller from the host's mode, the path set by setImagePath and the given image string before
 * starting it. The back button and cancelSearch stop the controller and, in mode 0, unregister the
 * picture callback that render added.
 */
package com.business.drifting_bottle.signal;

import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.databinding.ExploringBinding;
import com.business.drifting_bottle.fragment.universefragment.UniverseFeedManager;
import com.business.router.protocol.Result;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ExploreProgressPage extends DataBindingPage<ExploringBinding> {
    private String imagePath;
    private ExploreProgressListener listener;
    private Result<String> resultCallback = new Result<String>() {
        @Override
        public void result(String str) {
            showPics(str);
        }

        public void showPics(String str) {
            ExploreProgressPage.this.binding.picsDisplay.setPics(str.split(","));
        }
    };
    /**
     * Field initialisers run after the superclass constructor, so activity is already set when the
     * controller is built.
     */
    private final SignalSearchController searchController = new SignalSearchController(this.activity);

    public interface ExploreProgressListener {
        void onCancel();

        void onFailed();

        void onResult(List<SignalInfiniteApi.ImagePair> list);
    }

    public void setImagePath(String str) {
        this.imagePath = str;
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_explore_ing;
    }

    public ExploreProgressPage(ExploreHost exploreHost) {
        super(exploreHost);
        // Forwards only the list; the status and last-time values from the controller are dropped
        // here.
        this.searchController.setListener(new SignalSearchController.SearchListener() {
            @Override
            public void onResult(int i, List<SignalInfiniteApi.ImagePair> list, long j) {
                if (ExploreProgressPage.this.listener != null) {
                    ExploreProgressPage.this.listener.onResult(list);
                }
            }

            @Override
            public void onFailed() {
                if (ExploreProgressPage.this.listener != null) {
                    ExploreProgressPage.this.listener.onFailed();
                }
            }
        });
    }

    public void bindView(String str) {
        applyTopMargin(this.binding.flayoutExploring);
        render(str);
        this.binding.waveView.startWave();
        this.binding.flayoutExploring.setVisibility(View.VISIBLE);
        this.searchController.setMode(this.host.getMode());
        // imagePath becomes the controller's guid. If it is empty, or str is not an http URL, the
        // controller resolves a guid first.
        this.searchController.setGuid(this.imagePath);
        this.searchController.setImageUrl(str);
        this.searchController.start();
        this.binding.tvBackInit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // With no listener set, the back button neither cancels the search nor reports
                // anything.
                if (ExploreProgressPage.this.listener != null) {
                    ExploreProgressPage.this.cancelSearch();
                    ExploreProgressPage.this.listener.onCancel();
                }
            }
        });
    }

    @Override
    void render(String str) {
        // Uses the same split as the failure page: mode 0 registers for later pictures, and other
        // modes show str now.
        if (this.host.getMode() == 0) {
            UniverseFeedManager.getInstance().addResultCallback(this.resultCallback);
        } else {
            this.binding.picsDisplay.setPics(str);
        }
    }

    public void cancelSearch() {
        // Stops the controller's polling, then unregisters the mode 0 picture callback that render
        // added.
        if (this.searchController != null) {
            this.searchController.cancel();
        }
        if (this.host.getMode() == 0) {
            UniverseFeedManager.getInstance().removeResultCallback(this.resultCallback);
        }
    }

    public void setListener(ExploreProgressListener exploreProgressListener) {
        this.listener = exploreProgressListener;
    }
}
