/*
 * Tracks upload status per picture, keeps finished path entries in MatchPicPoolDB, and notifies
 * registered listeners on each change. The eagerly created singleton loads saved rows into
 * poolByPath on a background thread. startUpload runs a SignalSearchController. Its outcome is
 * recorded only through the StringPairCallback that registerDownloadListener puts on
 * ObserverFacade. uploadPic instead resolves a post id through ImageUploadHelper, posts it to
 * SignalIndexStartApi, and records status in poolByGuid. Methods that touch poolByPath synchronize
 * on the manager, the same monitor the loader thread uses.
 */
package com.business.drifting_bottle.helper;

import android.text.TextUtils;

import com.business.drifting_bottle.api.SignalIndexStartApi;
import com.business.drifting_bottle.callback.StringPairCallback;
import com.business.drifting_bottle.signal.SignalSearchController;
import com.business.drifting_bottle.table.MatchPicPoolDB;
import com.business.drifting_bottle.weight.MatchPoolAddView;
import com.business.router.protocol.Result2;
import com.component.network.callback.ResultCallback;
import com.component.util.ObserverFacade;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

// Status values: 0 = not uploaded or failed, 1 = uploading, 2 = done
public class PicPoolManager {
    /**
     * Created when the class is first used, which also starts the database load thread.
     */
    private static PicPoolManager instance = new PicPoolManager();
    private HashSet<ResultCallback<String, Integer>> listeners = new HashSet<>();
    private HashMap<String, MatchPicPoolDB> poolByPath = new HashMap<>();
    private HashMap<String, MatchPicPoolDB> poolByGuid = new HashMap<>();

    private PicPoolManager() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Until this thread finishes, getStatusByPath returns 0 for paths that were saved
                // earlier. A row loaded here replaces any entry already put in the map for the
                // same path.
                List<MatchPicPoolDB> poolDBS = MatchPicPoolDB.query();
                if (poolDBS != null && poolDBS.size() > 0) {
                    synchronized (PicPoolManager.this) {
                        for (MatchPicPoolDB poolDB : poolDBS) {
                            poolByPath.put(poolDB.path, poolDB);
                        }
                    }
                }
            }
        }).start();
    }

    public static PicPoolManager getInstance() {
        return instance;
    }

    public void registerDownloadListener() {
        ObserverFacade.register(new StringPairCallback() {
            @Override
            public void onResult(String path, String guid) {
                // A non-empty guid marks success (2); a null or empty guid marks failure (0). Both
                // the map and the listeners get the result.
                boolean isSuccess = !TextUtils.isEmpty(guid);
                int status = isSuccess ? 2 : 0;
                savePoolEntry(path, guid, status);
                notifyListeners(path, status);
            }
        });
    }

    /**
     * A MatchPoolAddView.PathStatusListener is told only about its own path, compared with
     * null-tolerant TextUtils.equals; every other listener hears every path.
     */
    private void notifyListeners(String path, int status) {
        for (ResultCallback<String, Integer> listener : listeners) {
            if (listener instanceof MatchPoolAddView.PathStatusListener) {
                if (TextUtils.equals(((MatchPoolAddView.PathStatusListener) listener).getPath(), path)) {
                    listener.result(path, status);
                }
            } else {
                listener.result(path, status);
            }
        }
    }

    /**
     * An unknown path reads as 0, the same as not uploaded.
     */
    public synchronized int getStatusByPath(String path) {
        MatchPicPoolDB poolDB = poolByPath.get(path);
        if (poolDB == null) return 0;
        else return poolDB.status;
    }

    public int getStatusByGuid(String guid) {
        MatchPicPoolDB poolDB = poolByGuid.get(guid);
        if (poolDB == null) return 0;
        else return poolDB.status;
    }

    /**
     * Updates the path's entry in place or creates it. Only status 2 writes the row, on a new
     * thread, so uploading and failed states exist only in memory.
     */
    private synchronized void savePoolEntry(String path, String guid, int status) {
        MatchPicPoolDB poolDB = poolByPath.get(path);
        if (poolDB != null) {
            poolDB.guid = guid;
            poolDB.status = status;
        } else {
            poolDB = new MatchPicPoolDB(path, guid, status);
            poolByPath.put(path, poolDB);
        }
        if (status == 2 && poolDB != null) {
            poolDB.guid = guid;
            final MatchPicPoolDB finalPollDB = poolDB;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    finalPollDB.save();
                }
            }).start();
        }
    }

    /**
     * The first argument is the map key, and the second goes into the entry's guid field. Entries
     * made here are never saved to the database.
     */
    private void updateGuidEntry(String guid, String originid, int status) {
        MatchPicPoolDB poolDB = poolByGuid.get(guid);
        if (poolDB != null) {
            poolDB.guid = originid;
            poolDB.status = status;
        } else {
            poolDB = new MatchPicPoolDB(guid, originid, status);
            poolByGuid.put(guid, poolDB);
        }
    }

    /**
     * Marks the path as uploading and notifies before the search starts, so the view shows status
     * 1 at once. The result comes back through the listener from registerDownloadListener.
     */
    public void startUpload(String path) {
        savePoolEntry(path, null, 1);
        notifyListeners(path, 1);
        SignalSearchController controller = new SignalSearchController(null);
        controller.setMode(2);
        controller.setImageUrl(path);
        controller.search(false);
    }

    public void uploadPic(String path, String guid) {
        updateGuidEntry(path, guid, 1);
        notifyListeners(path, 1);
        postPicEntry(path, guid);
    }

    /**
     * An empty post id ends the flow with status 0; otherwise the request goes on to
     * SignalIndexStartApi.
     */
    private void postPicEntry(String path, String guid) {
        ImageUploadHelper.resolveGuid(path, new Result2() {
            @Override
            public void result(Object o1, Object o2) {
                onGuidResolved(((String) o1), ((String) o2));
            }

            public void onGuidResolved(String postid, String originid) {
                if (!TextUtils.isEmpty(postid)) {
                    // Argument order maps postid to postSignal's guid and the caller's guid to its
                    // originid.
                    postSignal(path, postid, guid);
                } else {
                    updateGuidEntry(path, guid, 0);
                    notifyListeners(path, 0);
                }
            }
        });
    }

    /**
     * Posts a one-element JSON array of {guid, originid}. Success sets status 2 and failure sets
     * 0, both under the path key.
     */
    private void postSignal(final String path, final String guid, final String originid) {
        List<PicPoolEntry> guids = new ArrayList<>();
        guids.add(new PicPoolEntry(guid, originid));
        if (guids.size() > 0) {
            SignalIndexStartApi.post(new Gson().toJson(guids), new ResultCallback<Integer, SignalIndexStartApi>() {
                @Override
                public void result(Integer o1, SignalIndexStartApi o2) {
                    onPostSucceeded(o1, o2);
                }

                public void onPostSucceeded(Integer caller, SignalIndexStartApi api) {
                    updateGuidEntry(path, guid, 2);
                    notifyListeners(path, 2);
                }
            }, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer o1, String o2) {
                    onPostFailed(o1, o2);
                }

                public void onPostFailed(Integer caller, String err) {
                    updateGuidEntry(path, originid, 0);
                    notifyListeners(path, 0);
                }
            });
        }
    }

    /**
     * Counts only poolByGuid, so pictures finished through startUpload, which live in poolByPath,
     * are not included.
     */
    public int countUploaded() {
        int cnt = 0;
        for (MatchPicPoolDB poolDB : poolByGuid.values()) {
            if (poolDB.status == 2) cnt++;
        }
        return cnt;
    }

    /**
     * The set keeps a listener only once, however often it is added.
     */
    public void addListener(ResultCallback<String, Integer> listener) {
        listeners.add(listener);
    }

    /**
     * Matches by identity, not equals, and removes at most one entry.
     */
    public void removeListener(ResultCallback<String, Integer> listener) {
        Iterator<ResultCallback<String, Integer>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == listener) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Looks the row up in the database, not in memory. If there is no row, the in-memory path
     * entry stays as it is.
     */
    public synchronized void removePic(String guid) {
        MatchPicPoolDB poolDB = MatchPicPoolDB.queryByGuid(guid);
        if (poolDB != null) {
            poolByPath.remove(poolDB.path);
            poolDB.remove();
        }
    }

    /**
     * Gson turns the field names guid and originid into the JSON keys sent to SignalIndexStartApi.
     */
    class PicPoolEntry implements Serializable {
        private static final long serialVersionUID = 1343773291008713575L;
        public String guid;
        public String originid;

        public PicPoolEntry(String guid, String originid) {
            this.guid = guid;
            this.originid = originid;
        }
    }
}
