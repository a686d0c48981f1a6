/*
 * On a background executor, appends the current version code to a history joined with & and stored
 * under the versions preference. It takes the entry before the last one as the previous version
 * and asks every registered InitTask whether to run. The previous version is 0 when the history
 * holds a single entry. AvatarVerifyTask runs on every call, while ClusterSyncTask runs only on
 * one version and acts once per stored flag.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.text.TextUtils;
import android.util.Log;

import com.business.drifting_bottle.helper.AvatarUploader;
import com.component.network.callback.ResultCallback;
import com.component.ui.api.ProfileEditApi;
import com.component.ui.api.UserProfileApi;
import com.component.util.AppUtils;
import com.component.util.AsyncExecutors;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.task.ScanState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 关于版本相关的初始化任务，有可能是由更新而来，也有可能是首次启动该版本。
 */
public class VersionInit {
    /**
     * A HashSet, so tasks run in no defined order; tasks are added only in the static block below.
     */
    static Set<InitTask> initTasks = new HashSet<>();

    static {
        initTasks.add(new ClusterSyncTask());
        initTasks.add(new AvatarVerifyTask());
    }

    public static void runInitTasks() {
        AsyncExecutors.background.execute(new Runnable() {
            @Override
            public void run() {
                List<String> versions = loadVersions();
                // The history is stored before any task runs, so it is kept even if a task throws.
                saveVersions(versions);
                for (InitTask task : initTasks) {
                    int lastVersion;
                    // E.g. stored 5&7 with current version 8 gives the list 5, 7, 8 and
                    // lastVersion 7, while stored 5&7 with current 5 appends nothing and gives
                    // lastVersion 5; a non-numeric entry makes Integer.valueOf throw.
                    if (versions.size() == 1) {
                        //当前只有一个版本，说明是第一次安装
                        lastVersion = 0;
                    } else {
                        //取前一个版本
                        lastVersion = Integer.valueOf(versions.get(versions.size() - 2));
                    }
                    if (task.shouldRun(lastVersion, AppUtils.getVersionCode())) {
                        task.execute();
                    }
                }
            }
        });
    }

    /**
     * Joins entries with &, e.g. the list 5, 7, 8 is stored as 5&7&8.
     */
    private static void saveVersions(List<String> versions) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < versions.size(); i++) {
            if (i != 0) {
                builder.append("&");
            }
            builder.append(versions.get(i));
        }
        PreferenceHelper.getInstance().put("versions", builder.toString());
    }

    /**
     * A missing or empty preference starts a new list; the current code is appended only when
     * absent, so entries keep first-seen order and the current code appears once.
     */
    private static List<String> loadVersions() {
        String s = PreferenceHelper.getInstance().getString("versions");
        List<String> versions;
        if (TextUtils.isEmpty(s)) {
            versions = new ArrayList<>();
        } else {
            versions = new ArrayList<>(Arrays.asList(s.split("&")));
        }
        if (!versions.contains(String.valueOf(AppUtils.getVersionCode()))) {
            versions.add(String.valueOf(AppUtils.getVersionCode()));
        }
        return versions;
    }

    /**
     * Starts an avatar verification and, on the first save callback, fetches the profile and
     * resets avatarVerified to 0 if it was 1 and the save was not a background one.
     */
    static class AvatarVerifyTask implements InitTask {

        String userId = PreferenceHelper.getInstance().getString("USER_ID");
        AvatarUploader.AvatarSaveListener avatarListener = new AvatarUploader.AvatarSaveListener() {
            @Override
            public void onAvatarSaved(String path, boolean isBackground) {
                // The listener removes itself on its first call, so later avatar saves do not
                // trigger the profile check.
                ObserverFacade.unregister(avatarListener);
                UserProfileApi.post(null, new ResultCallback<Integer, UserProfileApi>() {
                    @Override
                    public void result(Integer code, UserProfileApi data) {
                        // The catch block handles any exception from a null reply or profile by
                        // printing it.
                        try {
                            if (data.data.profile.avatarVerified == 1 && !isBackground) {
                                resetAvatarVerified();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer errorCode, String errorMsg) {

                    }
                });
                Log.e("MeetVersionInit", "onAvatarHeaderPathResult: " + isBackground);
            }
        };

        /**
         * Posts avatarVerified 0, and logs the returned profile only when the server echoes 0
         * back; other results are ignored.
         */
        private void resetAvatarVerified() {
            HashMap<String, String> params = new HashMap<>();
            String avatarVerified = "0";
            params.put("avatarVerified", avatarVerified);
            ProfileEditApi.post(params, new ResultCallback<Integer, ProfileEditApi>() {
                @Override
                public void result(Integer errorCode, ProfileEditApi resultObj) {
                    try {
                        if (resultObj.data.profile.avatarVerified == Integer.valueOf(avatarVerified).intValue()) {
                            Log.e("MeetVersionInit", "result: " + resultObj.data.profile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }

        @Override
        public void execute() {
            //注册大头像更新监听
            AvatarUploader.Builder builder = new AvatarUploader.Builder(null);
            AvatarUploader uploader = builder.setShowAuthDialog(false).setBackground(true).build();
            // The listener is registered before verifyAvatar is called, so it is in place for the
            // save callback.
            ObserverFacade.register(avatarListener);
            uploader.verifyAvatar();
        }

        @Override
        public boolean shouldRun(int lastVersion, int currentVersion) {
            // Ignores both versions, so this task runs on every runInitTasks call.
            return true;
        }


    }

    static class ClusterSyncTask implements InitTask {
        @Override
        public void execute() {
            // The flag key is the simple class name, so resetAll runs once; later calls on the
            // same version find the key and do nothing.
            if (!PreferenceHelper.getInstance().contains(getClass().getSimpleName())) {
                ScanState.getInstance().resetAll();
                PreferenceHelper.getInstance().putBoolean(getClass().getSimpleName(), true);
            }
        }

        @Override
        public boolean shouldRun(int lastVersion, int currentVersion) {
            // True only when the current version code equals this constant; lastVersion is not
            // used.
            return 1003_5 == currentVersion;
        }
    }

    interface InitTask {
        /**
         * 执行初始化任务
         */
        void execute();

        /**
         * 符合生效条件就返回true，不符合就返回false
         *
         * @param lastVersion    上一次版本号
         * @param currentVersion 当前版本号
         */
        boolean shouldRun(int lastVersion, int currentVersion);
    }
}
