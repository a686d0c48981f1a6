/*
 * Drives a list of face clusters: cluster nodes are read from the cluster database, turned into
 * list models with the self cluster first and the rest in sorted order, and at most twenty of them
 * go to the adapter, with a header row and, past twenty, a footer. Scan, cluster, relation and
 * removal callbacks registered in the constructor either reload the whole list or drop one row, on
 * the main thread. AlbumScanListener and the tasks it posts read and write this presenter's
 * package-visible fields to show scan progress. A scroll listener and a touch listener share
 * scrollY and a few flags to show or hide the header when it is pulled past half of a 90 dp
 * threshold, with a short vibration.
 */
package com.zenmerex.PhotoX.activity.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import android.app.Service;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.component.ui.activity.BaseActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.callback.FaceCallback;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.RelationHandler;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.MoreAlbumListActivity;
import com.zenmerex.PhotoX.adaptermodel.AlbumEmptyModel;
import com.zenmerex.PhotoX.adaptermodel.AlbumItemFooterModel;
import com.zenmerex.PhotoX.adaptermodel.AlbumItemHeader1Model;
import com.zenmerex.PhotoX.adaptermodel.AlbumItemModel;
import com.zenmerex.PhotoX.adaptermodel.AlbumNoScanningEmptyModel;
import com.zenmerex.PhotoX.base.callback.VoidCallback;
import com.zenmerex.PhotoX.callbacks.ListHost;
import com.zenmerex.PhotoX.callbacks.PhotoPickView;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumPresenter
    implements AlbumNoScanningEmptyModel.ScanCallback, ListHost {

  /**
   * Host view; its context is cast to BaseActivity in setupListeners, so it must come from such an
   * activity.
   */
  PhotoPickView view;
  AlbumEmptyModel emptyModel;
  private EmptyViewItemModel emptyMessageModel = new EmptyViewItemModel();
  AlbumItemHeader1Model headerModel = new AlbumItemHeader1Model();
  private AlbumItemFooterModel footerModel = new AlbumItemFooterModel();
  private ClusterNode selfNode;
  /**
   * Every cluster loaded so far, keyed by the cluster id as a string; showClusters merges into it
   * and clusterRemove deletes from it, and while it is non-empty clusterListener skips its reload.
   */
  private ConcurrentHashMap<String, ClusterNode> clusterNodes = new ConcurrentHashMap<>();
  /**
   * Full model list from the last buildItems call, replaced as a whole on each load; only the
   * first twenty reach the adapter, and ProgressUpdateTask reads its size.
   */
  ArrayList<CementModel<?>> items = new ArrayList<>();
  boolean scanFinished;
  /**
   * Written by AlbumScanListener on the scan callback's thread and read on the main thread for the
   * pause text.
   */
  volatile int processedCount;
  private ClusterHandler clusterHandler = HandlerFactory.fetchClusterHandler();
  // key : clusterId
  private Map<String, Pair<CementModel<?>, ClusterNode>> pairsByClusterId = new HashMap<>();
  private boolean scrollEnabled = true;

  Vibrator vibrator;
  /**
   * Pull distance in pixels; half of it is the point where the header flips between shown and
   * hidden, e.g. 90 dp at density 2 gives 180 px and a flip point of 90 px.
   */
  private int swipeThreshold = ScreenUtils.dpToPx(90.0F);
  /**
   * Bottom edge in pixels of the header row while it is the first visible row, otherwise 0; set in
   * onScrolled and read by both list listeners.
   */
  int scrollY;
  boolean headerVisible = false;
  boolean dragging;
  boolean settling;
  /**
   * Keeps the header toggle and vibration to once per gesture; cleared on finger up, cancel and
   * scroll idle.
   */
  boolean vibrated = false;
  /**
   * Formats progress with one decimal, e.g. 33.333 becomes "33.3".
   */
  DecimalFormat percentFormat = new DecimalFormat("0.0");
  /**
   * Set once by the first ProgressUpdateTask, so the switch to the progress empty view happens
   * once.
   */
  boolean scanStarted = false;

  SimpleCementAdapter adapter;

  /**
   * Built during field setup with this presenter; the listener only keeps the reference, so
   * nothing here runs before the constructor finishes.
   */
  private ScanHandler.ScanPhotoListener scanListener = new AlbumScanListener(this);

  private ClusterHandler.ClusterListener clusterListener = new ClusterHandler.ClusterListener() {
    @Override
    public void onClusterResult(final List<ClusterNode> clusterNodes) {
      // Once clusters are loaded, new cluster results do not reload the list.
      if (AlbumPresenter.this.clusterNodes.size() > 0) {
        return;
      }
      reloadClusters(true, true);
    }
  };

  private ClusterHandler.ClusterChangeListener clusterChangeListener = new ClusterHandler.ClusterChangeListener() {
    @Override
    public void clusterChange(final List<ClusterDB> clusters, final ClusterDB changeNode) {
      MDLog.i("tag_album_cl_presenter",
          "cluster change , changeNode:" + changeNode + "|| list size :" + (clusters == null ? "null" : clusters.size()));
      // A null change, or a null or empty list, ends the call after logging.
      if (clusters == null
          || changeNode == null
          || clusters.size() == 0) {
        return;
      }

      for (ClusterDB clusterDB : clusters) {
        if (clusterDB == null) {
          continue;
        }
        if (clusterDB.cluster_id == changeNode.cluster_id) {
          break;
        }
      }
    }
  };

  /**
   * Any relation match result reloads the whole list.
   */
  private RelationHandler.RelationMatchListener relationListener = new RelationHandler.RelationMatchListener() {
    @Override
    public void onResult(final List<ClusterNode> srcClusters, final List<ClusterNode> dstClusters, List<RelationNode> relationNodes) {
      Log.e("tag_album_cl_presenter", "onResult: ");
      reloadClusters(true, true);
    }
  };

  private ClusterHandler.ClusterRemoveListener clusterRemoveListener = new ClusterHandler.ClusterRemoveListener() {
    @Override
    public void clusterRemove(final String removeClusterId) {
      // Posted to the main thread because it changes items and the adapter; the id is dropped from
      // clusterNodes even when no row exists for it.
      MainThreadTasks.post(new Runnable() {
        @Override
        public void run() {
          clusterNodes.remove(removeClusterId);
          Pair<CementModel<?>, ClusterNode> pair = pairsByClusterId.get(removeClusterId);
          if (pair == null) {return;}
          items.remove(pair.first);
          // The list is sliced again, so after a removal the 21st item moves up into view.
          adapter.updateDataList(shownItems());
          adapter.notifyDataSetChanged();
        }
      });
    }
  };

  /**
   * The vibrator is fetched before setupListeners because the touch listener vibrates on header
   * toggles.
   */
  public AlbumPresenter(PhotoPickView view) {
    this.view = view;
    vibrator = (Vibrator) this.view.getContext().getSystemService(Service.VIBRATOR_SERVICE);
    setupListeners();
  }

  private void setupListeners() {
    // The adapter is built before any listener is registered, since listener callbacks call into
    // it.
    initAdapter();
    initItemClick();
    ObserverFacade.registerAll(new Object[]{
        clusterListener, scanListener, relationListener, clusterRemoveListener, clusterChangeListener});
    // Scan controller bound to the activity lifecycle: start clears the pause flag, restarts the
    // empty-view animation, disables the view and shows the picker; pause shows the paused text
    // with processedCount and enables the view again.
    ObserverFacade.registerWithLifecycle((BaseActivity) view.getContext(),
        new ScanHandler.Controller() {
          @Override
          public void start() {
            headerModel.setPaused(false);

            if (emptyModel != null) {
              emptyModel.restartAnimationDelayed();
            }
            if (view != null) {
              view.setEnabled(false);
              view.showPicker();
            }
          }

          @Override
          public void pause() {
            headerModel.setPaused(true);
            if (emptyModel != null) {
              emptyModel.updateText("暂停,已整理" + processedCount + "张");
            }
            if (view != null) {
              view.setEnabled(true);
            }
          }

          @Override
          public void stop() {
            Log.e("tag_album_cl_presenter", "stop: ");
          }
        });
    ObserverFacade.registerWithLifecycle((BaseActivity) view.getContext(),
        new FaceCallback() {
          @Override
          public void onFaceFound(String clusterId, FaceNode faceNode) {
            // Finds the first AlbumItemModel whose cluster id, as a string, equals the callback's
            // id, e.g. a node id 42 matches "42", then stops.
            for (CementModel<?> item : items) {
              if (!(item instanceof AlbumItemModel)) {
                continue;
              }
              AlbumItemModel model = (AlbumItemModel) item;
              if (!TextUtils.equals(clusterId, model.getClusterNode().getClusterId() + "")) {
                continue;
              }

              // If the cluster is not stored yet, the item is left as it is. The map entry is
              // replaced so it holds the new node.
              ClusterDB clusterDB = ClusterDB.queryByClusterID(clusterId);
              if (clusterDB == null) {
                break;
              }
              ClusterNode clusterNode = clusterDB.parse();
              model.setClusterNode(clusterNode);
              pairsByClusterId.put(String.valueOf(clusterNode.getClusterId()),
                  new Pair<CementModel<?>, ClusterNode>(model, clusterNode));
              adapter.notifyModelChanged(model);
              break;
            }
          }

          @Override
          public void onImageScanned(String imagePath) {
            // An empty or null path fires no VoidCallback.
            if (!TextUtils.isEmpty(imagePath)) {
              ObserverFacade.get(VoidCallback.class).call();
            }
          }
        });
  }

  private void initAdapter() {
    adapter = new SimpleCementAdapter();

    emptyModel = new AlbumEmptyModel();
    // The stored flag picks the empty view: true shows the scan-progress model, false shows the
    // no-scanning model, which calls back into onScanRequested.
    boolean isStartScan = PreferenceHelper.getInstance()
        .getBoolean("key_click_start_scan", false);
    if (isStartScan) {
      adapter.setEmptyViewModel(emptyModel);
    } else {
      adapter.setEmptyViewModel(new AlbumNoScanningEmptyModel(this));
    }
    adapter.checkEmptyView();
  }

  /** The rows the adapter shows: the first 20 items at most. */
  private List<CementModel<?>> shownItems() {
    // subList returns a view backed by items, not a copy; with 35 items it covers indexes 0 to 19,
    // with 5 items all of them.
    return items.subList(0, Math.min(20, items.size()));
  }

  private void initItemClick() {
    adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
      @Override
      public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position,
          @NonNull CementModel<?> model) {
        // Only footer clicks are handled; other rows fall through with no action.
        if (model instanceof AlbumItemFooterModel) {
          if (items == null || items.size() == 0) {
            return;
          }
          List<CementModel<?>> clusterDBS = shownItems();
          List<String> uuids = new ArrayList<>();
          // Each shown item is an AlbumItemModel because buildItems adds nothing else, so the cast
          // holds; the uuids of the shown rows go to the more-albums screen.
          for (CementModel<?> item : clusterDBS) {
            AlbumItemModel albumItemModel = (AlbumItemModel) item;
            uuids.add(albumItemModel.getClusterNode().getUuid());
          }
          MoreAlbumListActivity.start(AlbumPresenter.this.view.getContext(), uuids);
        }
      }
    });
  }

  @Override
  public void refreshAll() {
    ScanInfo scanInfo = new ScanInfo();
    boolean quickScan = scanInfo.isQuickScan();

    updateHeader(scanInfo);
    if (quickScan) {
      scanFinished = scanInfo.isQuickScanFinish();
      headerModel.setState(scanFinished, quickScan);
    } else {
      scanFinished = scanInfo.isLowScanFinish();
      headerModel.setState(scanFinished, quickScan);
    }
    this.view.showText(
        headerModel.getProgressText(scanInfo.processTotalPhotoCpunt(), scanInfo.processPhotoCount(), quickScan));
    loadClusters();
  }

  private void updateHeader(ScanInfo scanInfo) {
    // Header gets the first photo path plus total and processed counts, mode and pause flag.
    headerModel.setData(getAlbumDir(),
        scanInfo.processTotalPhotoCpunt(),
        scanInfo.processPhotoCount(),
        scanInfo.isQuickScan(),
        scanInfo.isPause());
  }

  /**
   * Builds a new list: the self cluster comes first, taken from its stored row by UUID when one
   * exists, else from the handler's node; the rest follow in ClusterNode's natural order. Entries
   * in pairsByClusterId are replaced per id, not cleared, so ids from earlier builds keep their
   * old pairs.
   */
  private ArrayList<CementModel<?>> buildItems(ConcurrentHashMap<String, ClusterNode> list) {
    ArrayList<CementModel<?>> items = new ArrayList<>();

    if (clusterHandler.getSelfClusterNode() != null) {
      ClusterDB selfClusterDB = ClusterDB.queryByUUID(clusterHandler.getSelfClusterNode().getUuid());
      if (selfClusterDB == null) {
        selfNode = clusterHandler.getSelfClusterNode();
      } else {
        selfNode = selfClusterDB.parse();
      }
      // The self row is the only one built with the extra constructor argument.
      AlbumItemModel model = new AlbumItemModel(selfNode, 3);
      items.add(model);
      pairsByClusterId.put(String.valueOf(selfNode.getClusterId()),
          new Pair<CementModel<?>, ClusterNode>(model, selfNode));
    }

    List<ClusterNode> sortedClusters = new ArrayList<>();
    sortedClusters.addAll(list.values());
    Collections.sort(sortedClusters);

    List<CementModel<?>> cementModels = new ArrayList<>();
    List<ClusterNode> clusterNodeList = new ArrayList<>();
    for (ClusterNode cluster : sortedClusters) {
      clusterNodeList.add(cluster);
    }
    for (ClusterNode clusterDB : clusterNodeList) {

      // Skips the self cluster by UUID so it is not listed twice.
      if (clusterHandler.getSelfClusterNode() != null
          && TextUtils.equals(clusterHandler.getSelfClusterNode().getUuid(),
          clusterDB.getUuid())) {
        continue;
      }

      AlbumItemModel model = new AlbumItemModel(clusterDB);
      items.add(model);
      pairsByClusterId.put(String.valueOf(clusterDB.getClusterId()),
          new Pair<CementModel<?>, ClusterNode>(model, clusterDB));
    }

    return items;
  }

  private void showClusters(List<ClusterNode> list) {
    // An empty result returns before touching the adapter, so rows already shown stay as they are.
    if (list.size() == 0) return;
    view.getContext();
    for (ClusterNode clusterDB : list) {
      Log.e("tag_album_cl_presenter", "uploadListview: cluster Id: "
          + clusterDB.getClusterId()
          + " face size: "
          + clusterDB.getIncludeFaceId().length);
      // New nodes replace older ones with the same id; the list is then rebuilt from the whole
      // map, not just from this result.
      clusterNodes.put(String.valueOf(clusterDB.getClusterId()), clusterDB);
    }

    this.items = buildItems(clusterNodes);
    int size = this.items.size();
    if (this.items.size() == 0) {
      emptyMessageModel.setDefaultText("暂无内容~");
      emptyMessageModel.setIconRes(R.drawable.icon_empty);
    } else {
      // Header and footer are each added only once, when the adapter has none yet.
      if (adapter.getHeaders().size() == 0) {
        adapter.addHeader(headerModel);
      }
    }
    adapter.checkEmptyView();
    if (this.items.size() > 0) adapter.updateDataList(shownItems());
    // The footer appears only past twenty items, e.g. 25 items show 20 rows plus the footer.
    if (size > 20 && adapter.getFooters().size() == 0) adapter.addFooter(footerModel);
    view.setHeaderVisible(headerVisible);
  }

  @Override
  public SimpleCementAdapter getListAdapter() {return adapter;}

  @Override
  public void onListReady() {
    if (clusterListener != null) {
      ObserverFacade.unregister(clusterListener);
    }
    ObserverFacade.unregister(relationListener);
    MainThreadPoster.removeCallbacksAndMessages("tag_album_cl_presenter");
    if (clusterChangeListener != null) {
      ObserverFacade.unregister(clusterChangeListener);
    }
    ObserverFacade.unregisterAll(new Object[]{clusterListener, scanListener, relationListener,
        clusterRemoveListener, clusterChangeListener});
  }

  @Override
  public RecyclerView.OnScrollListener getScrollListener() {
    return new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        if (scrollEnabled) {
          // scrollY is the header's bottom edge only while the header is the first visible row;
          // any other position sets it to 0.
          if (position == 0 && adapter.getHeaders().size() != 0) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            int bottom = view.getBottom();
            scrollY = bottom;
          } else {
            scrollY = 0;
          }
        } else {
          scrollY = 0;
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is the idle scroll state; the header is then either hidden at scrollY or shown one
        // threshold higher, e.g. scrollY 120 with a 180 px threshold and the header shown gives
        // showIndex(-60).
        if (newState == 0) {
          vibrated = false;
          if (!dragging) {
            headerVisible = false;
            view.showIndex(scrollY);
          }
          if (settling) {
            // While settling, the header stays shown only if it already was and the pull is still
            // past half the threshold.
            if (headerVisible && scrollY > swipeThreshold / 2) {
              headerVisible = true;
              view.showIndex(scrollY - swipeThreshold);
            } else {
              headerVisible = false;
              view.showIndex(scrollY);
            }
          }
        }
      }
    };
  }

  @Override
  public RecyclerView.OnItemTouchListener getTouchListener() {
    return new RecyclerView.OnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // With no header row there is nothing to pull, so touches are never intercepted.
        if (adapter.getHeaders().size() == 0) {
          return false;
        }
        switch (event.getAction()) {
          case MotionEvent.ACTION_MOVE:
            // A move with a non-zero scrollY is a header pull; crossing half the threshold in
            // either direction flips headerVisible once per gesture, tells the view the new offset
            // and vibrates for 7 ms.
            if (scrollY != 0) {
              dragging = true;
              settling = false;
              if (headerVisible) {
                if (!vibrated
                    && scrollY <= swipeThreshold / 2) {
                  vibrated = true;
                  headerVisible = false;
                  view.onItemChanged(scrollY);
                  vibrator.vibrate(7);
                  // Returning true makes RecyclerView pass the rest of the gesture to onTouchEvent
                  // below, which does nothing.
                  return true;
                }
              } else {
                if (!vibrated
                    && scrollY > swipeThreshold / 2) {
                  headerVisible = true;
                  vibrated = true;
                  view.onItemChanged(scrollY - swipeThreshold);
                  vibrator.vibrate(7);
                  headerModel.refreshProgress();
                  return true;
                }
              }
            } else {
              //to cancel
              headerVisible = false;
              dragging = false;
            }
            break;
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            vibrated = false;
            // A release with the header partly pulled marks settling, so the idle handler in the
            // scroll listener picks the final header position.
            if (scrollY != 0) {

              dragging = true;
              settling = true;
            } else {
              //to cancel
              headerVisible = false;
              dragging = false;
              settling = false;
            }
            break;
          default:
            break;
        }
        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

      }
    };
  }

  @Override
  public void setScrollable(boolean scrollable) {
    // The argument goes into headerVisible, which both list listeners read and write.
    headerVisible = scrollable;
  }

  private void loadClusters() {
    Flowable.just(1).map(new Function<Integer, List<ClusterNode>>() {
      @Override
      public List<ClusterNode> apply(Integer integer) throws Exception {
        // A null query result becomes an empty list, which showClusters then ignores.
        List<ClusterNode> list = ClusterDB.queryAllClusterNode();
        if (list == null) list = new ArrayList<>();
        return list;
      }
    }).compose(SchedulerTransformers.<List<ClusterNode>>applySchedulers()).subscribe(new Consumer<List<ClusterNode>>() {
      @Override
      public void accept(List<ClusterNode> clusterNodes) throws Exception {
        showClusters(clusterNodes);
      }
    });
  }

  final void reloadClusters(final boolean reload, boolean delay) {
    // Queued on MainThreadPoster; nothing is loaded when reload is false.
    MainThreadPoster.post(new Runnable() {
      @Override
      public void run() {
        if (reload) {
          loadClusters();
        }
      }
    });
  }

  final void startSlowScan() {
    // Starts the slow scan, then removes the header row and syncs the view's header flag;
    // ScanFinishTask calls this after a quick scan.
    HandlerFactory.fetchSlowSacnHandler().fetchController().start();
    adapter.removeHeader(headerModel);
    view.setHeaderVisible(headerVisible);
  }

  @Override
  public void onScanRequested() {
    // Called from the no-scanning empty view; the progress empty model is created if missing and
    // shown in its place.
    if (emptyModel == null) {
      emptyModel = new AlbumEmptyModel();
    }
    adapter.setEmptyViewModel(emptyModel);
    adapter.checkEmptyView();
  }

  final String getAlbumDir() {
    // Path of the first photo, shown in the header.
    return PhotoUtils.getFirstPhotoPath();
  }
}
