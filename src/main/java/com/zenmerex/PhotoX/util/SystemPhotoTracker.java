/*
 * Caches the device's image list and reports changes to it. Observer callbacks queue tasks on the
 * single-thread executor that signal the Rx emitter, or set pendingChange while no emitter exists
 * yet. Debounce turns a burst of signals into one refreshPhotos call, which sends listeners copies
 * of the old and new lists and then replaces the static cache. requestPhotos answers from the
 * cache or queues a refresh.
 */
package com.zenmerex.PhotoX.util;

import android.annotation.SuppressLint;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.business.router.bean.PhotoNode;
import com.component.util.ObserverFacade;
import com.component.util.UiUtils;
import com.zenmerex.PhotoX.base.SystemPhotoObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

/**
 * Watches the MediaStore external images URI and reloads the photo list. It passes the old and new
 * lists to listeners on the ObserverFacade registry named by toString().
 */
public class SystemPhotoTracker implements SystemPhotoObserver.UriChangeListener
{
    /**
     * Latest listener from setListener; only the cached replies in requestPhotos use it, while
     * refreshes go to the whole registered group.
     */
    private PhotoChangeListener listener;
    private SystemPhotoObserver contentObserver;
    /**
     * Marks a change that arrived before the emitter was captured; subscribeChanges replays it
     * once.
     */
    private volatile boolean pendingChange;
    /**
     * Lets requestPhotos skip queuing another refresh while one is running; it does not lock
     * anything.
     */
    private volatile boolean refreshing;
    private Disposable disposable;
    private ExecutorService executor;
    private ObservableEmitter<Uri> emitter;
    /**
     * Static, so every instance shares one cache; all access synchronizes on the list itself.
     */
    private static List<PhotoNode> cachedNodes = new ArrayList<>();

    private static class InstanceHolder{
        public static final SystemPhotoTracker INSTANCE = new SystemPhotoTracker();
    }

    public static SystemPhotoTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so construction needs a thread that has
     * one.
     */
    public SystemPhotoTracker() {
        contentObserver = new SystemPhotoObserver(new Handler());
        executor = Executors.newSingleThreadExecutor();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        UiUtils.getContext().getContentResolver().registerContentObserver(uri, true, contentObserver);
        contentObserver.setUriListener(this::onUriChanged);
        // Subscribing on the executor keeps emitter reads and writes on one thread; a change
        // queued before this task sets pendingChange instead.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                subscribeChanges();
            }
        });
    }

    private void subscribeChanges() {
        // With no subscribeOn, this callback runs during subscribe on the executor thread.
        disposable = Observable.create((ObservableOnSubscribe<Uri>) emitter -> {
            SystemPhotoTracker.this.emitter = emitter;
            if(pendingChange)
            {
                emitter.onNext(Uri.EMPTY);
                pendingChange = false;
            }
        })
        .debounce(1500, TimeUnit.MILLISECONDS)
        .subscribe(uri -> this.refreshPhotos());
    }

    /**
     * Synchronized so that refreshes from the debounce thread and from the executor never overlap.
     */
    private synchronized void refreshPhotos() {
        refreshing = true;
        List<PhotoNode> list = PhotoUtils.reloadPhotoList();
        List<PhotoNode> oldNodes;
        synchronized (cachedNodes) {
            oldNodes = copyNodes(cachedNodes);
        }
        // Listeners get clones, so their edits cannot reach the cache; this runs before the cache
        // is replaced.
        ObserverFacade.getNamed(toString()).get(PhotoChangeListener.class)
                .onPhotosChanged(oldNodes,copyNodes(list));
        synchronized (cachedNodes) {
            cachedNodes.clear();
            cachedNodes.addAll(list);
        }
        refreshing = false;
    }

    public void setListener(PhotoChangeListener listener) {
        this.listener = listener;
        ObserverFacade.getNamed(toString()).register(listener);
    }

    public void removeListener(PhotoChangeListener listener) {
        this.listener = null;
        ObserverFacade.getNamed(toString()).unregister(listener);
    }

    /**
     * With a cached list and a current listener, it replies at once on the caller's thread with an
     * empty old list; otherwise it queues a refresh whose result goes to the registered group.
     */
    public void requestPhotos() {
        PhotoChangeListener current = listener;
        List<PhotoNode> nodes = null;
        synchronized (cachedNodes) {
            if(!cachedNodes.isEmpty() && current != null){
                nodes = copyNodes(cachedNodes);
            }
        }
        if(nodes != null){//有缓存,立即返回
            current.onPhotosChanged(new ArrayList<>(), nodes);
            return;
        }
        if(!refreshing) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    refreshPhotos();
                }
            });
        }
    }
    /**
     * If a node throws CloneNotSupportedException, the returned list holds only the nodes cloned
     * before it.
     */
    private List<PhotoNode> copyNodes(List<PhotoNode> l){
        List<PhotoNode> list = new ArrayList<>();
        try {
            for (PhotoNode node : l) {
                list.add((PhotoNode) node.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void releaseIfNotShared() {
        if(this == InstanceHolder.INSTANCE){
            return;//单例不随生命周期释放
        }
        dispose();
    }

    public void dispose() {
        ObserverFacade.getNamed(toString()).removeGroup(PhotoChangeListener.class);
        listener = null;
        UiUtils.getContext().getContentResolver().unregisterContentObserver(contentObserver);
        // Disposed on the subscribing thread; shutdown still lets this queued task run before the
        // executor stops.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if(disposable != null && !disposable.isDisposed()){//close disposable on thread that subscribed
                    disposable.dispose();
                }
            }
        });
        if(this != InstanceHolder.INSTANCE){//the singleton is used again after PhotoTimelineFragment disposes it
            executor.shutdown();
        }
    }

    @Override
    public void onUriChanged(Uri uri){
        notifyChange(uri);
    }

    private void notifyChange(Uri ur){
        // Submitting to a shut-down executor would throw RejectedExecutionException.
        if(executor.isShutdown()){
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if(emitter != null) {
                    emitter.onNext(Uri.EMPTY);
                }else {
                    pendingChange = true;
                }
            }
        });
    }

    public interface PhotoChangeListener{
        void onPhotosChanged(List<PhotoNode> oldNodes, List<PhotoNode> newNodes);
    }

    @SuppressLint("RestrictedApi")
    class SimpleLifecycleObserver implements GenericLifecycleObserver {
        SystemPhotoTracker tracker;

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if(event == Lifecycle.Event.ON_DESTROY){
                source.getLifecycle().removeObserver(this);
                tracker.releaseIfNotShared();
            }
        }
    }
}
