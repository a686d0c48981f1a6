/*
 * Content observer that turns change notifications into two callbacks. The path callback fires for
 * image URIs whose path differs from the one reported before; the URI callback fires for every
 * change. Notifications arrive on the handler given to the constructor, or on a binder thread when
 * that handler is null.
 */
package com.zenmerex.PhotoX.base;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

public class SystemPhotoObserver extends ContentObserver {

    private PathChangeListener listener;
    private UriChangeListener uriListener;
    /**
     * Path of the last image URI reported; it is updated even when no path listener is set.
     */
    private String lastPath;

    public SystemPhotoObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Log.d("SystemPhotoObserver", "onChange() called with: selfChange = [" + selfChange + "], uri = [" + uri + "]");
        // Only back-to-back repeats are dropped: changes to paths A, A, B, A report A, B, A.
        if (uri.toString().contains("images") && !TextUtils.equals(lastPath, uri.getPath())) {
            lastPath = uri.getPath();
            if (listener != null) {
                listener.onPathChanged(uri.getPath());
            }
        }
        // Runs for every change, image or not, whatever the path check above decided.
        if (uriListener != null) {
            uriListener.onUriChanged(uri);
        }
    }


    public void setOnChangeListener(PathChangeListener listener) {
        this.listener = listener;
    }

    public void setUriListener(UriChangeListener uriListener) {
        this.uriListener = uriListener;
    }

    public interface UriChangeListener {
        void onUriChanged(Uri uri);
    }

    public interface PathChangeListener {
        void onPathChanged(String path);
    }
}
