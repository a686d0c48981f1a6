/*
 * Checks whether a cropped avatar shows the user's own face and uploads it, through one
 * process-wide instance. startCropCheck opens a crop screen whose pass condition calls checkFace
 * and then blocks, polling shared volatile flags, until an own-face result, a dialog, a popup or a
 * verification result ends the wait, or the activity finishes. The dialogs and popups set
 * verifyPassed and verifyDone, and the condition returns verifyPassed. Crop results reach the
 * registered crop listener. It uploads the cropped image in the background and, for a verify crop,
 * tags it with a fresh own-face check and tells the host.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;

import com.business.drifting_bottle.helper.AvatarUploader;
import com.business.router.constant.MeetConfigs;
import com.business.router.protocol.Result;
import com.business.user.globalbusiness.UserFeatureChecker;
import com.business.user.headverify.HeadVerifyPopup;
import com.component.localwork.CropPhotoHelper;
import com.component.localwork.CropPhotoListener2;
import com.component.ui.popup.PointDialog;
import com.component.util.ImageUtil;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;
import com.talvetra.www.cluster.support.FaceScanHelper;
import com.zenmerex.PhotoX.activity.pickphoto.IdGenerator;

public class FaceAuthManager {
    private static final String TAG = "a";

    /**
     * The crop listener is registered once, when the single instance is built.
     */
    private FaceAuthManager() {
        registerCropListener();
    }

    public interface FaceAuthCallback {
        void onResult(boolean auth);

        void onVerifyRequired();

        void onReplaceRequired();

        void onPopupRequired();
    }

    private static FaceAuthManager instance;
    private boolean checkEnabled;
    private FaceAuthHost host;

    /**
     * Double-checked creation: the outer check skips locking once built, and the inner one keeps
     * two threads that both saw null from each building an instance.
     */
    public static FaceAuthManager getInstance() {
        if (instance == null) {
            synchronized (FaceAuthManager.class) {
                if (instance == null) instance = new FaceAuthManager();
            }

        }
        return instance;
    }

    /**
     * Random ids let cropListener tell a plain crop from a verify crop when results come back.
     */
    private int cropRequestCode = IdGenerator.randomId();
    private int verifyRequestCode = IdGenerator.randomId();

    private CropPhotoListener2 cropListener = new CropPhotoListener2() {
        @Override
        public void complete(int requestCode, String originPath, String croupPath) {
            // A plain crop is uploaded without a verified flag and without notifying the host.
            if (requestCode == cropRequestCode) {
                new AvatarUploader.Builder(null).setBackground(true).build().uploadAvatar(croupPath);
            } else if (requestCode == verifyRequestCode) {
                // The face match runs again on the final cropped file, so the verified flag
                // describes the image that is uploaded.
                boolean hasSelf = hasSelfHeader(croupPath);
                new AvatarUploader.Builder(null).setBackground(true).setAvatarVerified(hasSelf).build().uploadAvatar(croupPath);
                if (host != null) {
                    host.onComplete();
                    // The host is cleared after one completion, so a later crop result does not
                    // reach it again.
                    host = null;
                }
            }
        }
    };

    public void registerCropListener() {
        ObserverFacade.register(cropListener);
    }

    /**
     * When false, the crop condition accepts every crop at once without any face check.
     */
    public void setCheckEnabled(boolean enabled) {
        this.checkEnabled = enabled;
    }

    public void startCropCheck(final FaceAuthHost host, String path) {
        // Returns without storing the host when the host or its activity is missing, the activity
        // is finishing, or the path is empty.
        if (host == null || host.getHostActivity() == null || host.getHostActivity().isFinishing() || StringUtils.isEmpty(path)) return;
        this.host = host;
        final String originPath = path;
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                // Crops to 720 by 720; the condition below decides whether the crop is accepted.
                CropPhotoHelper.startCroup(host.getHostActivity(), verifyRequestCode, originPath, 720, 720, new CropPhotoHelper.CroupCondition() {
                    @Override
                    public boolean hasClipPass(final String croupPath, final Activity activity) {
                        if (!checkEnabled) return true;
                        // A one-element array so the anonymous callback can write a result that
                        // the wait loop below reads.
                        final Boolean[] check = {false};
                        checkFace(croupPath, new FaceAuthCallback() {
                            @Override
                            public void onResult(boolean auth) {
                                // checkFace reports an own-face match on the calling thread before
                                // returning, so in that case the wait loop below ends at once.
                                check[0] = auth;
                                if (auth) {
                                    //本人人脸
                                    verifyDone = false;
                                    verifyPassed = true;
                                } else {
                                    //非本人人脸，提示用户更换头像
                                    PointDialog replaceDialog = showReplaceAvatarDialog(activity, croupPath);
                                    // The replace dialog sets verifyDone only when it is
                                    // dismissed, which is what ends the wait below.
                                    if (replaceDialog != null) replaceDialog.show();
                                }
                            }

                            @Override
                            public void onVerifyRequired() {
                                //校验
                                showFaceVerifyDialog(activity);
                            }

                            @Override
                            public void onReplaceRequired() {
                                PointDialog replaceDialog = showReplaceAvatarDialog(activity, croupPath);
                                if (replaceDialog != null) replaceDialog.show();
                            }

                            @Override
                            public void onPopupRequired() {
                                // Every popup button sets verifyDone, except onSure on a finishing
                                // or destroyed activity.
                                showFaceTipPopup(activity).showPopup();
                            }
                        });
                        //等待用户操作结束
                        while (!check[0] && !verifyDone && activity != null && !activity.isFinishing()) {
                                // The wait blocks this thread in 100 ms steps until check[0] or
                                // verifyDone is set, or the activity is null or finishing; an
                                // interrupt is only printed and the wait goes on.
                                try {
                                    Thread.currentThread().sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                        }
                        // Reset so the next check waits again. The crop passes according to
                        // verifyPassed, which is then cleared for the next check.
                        verifyDone = false;
                        boolean passed = verifyPassed;
                        verifyPassed = false;
                        return passed;
                    }
                });
            }
        });
    }

    /**
     * Outcomes: a face with model and scanning enabled gives onResult; a face otherwise gives
     * onVerifyRequired; no face with model and scanning gives onReplaceRequired; otherwise
     * onPopupRequired. Only an own-face match is reported on the calling thread. Every other
     * outcome is posted through MainThreadTasks.post. A null callback returns before any
     * scanning.
     */
    public void checkFace(String path, FaceAuthCallback callback) {
        if (callback == null) return;
        //判断当前图片是否是本人的人脸
        boolean hasSelfFace = hasSelfHeader(path);
        //判断当前图片是否包含人脸
        boolean hasFaceFeature = hasFaceFeature(path);
        //判断是否进行过人脸建模
        boolean hasFaceBuilded = MeetConfigs.getFaceFeatrueFile().exists();
        //判断是否开启人脸识别
        boolean hasEnableFaceScan = PreferenceHelper.getInstance().getBoolean("face_scan");
        // Copied into a final local so the posted Runnable can capture it; in the branch that
        // posts it, it is always false, so that path reports onResult(false).
        final boolean isSelf = hasSelfFace;
        // All four checks run before branching, so the image is decoded for the self match and
        // again for the face scan, whatever the outcome.
        if (hasFaceFeature) {
            //包含人脸
            if (hasFaceBuilded && hasEnableFaceScan) {
                //开启过人脸建模并且开启人脸识别
                if (hasSelfFace) {
                    //检测本人照片
                    callback.onResult(hasSelfFace);
                } else {
                    //检测非本人照片
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(isSelf);
                        }
                    });
                }
            } else {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVerifyRequired();
                    }
                });
            }
        } else {
            //不包含人脸
            if (hasFaceBuilded && hasEnableFaceScan) {
                //开启过人脸建模并且开启人脸识别
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReplaceRequired();
                    }
                });
            } else {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPopupRequired();
                    }
                });
            }
        }
    }

    /**
     * Shared by the wait loop in the crop condition and by the dialog, popup and verification
     * callbacks, and volatile so writes made on other threads are seen by the loop. verifyDone
     * ends the wait, and verifyPassed is the answer the condition returns.
     */
    private volatile Boolean verifyDone = false;
    private volatile Boolean verifyPassed = false;

    private void showFaceVerifyDialog(final Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws.
        UserFeatureChecker
                .obtain((FragmentActivity) activity)
                .startCheckWithInfo(new UserFeatureChecker.CheckInfo("真实头像认证", "人脸识别完成头像认证，获取认证徽章，开启MEET全部功能…", "扫脸验证"),
                        new Result<Void>() {
                    @Override
                    public void result(Void aVoid) {
                        // For a finishing or destroyed activity no flag changes, so the wait then
                        // ends only through the loop's own activity check.
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
                        verifyPassed = true;
                        verifyDone = true;
                    }
                },
                        new Result<Integer>() {
                            @Override
                            public void result(Integer i) {
                                // Only code 8 ends the wait, as a pass. Code 16 clears the pass
                                // and shows a retry dialog, and code 4 clears the pass. Any other
                                // code leaves verifyPassed unchanged. Every code except 8 sets
                                // verifyDone false, so the crop condition keeps waiting.
                                if (i == 8) {
                                    //校验通过
                                    verifyPassed = true;
                                    verifyDone = true;
                                    return;
                                } else if (i == 16) {
                                    //网络异常
                                    verifyPassed = false;
                                    showNetworkErrorDialog(activity);
                                } else if (i == 4) {
                                    verifyPassed = false;
                                }
                                verifyDone = false;
                            }
                        });
    }

    public boolean hasFaceFeature(String path) {
        // Starts as an empty array, so a RemoteException from the scan service gives false instead
        // of propagating.
        ScanAidlResultBean[] resultBeans = new ScanAidlResultBean[0];
        try {
            resultBeans = MultiProgressScanTransfer.fetchScanOperator().scanBitmap(new BitmapAidlBean(BitmapFactory.decodeFile(path)), ImageUtil.readRotation(path));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A null or empty scan result means no face was found.
        return resultBeans != null && resultBeans.length > 0;
    }

    public boolean hasSelfHeader(String path) {
        int angle = ImageUtil.readRotation(path);
        // The bitmap is decoded again on each call and goes to the matcher together with the
        // rotation read from the file.
        boolean isSelf = FaceScanHelper.hasMatchingFace(BitmapFactory.decodeFile(path), angle, 0.38f);
        MDLog.i(TAG, "check has self header,angle:"+ angle +",isContainSelf:" + isSelf + "thread name:" + Thread.currentThread().getName());
        return isSelf;
    }

    public PointDialog showReplaceAvatarDialog(Activity activity, final String croupPath) {
        // Returns null without a host or with a missing or finishing activity; callers show the
        // dialog only when the result is non-null.
        if (host == null || activity == null || activity.isFinishing()) return null;
        PointDialog dialog = new PointDialog(activity, 25.0f);
        dialog.setTitleAndContent("温馨提示", "当前截取的头像没有你完整的人脸图片,头像无法获得认证标识,是否继续?", "更换头像", "取消");
        dialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
            @Override
            public void onConfirm() {
                // Confirm and cancel only set the answer; the wait ends when onDismissed sets
                // verifyDone, and the crop then returns whatever verifyPassed holds at that
                // moment.
                verifyPassed = true;
                if (host != null) host.onConfirm();
            }

            @Override
            public void onCancel() {
                verifyPassed = false;
                if (host != null) host.onCancel3();
            }

            @Override
            public void onDismissed() {
                verifyDone = true;
            }
        });
        return dialog;
    }

    private void showNetworkErrorDialog(Activity activity) {
        // Shown on verification code 16. Its listener methods do nothing, and touching outside
        // does not close it, so both flags stay as the caller left them.
        PointDialog dialog = new PointDialog(activity);
        dialog.setTitleAndContent("提示", "网络传输失败，请尝试后重试。", "重试", "");
        dialog.setCancelableOnTouchOutside(false);
        dialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissed() {

            }
        });
        dialog.show();
    }

    private HeadVerifyPopup showFaceTipPopup(final Activity activity) {
        // The popup's buttons decide the crop: onPass accepts it, onClose rejects it, and onSure
        // rejects it and finishes the activity.
        HeadVerifyPopup popup = new HeadVerifyPopup(activity);
        popup.setOnPopListener(new HeadVerifyPopup.HeadVerifyListener() {
            @Override
            public void onPass() {
                verifyPassed = true;
                verifyDone = true;
            }

            @Override
            public void onSure() {
                // On a finishing or destroyed activity onSure changes no flag and does not finish
                // it.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
                verifyDone = true;
                verifyPassed = false;
                activity.finish();
            }

            @Override
            public void onClose() {
                verifyPassed = false;
                verifyDone = true;
            }
        });
        return popup;
    }

    /**
     * Implemented by the screen that starts a crop check. getHostActivity must return a live
     * activity for startCropCheck to go ahead, and onComplete is called once after a verify crop
     * is uploaded.
     */
    public interface FaceAuthHost {
        void onConfirm();

        void onCancel3();

        void onComplete();

        Activity getHostActivity();
    }
}
