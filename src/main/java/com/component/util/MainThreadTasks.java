/*
 * Posts runnables to a lazily created main-looper Handler. For delayed posts, each runnable is
 * also recorded under a caller-supplied tag, so it can later be removed singly or cancelled as a
 * group. Runnables sent through post() are not recorded, so the tag methods never reach them. The
 * tag map is weakly keyed and synchronized, and each tag's list is copy-on-write, so it can be
 * iterated while other threads change it.
 */
package com.component.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainThreadTasks {

    private static Handler handler;

    /**
     * Entries disappear once a tag is garbage-collected; a stored list must not strongly reference
     * its own tag, or the entry would never clear.
     */
    private static final Map<Object, List<Runnable>> tagRunnables = Collections.synchronizedMap(new WeakHashMap<Object, List<Runnable>>());

    public static void post(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        getHandler().post(runnable);
    }

    public static void postDelayed(Object tag, Runnable runnable, long delayMill) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        if (delayMill <= 0) {
            throw new IllegalArgumentException("delayMill <= 0");
        }
        List<Runnable> runnables;
        // The get-then-put runs under one lock on the map, so two threads posting under a new tag
        // share one list instead of each creating its own.
        synchronized (tagRunnables) {
            runnables = tagRunnables.get(tag);
            if (runnables == null) {
                runnables = new CopyOnWriteArrayList<>();
                tagRunnables.put(tag, runnables);
            }
        }
        // A duplicate runnable is listed once, but every call still posts it again, so it can be
        // queued several times while recorded once.
        if (!runnables.contains(runnable)) {
            runnables.add(runnable);
        }
        getHandler().postDelayed(runnable, delayMill);
    }

    public static void removeCallbacks(Object tag, Runnable runnable) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        List<Runnable> runnables = tagRunnables.get(tag);
        if (runnables != null) {
            // Handler.removeCallbacks drops every queued instance of that runnable, including any
            // posted under another tag or through post().
            if (runnables.contains(runnable)) {
                getHandler().removeCallbacks(runnable);
                try {
                    runnables.remove(runnable);
                } catch (UnsupportedOperationException e) {
                }
            }
            if (runnables.isEmpty()) {
                tagRunnables.remove(tag);
            }
        }
    }

    private static Handler getHandler() {
        if (handler == null) {
            synchronized (MainThreadTasks.class) {
                if (handler == null) {
                    // Double-checked lazy creation under the class lock; the Handler always
                    // targets the main looper, whatever thread calls first.
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    /** Removes every pending runnable posted under the tag. */
    public static void cancelAllRunnables(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        // The list is removed before the loop, so a postDelayed under the same tag that runs
        // meanwhile starts a new list this loop never touches.
        List<Runnable> runnables = tagRunnables.remove(tag);
        if (runnables != null) {
            for (Runnable runnable : runnables) {
                getHandler().removeCallbacks(runnable);
            }
        }
    }
}
