/*
 * Tracks the objects tied to one owner's lifetime through weak references, so it never keeps a
 * dialog, request or subscriber alive. Owners add dialogs, API requests and event subscribers, and
 * begin or registerAll registers every live subscriber that is not yet registered. end dismisses
 * showing dialogs and popup windows, cancels running requests, clears pending handler messages and
 * unregisters subscribers, in that order. Every pass copies its set into a list first and drops
 * entries whose referent has been collected. Apart from removeDialog, live entries are never
 * removed, so a finished request or an unregistered subscriber stays tracked until it is
 * collected.
 */
package com.talvetra.foundation.lifecycle.holder;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.widget.PopupWindow;

import com.talvetra.foundation.api.base.BaseApiRequest;
import com.talvetra.foundation.eventbus.EventSubscriber;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 管理生命周期回调，对接收到的回调进行详细的追踪<br/>
 *
 */

public class LifeHolder {

    static final String TAG = "b";

    /**
     * Equality goes through WeakLifecycleRef, which compares referents by identity, so adding the
     * same dialog twice leaves one entry.
     */
    HashSet<WeakLifecycleRef<Dialog>> dialogs = new HashSet<>();
    HashSet<WeakLifecycleRef<PopupWindow>> popupWindows = new HashSet<>();
    HashSet<WeakLifecycleRef<BaseApiRequest>> tasks = new HashSet<>();
    HashSet<WeakLifecycleRef<Object>> objects = new HashSet<>();
    HashSet<WeakLifecycleRef<Handler>> handlers = new HashSet<>();
    HashSet<WeakLifecycleRef<EventSubscriber>> registrables = new HashSet<>();

    /**
     * 记录一个Dialog
     */
    public void addDialog(Dialog d) {
        this.dialogs.add(new WeakLifecycleRef<Dialog>(d));
    }

    /**
     * 记录一个异步任务
     */
    public void addTask(BaseApiRequest task){
        this.tasks.add(new WeakLifecycleRef<>(task));
    }

    /**
     * 记录一个事件订阅对象
     */
    public void addRegistrable(EventSubscriber subscriber){
        this.registrables.add(new WeakLifecycleRef<>(subscriber));
    }


    /**
     * 移除一个记录
     */
    public void removeDialog(Dialog d) {
        // A fresh wrapper still finds the stored entry because both hash to the dialog's identity
        // hash and wrap the same object.
        this.dialogs.remove(new WeakLifecycleRef<>(d));
    }

    public void registerAll(){
        if (registrables.size() > 0) {
            // The loop iterates a snapshot because entries are removed from the set while it
            // walks.
            ArrayList<WeakLifecycleRef<EventSubscriber>> list = new ArrayList<>(registrables);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<EventSubscriber> ref = list.get(i);
                EventSubscriber subscriber = ref.get();
                // A null referent means the subscriber was garbage collected, so its wrapper is
                // pruned here.
                if(subscriber == null) {
                    registrables.remove(ref);
                } else {
                    // The isRegister check lets this run repeatedly without registering a
                    // subscriber twice.
                    if (!subscriber.isRegister()) {
                        subscriber.register();
                    }
                }
            }
        }
    }

    public void unregisterAll(){
        if (registrables.size() > 0) {
            ArrayList<WeakLifecycleRef<EventSubscriber>> list = new ArrayList<>(registrables);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<EventSubscriber> ref = list.get(i);
                EventSubscriber subscriber = ref.get();
                if(subscriber == null) {
                    registrables.remove(ref);
                } else {
                    if (subscriber.isRegister()) {
                        subscriber.unregister();
                    }
                }
            }
        }
    }

    /**
     * Registers subscribers exactly as registerAll does, and also writes a debug log line.
     */
    public void begin() {
        Log.d(TAG, "lifeBegin");
        if (registrables.size() > 0) {
            ArrayList<WeakLifecycleRef<EventSubscriber>> list = new ArrayList<>(registrables);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<EventSubscriber> ref = list.get(i);
                EventSubscriber subscriber = ref.get();
                if(subscriber == null) {
                    registrables.remove(ref);
                } else {
                    if (!subscriber.isRegister()) {
                        subscriber.register();
                    }
                }
            }
        }
    }

    public void end() {
        Log.d(TAG, "lifeEnd");
        if (dialogs.size() > 0) {
            // The snapshot matters here: dismissing a LifeDialog calls removeDialog on this
            // holder, which changes the dialogs set during the loop.
            ArrayList<WeakLifecycleRef<Dialog>> list = new ArrayList<>(dialogs);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<Dialog> dialog = list.get(i);
                Dialog shown = dialog.get();
                if(shown == null) {
                    dialogs.remove(dialog);
                } else {
                    // Dialogs that are already hidden are left alone and stay in the set until
                    // collected.
                    if (shown.isShowing()) {
                        shown.dismiss();
                    }
                }
            }
        }

        if (popupWindows.size() > 0) {
            ArrayList<WeakLifecycleRef<PopupWindow>> list = new ArrayList<>(popupWindows);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<PopupWindow> pw = list.get(i);
                PopupWindow window = pw.get();
                if(window == null) {
                    popupWindows.remove(pw);
                } else {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }
        }

        if (tasks.size() > 0) {
            ArrayList<WeakLifecycleRef<BaseApiRequest>> list = new ArrayList<>(tasks);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<BaseApiRequest> task = list.get(i);
                BaseApiRequest request = task.get();
                if(request == null) {
                    tasks.remove(task);
                } else {
                    // Only running requests are cancelled, and the wrapper stays in tasks
                    // afterwards.
                    if (request.isRunning()) {
                        request.cancel();
                    }
                }
            }
        }

        if (handlers.size() > 0) {
            ArrayList<WeakLifecycleRef<Handler>> list = new ArrayList<>(handlers);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<Handler> handler = list.get(i);
                Handler target = handler.get();
                if(target == null) {
                    handlers.remove(handler);
                } else {
                    // Passing a null token removes every pending callback and message posted to
                    // this handler.
                    target.removeCallbacksAndMessages(null);
                }
            }
        }
        // Subscribers are unregistered last, after the UI pieces and requests are stopped.
        if (registrables.size() > 0) {
            ArrayList<WeakLifecycleRef<EventSubscriber>> list = new ArrayList<>(registrables);
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakLifecycleRef<EventSubscriber> ref = list.get(i);
                EventSubscriber subscriber = ref.get();
                if(subscriber == null) {
                    registrables.remove(ref);
                } else {
                    if (subscriber.isRegister()) {
                        subscriber.unregister();
                    }
                }
            }
        }
    }

}
