/*
 * Drives the check of a photo picked for a hot topic, from picking it to showing the match result.
 * setPhoto stores the photo, creates or updates the result dialog, and starts submitPhoto.
 * submitPhoto shows a loading dialog and resolves the image's guid. verifyTopic then posts the
 * guid with topic, hot id, location and take time, and repeats the post while the answer says to
 * continue. When the answer ends verification, the result dialog is shown, and the match result
 * and topic flag are kept for the dialog's share and report callbacks until onDismissed clears
 * them. Each asynchronous step rechecks isStateValid because the activity is only weakly held.
 */
package com.zenmerex.PhotoX.activity.hottopic;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.helper.ImageUploadHelper;
import com.business.drifting_bottle.weight.MatchingDialog;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.Result;
import com.business.router.protocol.Result2;
import com.component.network.callback.ResultCallback;
import com.component.util.ActivityStarter;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.bean.api.VerifyTopicApi;
import com.zenmerex.PhotoX.weights.dialog.HotOpImageDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the result dialog's callback, so onShare, onVerify, onReport and onDismissed run on the
 * user's taps in that dialog.
 */
public class TopicPhotoPresenter implements HotOpImageDialog.HotOpImageCallback {
    private static final String logTag = "a";
    private final String hotId;
    private final String chatBundleId;
    /**
     * Not final, because each later pick goes through setPhoto and replaces it.
     */
    private PhotoNode photo;
    private final String topic;
    private HotOpImageDialog dialog;
    /**
     * Set only when verification ends and cleared by onDismissed; onShare does nothing while it is
     * null.
     */
    private SignalMatchResultApi.SignalItem matchResult;
    /**
     * Copied from is_current_topic with the match result; zero after dismissal.
     */
    private int topicFlag;
    /**
     * Held weakly, so every callback checks get() for a live activity before touching the UI.
     */
    private WeakReference<Activity> activityRef;
    private MatchingDialog loadingDialog;

    public TopicPhotoPresenter(String hotId, String topic, String chatBundleId, PhotoNode photo, WeakReference<Activity> activityRef) {
        this.hotId = hotId;
        this.topic = topic;
        this.photo = photo;
        this.activityRef = activityRef;
        this.chatBundleId = chatBundleId;
    }

    /**
     * The photo is stored even when the state is invalid. The dialog is built once with the first
     * valid photo and reused for later ones through updatePhoto.
     */
    public void setPhoto(PhotoNode photo) {
        this.photo = photo;
        if (!isStateValid()) {
            return;
        }
        if (dialog == null) {
            dialog = new HotOpImageDialog(activityRef.get(), photo, this);
        } else {
            dialog.updatePhoto(photo);
        }
        submitPhoto();
    }

    private void submitPhoto() {
        // Shown before the checks so that every early return below has a dialog to dismiss.
        getLoadingDialog().showWithImage(photo.localPath);

        if (!isStateValid()) {
            getLoadingDialog().dismiss();
            return;
        }

        // An empty local path cannot be resolved to a guid, so the user is asked to pick again.
        if (TextUtils.isEmpty(photo.localPath)) {
            ToastUtils.show("选择图片无效，重新选择");
            getLoadingDialog().dismiss();
            return;
        }

        // The guid arrives asynchronously as untyped objects, which are cast to strings before
        // use.
        ImageUploadHelper.resolveGuid(photo.localPath, new Result2() {
            @Override
            public void result(Object guid, Object md5) {
                onGuidReceived((String) guid, (String) md5);
            }

            public void onGuidReceived(String guid, String md5) {
                if (!isStateValid()) {
                    getLoadingDialog().dismiss();
                    return;
                }
                if (TextUtils.isEmpty(guid)) {
                    ToastUtils.show("选择图片无效，重新选择");
                    getLoadingDialog().dismiss();
                    return;
                }
                MDLog.i(logTag, "guid is:" + guid);
                verifyTopic(guid);
            }
        });
    }

    private void verifyTopic(final String guid) {
        Map<String, String> params = new HashMap<>();
        params.put("topic", topic);
        params.put("guid", guid);
        params.put("hotid", hotId);
        // A missing coordinate is sent as an empty string rather than left out of the map.
        params.put("lat", photo.latitude == null ? "" : photo.latitude);
        params.put("lng", photo.longitude == null ? "" : photo.longitude);
        // Integer division by 1000 drops the last three digits, e.g. 123456789 becomes "123456".
        params.put("take_time", photo.lastModifyTime / 1000 + "");
        VerifyTopicApi.verifyImgIsTopic(params, new ResultCallback<Integer, VerifyTopicApi>() {
            @Override
            public void result(Integer code, VerifyTopicApi verifyTopicApi) {
                onVerifyResult((Integer) code, (VerifyTopicApi) verifyTopicApi);
            }

            public void onVerifyResult(Integer code, VerifyTopicApi verifyTopicApi) {
                if (!isStateValid()) {
                    return;
                }
                if (verifyTopicApi.hasData()) {
                    MDLog.i(logTag, "status:" + verifyTopicApi.getData().status + ",is_current_topic:" + verifyTopicApi.getData().is_current_topic);
                    // A continue answer re-posts the same guid; the loading dialog stays up until
                    // an end answer, any other status, or an error.
                    if (verifyTopicApi.getData().isContinue()) {
                        verifyTopic(guid);
                    } else if (verifyTopicApi.getData().isVerifyEnd()) {
                        getLoadingDialog().dismiss();

                        dialog.show();
                        VdsAgent.showDialog((Dialog) dialog);
                        matchResult = verifyTopicApi.getData().getOrigin();
                        topicFlag = verifyTopicApi.getData().is_current_topic;
                        showMatchResult(verifyTopicApi.getData().getOrigin(), verifyTopicApi.getData().is_current_topic);
                    } else {
                        getLoadingDialog().dismiss();
                    }
                } else {
                    getLoadingDialog().dismiss();
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String msg) {
                onVerifyError((Integer) code, (String) msg);
            }

            // Error path: closes the loading dialog and logs the message, with no retry.
            public void onVerifyError(Integer code, String msg) {
                getLoadingDialog().dismiss();
                MDLog.e(logTag, "verify failed,error:" + msg);
            }
        });
    }

    private void showMatchResult(SignalMatchResultApi.SignalItem result, int topicFlag) {
        dialog.showMatchResult(result, topicFlag, topic);
    }

    /**
     * True only with a photo, a live, undestroyed activity, and non-empty hot id and topic.
     */
    private boolean isStateValid() {
        return photo != null
                && activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()
                && !TextUtils.isEmpty(hotId)
                && !TextUtils.isEmpty(topic);
    }

    @Override
    public void onShare() {
        // Needs a match result that carries labels; the local photo path becomes the avatar shown
        // on the detail screen.
        if (!isStateValid() || matchResult == null || matchResult.getAlllabel() == null) {
            return;
        }
        matchResult.setAvatar(photo.localPath);
        ActivityStarter.startActivity(MatchScoreDetailAc.newIntentFromMatchResult(matchResult));
    }

    @Override
    public void onVerify() {
        if (!isStateValid()) {
            return;
        }
        // Forwards only when the host activity is a HotTopicThemeAc; other hosts ignore the tap.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed() && activityRef.get() instanceof HotTopicThemeAc) {
            ((HotTopicThemeAc)activityRef.get()).shareTopic();
        }
    }

    @Override
    public void onReport() {
        if (!isStateValid()) {
            return;
        }
        // Read now: the dialog is dismissed before this call, and onDismissed clears topicFlag
        // before the check answers.
        final boolean currentTopic = topicFlag == 1;
        SignalSendActivity.checkGuidAndNavigate(photo.localPath, activityRef.get(), new Result() {
            @Override
            public void result(Object success) {
                onSignalSendResult((Boolean) success);
            }

            public void onSignalSendResult(Boolean success) {
                if (success) {
                    // Only a topicFlag of 1 counts as the current topic.
                    ActivityStarter.startActivity(SignalSendActivity.createIntent(photo.localPath, topic, hotId, chatBundleId, currentTopic));
                }
            }
        }, false);
    }

    @Override
    public void onDismissed() {
        // Resets what verification stored, so a later share or report cannot use a stale result.
        matchResult = null;
        topicFlag = 0;
    }

    /**
     * Created lazily with the activity current at first use, then reused for every later photo.
     */
    private MatchingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MatchingDialog(activityRef.get());
        }
        return loadingDialog;
    }
}
