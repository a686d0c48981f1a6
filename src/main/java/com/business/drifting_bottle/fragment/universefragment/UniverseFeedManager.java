/*
 * Keeps recent match thumbnails and routes picture-transfer events to screens. Match image urls
 * come from MatchsIndexApi and are stored in preferences as a comma-terminated list of at most
 * four entries, plus a total; they are also pushed to every registered Result callback. A new
 * callback gets the stored value at once, or a fetch starts when none is stored. Each transfer
 * event records its match type and then, on the main thread, opens an activity; type 0 also asks
 * the current RefreshListener to refresh. release() drops the listener and all callbacks.
 */
package com.business.drifting_bottle.fragment.universefragment;

import android.text.TextUtils;

import com.business.drifting_bottle.activity.ShakeActivity;
import com.business.drifting_bottle.activity.SignalMatchActivity;
import com.business.drifting_bottle.api.MatchsIndexApi;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.eventdispatch.PicTransferEvent;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.Result;
import com.component.network.callback.ResultCallback;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Process-wide singleton. It is created eagerly, so the constructor's fetchMatches() and
 * bindTransferEvents() run once, when the class loads.
 */
public class UniverseFeedManager {

    private static UniverseFeedManager instance = new UniverseFeedManager();

    /**
     * A HashSet, so adding the same callback twice keeps a single entry.
     */
    private HashSet<Result<String>> resultCallbacks = new HashSet<>();
    private RefreshListener refreshListener;

    private UniverseFeedManager() {
        fetchMatches();
        bindTransferEvents();
    }

    public static UniverseFeedManager getInstance() {
        return instance;
    }

    /**
     * Maps events to types: infiniteMatch is 0, faceMatch is 1 with the user's avatar and avatar
     * guid, and both tag events are 2 with the path; tagMatch passes a null guid.
     */
    public void bindTransferEvents() {
        ObserverFacade.register(new PicTransferEvent() {
            @Override
            public void tagMatch(String path) {
                dispatch(path, null, 2);
            }

            @Override
            public void faceMatch() {
                dispatch(AccountUtils.getAvatar(), avatarGuid(), 1);
            }

            @Override
            public void infiniteMatch() {
                dispatch(null, null, 0);
            }

            @Override
            public void tagMatchNormalNoMatch(String path, String guid) {
                dispatch(path, guid, 2);
            }

            private void dispatch(final String path, final String guid, final int type) {
                // Posted to the main thread because it starts activities and calls the refresh
                // listener.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        saveMatchType(type);
                        // Type 0 opens the home intent built with 1 and then refreshes; with no
                        // listener set, the refresh is skipped.
                        if (type == 0) {
                            ActivityStarter.startActivity(MeetRouter.fetchRouter(GotoActivityProvider.class)
                                    .getHomeAcIntent(UiUtils.getContext(), 1));
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        } else if (type == 2) {
                            ActivityStarter.startActivity(SignalMatchActivity.createIntentWithGuid(
                                    path, 2, guid));
                        } else if (type == 1) {
                            ActivityStarter.startActivity(ShakeActivity.createIntent(
                                    1, path, guid));
                        }
                    }
                });
            }
        });
    }

    private String avatarGuid() {
        return AccountUtils.getAvatarGuid();
    }

    /**
     * Only the success path is handled; its matches and total go to saveMatches.
     */
    public void fetchMatches() {
        MatchsIndexApi.post(0, 4, new ResultCallback<Integer, MatchsIndexApi>() {
            @Override
            public void result(Integer o, MatchsIndexApi o1) {
                handleMatches((Integer) o, (MatchsIndexApi) o1);
            }

            void handleMatches(Integer code, MatchsIndexApi matchsIndexApi) {
                saveMatches(matchsIndexApi.data.getMatches(), matchsIndexApi.data.getTotal());
            }
        }, null);
    }

    public void saveMatchType(int matchType) {
        PreferenceHelper.getInstance().putInt("sp_last_match_type", matchType);
    }

    /**
     * A null list leaves preferences and callbacks untouched. Each of the first four urls is
     * followed by a comma, so urls a and b give "a,b,". The total is stored separately and can
     * exceed four.
     */
    public void saveMatches(List<MatchsIndexApi.MatchItem> data, int total) {
        if (data != null) {
            PreferenceHelper.getInstance().putInt("sp_last_match_paths_num", total);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < Math.min(data.size(), 4); ++i) {
                buffer.append(data.get(i).getImgurl_s());
                buffer.append(",");
            }
            PreferenceHelper.getInstance().put("sp_last_match_paths", buffer.toString());
            for (Result<String> c : resultCallbacks) {
                c.result(buffer.toString());
            }
        }
    }

    private String getSavedPaths() {
        return PreferenceHelper.getInstance().getString("sp_last_match_paths");
    }

    public int getSavedPathsNum() {
        return PreferenceHelper.getInstance().getInt("sp_last_match_paths_num");
    }

    /**
     * Delivers the stored paths at once when present; otherwise the fetch's saveMatches later
     * calls every registered callback, including this one.
     */
    public void addResultCallback(Result<String> callback) {
        resultCallbacks.add(callback);
        String saved = getSavedPaths();
        if (!TextUtils.isEmpty(saved)) {
            callback.result(saved);
        } else {
            fetchMatches();
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void removeResultCallback(Result callback) {
        resultCallbacks.remove(callback);
    }

    /**
     * Clears both the listener and the callbacks; the PicTransferEvent observer registered in the
     * constructor is not removed here.
     */
    public void release() {
        setRefreshListener(null);
        resultCallbacks.clear();
    }
}
