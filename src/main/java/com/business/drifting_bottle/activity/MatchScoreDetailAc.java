/*
 * Shows a similarity-detail dialog that compares an origin signal item with an optional selected
 * item, and lets the user close it or send a drifting-bottle greeting. The static factories put
 * either whole SignalItem objects or guids plus flags into the launching Intent. initData reads
 * them back through readIntentExtras and then takes one of three paths: fetch the pair by guid,
 * load one image's analysis, or render straight from the passed items. Successful loads end in
 * renderMatchData, which builds the detail rows and shows one reused dialog. The dialog then calls
 * back onClose or onSendMessage, and these read the same originMatch, selectedMatch and guid
 * fields that the loaders wrote.
 */
package com.business.drifting_bottle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalMatchResultByGuidApi;
import com.business.drifting_bottle.api.SingleSignalImgApi;
import com.business.drifting_bottle.dialog.SimilarityDetailDialog;
import com.business.drifting_bottle.helper.similarity.SimilarityBuilderFactory;
import com.business.drifting_bottle.helper.similarity.SimilarityProvider;
import com.business.drifting_bottle.model.SimilarityItemModel;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.mdlog.MDLog;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MatchScoreDetailAc extends BaseBindActivity implements SimilarityDetailDialog.SimilarityDetailListener {

    private DecimalFormat scoreFormat = new DecimalFormat("0.00");
    private String singleImgAnalysisType;
    private String otherGuid, originGuid;
    private boolean showSendMsgBtn;
    private String defaultImgUrl;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * -1 means no match type was given. The guid fetch overwrites it from the response, and
     * renderMatchData takes the selected item's type only while it is still -1.
     */
    private int matchType = -1;
    private String logTag = MatchScoreDetailAc.class.getSimpleName();
    /**
     * originMatch is required for rendering: if it is null, the activity finishes. selectedMatch
     * is optional; when it is null the score is 0 and the second avatar URL is an empty string.
     */
    private SignalMatchResultApi.SignalItem originMatch, selectedMatch;
    /**
     * The guid-based factory sets this to 1; it is 0 when the extra is absent. It is stamped onto
     * originMatch.previousType and passed to the dialog as its mode.
     */
    private int previousPageType;
    /**
     * Created on the first render and then updated in place by getOrCreateDialog, so later renders
     * reuse the same dialog and listener.
     */
    private SimilarityDetailDialog scoreDialog;

    /**
     * selectedData may be null, in which case only the origin side is shown. Both items travel as
     * serializable extras and are cast back in readIntentExtras.
     */
    public static Intent newIntentFromMatchResults(SignalMatchResultApi.SignalItem originData, SignalMatchResultApi.SignalItem selectedData) {

        Intent intent = new Intent(UiUtils.getContext(), MatchScoreDetailAc.class);
        intent.putExtra("key_of_origin_data", originData);
        intent.putExtra("key_of_selected_data", selectedData);
        return intent;
    }

    public static Intent newIntentFromMatchResult(SignalMatchResultApi.SignalItem originData) {
        return newIntentFromMatchResults(originData, null);
    }

    /**
     * Passes an empty other guid so initData takes the single-image branch. The type string must
     * be present, or loadSingleSignalImg finishes the activity at once.
     */
    public static Intent newIntentForSingleImg(String guid, SingleImgAnalysisType type) {

        Intent intent = newIntentByGuidsAndType(guid, "", -1);
        intent.putExtra("key_of_single_img_analysis_type", type.getType());
        return intent;
    }

    public static Intent newIntentByGuids(String originGuid, String otherGuid) {

        return newIntentByGuidsAndType(originGuid, otherGuid, -1);
    }

    /**
     * The match type, including -1, is passed unchanged to the guid fetch. The previous-page extra
     * is fixed to 1.
     */
    public static Intent newIntentByGuidsAndType(String originGuid, String otherGuid, int matchType) {

        Intent intent = new Intent(UiUtils.getContext(), MatchScoreDetailAc.class);
        intent.putExtra("key_of_origin_guid", originGuid);
        intent.putExtra("key_of_other_guid", otherGuid);
        intent.putExtra("key_of_match_type", matchType);
        intent.putExtra("key_of_previous_page_type", 1);
        return intent;
    }

    /**
     * Rebuilds a pair without any network request. The message's imageURL and faceRect become the
     * origin item. Its my-side image and face rect, plus its score and gender, become the selected
     * item with match type 1.
     */
    public static Intent newIntentFromBottleMessage(DriftingBottleMesIM mesIM) {

        SignalMatchResultApi.SignalItem signalItem = new SignalMatchResultApi.SignalItem();
        signalItem.setImg_url(mesIM.imageURL);
        signalItem.setFace_rect(mesIM.faceRect);

        SignalMatchResultApi.SignalItem signalItem1 = new SignalMatchResultApi.SignalItem();
        signalItem1.setMatchType(1);
        signalItem1.setImg_url(mesIM.myImageURL);
        signalItem1.setFace_rect(mesIM.myFaceRect);
        signalItem1.setScore(mesIM.score);
        signalItem1.setGender(mesIM.gender);

        return newIntentFromMatchResults(signalItem, signalItem1);
    }

    /**
     * A non-empty defaultImgUrl makes initData analyse only the origin guid's image with the
     * signal type, instead of fetching the pair. onSendMessage later uses that image as the
     * sender's own picture. An empty URL falls back to the guid fetch, and the previous-page type
     * stays 0.
     */
    public static Intent newIntentWithDefaultImg(String originGuid, String otherGuid, String defaultImgUrl, boolean showSendMsgBtn) {

        Intent intent = new Intent(UiUtils.getContext(), MatchScoreDetailAc.class);
        intent.putExtra("key_of_origin_guid", originGuid);
        intent.putExtra("key_of_other_guid", otherGuid);
        intent.putExtra("key_of_match_type", -1);
        intent.putExtra("key_of_default_img_url", defaultImgUrl);
        intent.putExtra("key_of_show_send_msg_btn", showSendMsgBtn);
        intent.putExtra("key_of_single_img_analysis_type", SingleImgAnalysisType.signal.getType());
        return intent;
    }

    @Override
    protected boolean isSwipeBackEnabled() {

        return false;
    }

    @Override
    protected boolean isSwipeEnabled() {

        return false;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {

        return R.layout.ac_match_score_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        initStatusBar();

        // Must run before the branch below, which reads originGuid, otherGuid and defaultImgUrl
        // from the fields it fills.
        readIntentExtras();

        // Examples: newIntentByGuids with two non-empty guids and no default image goes to
        // fetchDataByGuid. newIntentForSingleImg passes "" as the other guid and takes the second
        // branch. Intents built from SignalItem objects carry no guids and render directly.
        if ((!TextUtils.isEmpty(originGuid)) && (!TextUtils.isEmpty(otherGuid))) {

            if (StringUtils.isEmpty(defaultImgUrl)) {

                fetchDataByGuid(originGuid, otherGuid);
            } else {

                // Only the origin guid's image is analysed here. otherGuid is kept for
                // onSendMessage, which uses it as the sender's guid.
                loadSingleSignalImg(originGuid);
            }
        } else if ((!TextUtils.isEmpty(originGuid)) && TextUtils.isEmpty(otherGuid)) {

            loadSingleSignalImg(originGuid);
        } else {

            // Relies on items already read from the intent; renderMatchData finishes the activity
            // if there is no origin item.
            renderMatchData();
        }
    }

    /**
     * The first info in the response becomes originMatch, while selectedMatch keeps whatever the
     * intent held. A missing analysis type, an empty or null response, or any failure code closes
     * the activity without a message.
     */
    private void loadSingleSignalImg(String guid) {

        if (StringUtils.isEmpty(singleImgAnalysisType)) {

            finish();
            return;
        }

        showClickableLoading();
        SingleSignalImgApi.getSingleSignalImgData(this, guid, singleImgAnalysisType, new ResultCallback<Integer, SingleSignalImgApi>() {
            @Override
            public void result(Integer code, SingleSignalImgApi data) {
                onSuccess((Integer) code, (SingleSignalImgApi) data);
            }

            public void onSuccess(Integer integer, SingleSignalImgApi data) {

                // Only the first info is used; any further entries are ignored.
                if (data != null && data.getData() != null && data.getData().getInfos() != null && data.getData().getInfos().size() != 0) {

                    hideLoadingOverlay();
                    SignalMatchResultApi.SignalItem signalItem = data.getData().getInfos().get(0);
                    originMatch = signalItem;
                    renderMatchData();
                } else {

                    finish();
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String msg) {
                onFailure((Integer) code, (String) msg);
            }

            public void onFailure(Integer errorCode, String msg) {

                finish();
            }
        });
    }

    /**
     * The response's match becomes the origin item and its single becomes the selected item, and
     * that single's type replaces matchType. Failures go through handleRequestError.
     */
    private void fetchDataByGuid(String myGuid, String toGuid) {

        showLoadingOverlay();
        SignalMatchResultByGuidApi.fetchNetData(myGuid, toGuid, matchType, new ResultCallback<Integer, SignalMatchResultByGuidApi>() {
            @Override
            public void result(Integer code, SignalMatchResultByGuidApi data) {
                onSuccess((Integer) code, (SignalMatchResultByGuidApi) data);
            }

            public void onSuccess(Integer integer, SignalMatchResultByGuidApi data) {

                // The reply can arrive after the activity is closing. Returning here keeps the
                // callback from touching its views or state.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                hideLoadingOverlay();

                originMatch = data.data.match;
                // A missing match returns with the loading overlay hidden and nothing rendered,
                // and the activity stays open.
                if (originMatch == null) {
                    return;
                }
                originMatch.previousType = previousPageType;

                selectedMatch = data.data.single;
                if (data.data.single != null) {
                    // The server's type takes precedence over the one in the intent. Because it is
                    // no longer -1, renderMatchData keeps it.
                    matchType = data.data.single.getMatchType();
                }
                renderMatchData();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String msg) {
                onFailure((Integer) code, (String) msg);
            }

            public void onFailure(Integer errorCode, String msg) {

                if (isDestroyed() || isFinishing()) {
                    return;
                }
                hideLoadingOverlay();
                // Codes 200 and 0 leave the activity open with the loading overlay hidden. Any
                // other code closes it and shows the server message.
                handleRequestError(errorCode, msg);
                MDLog.e(logTag, "get data by guid from net failed");
            }
        });
    }

    /**
     * Returns true for 200 or 0. For any other code it finishes the activity, shows msg when
     * non-empty, and returns false. Example: 500 with msg "busy" finishes the activity and shows
     * "busy".
     */
    private boolean handleRequestError(int errorCode, String msg) {

        if (errorCode != 200 && errorCode != 0) {

            finish();
            if (!StringUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
            return false;
        }
        return true;
    }

    private void renderMatchData() {

        if (originMatch == null) {

            finish();
            ToastUtils.show("data is null");
            return;
        }

        // Stamping here also covers items that came from the intent, which the guid fetch never
        // touched.
        originMatch.previousType = previousPageType;
        String myImgUrl = originMatch.getImg_url();
        String hisImgUrl = "";
        if (selectedMatch != null) {

            hisImgUrl = selectedMatch.getImg_url();
            if (matchType == -1) {

                matchType = selectedMatch.getMatchType();
            }
        }

        List<SimilarityItemModel.DetailData> models = new ArrayList<>();
        // When the factory gives no builder, the dialog receives an empty detail list.
        SimilarityProvider builder = SimilarityBuilderFactory.create(originMatch, selectedMatch, matchType);
        if (builder != null) {
            List<SimilarityItemModel.DetailData> data = builder.build();
            models.addAll(data);
        }

        // Example: 0.995 becomes 0.99, 0.5 stays 0.5, and no selected item gives 0.
        double score = selectedMatch == null ? 0 : selectedMatch.getScore();
        score = clampScore(score);
        // Order matters. The selected item's face rect goes in as locationB and the origin's as
        // locationA. The gender comes from the selected item, and a missing selected item sends
        // null rects, a null gender and an is_meet of 0.
        showSimilarityDialog(myImgUrl, hisImgUrl, matchType, score, models,
                selectedMatch == null ? null : selectedMatch.getFace_rect(),
                originMatch.getFace_rect(),
                selectedMatch == null ? null : selectedMatch.getGender(),
                originMatch.is_meet,
                selectedMatch == null ? 0 : selectedMatch.is_meet,
                originMatch.previousType,
                showSendMsgBtn,
                defaultImgUrl);

    }

    /**
     * 展示相似度详情弹窗
     */
    private void showSimilarityDialog(String avatarUrl1, String avatarUrl2, int headerTextSource, double score, List<SimilarityItemModel.DetailData> items, float[] locationB, float[] locationA, String gender, int isMeet1, int isMeet2, int sourceType, boolean sayHiEnabled, String fallbackAvatarUrl) {
        // VdsAgent is notified only after the dialog is actually shown.
        SimilarityDetailDialog dialog = getOrCreateDialog(avatarUrl1, avatarUrl2, headerTextSource, score, items, locationB, locationA, gender, isMeet1, isMeet2, sourceType, sayHiEnabled, fallbackAvatarUrl);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    /**
     * getType supplies the analysis type string sent by loadSingleSignalImg;
     * newIntentWithDefaultImg always uses signal.
     */
    public enum SingleImgAnalysisType {
        signal("signal"),
        match("match");

        private final String type;

        public String getType() {

            return type;
        }

        SingleImgAnalysisType(String type) {

            this.type = type;
        }
    }

    /**
     * The first call builds the dialog with every value and registers this activity as its
     * listener; later calls push the new values through updateData. The builder setters are
     * matched by position, not by name: gender goes to setHeaderText, isMeet1 to setSourceType,
     * isMeet2 to setType and sourceType to setMode.
     */
    public SimilarityDetailDialog getOrCreateDialog(String avatarUrl1, String avatarUrl2, int headerTextSource, double score,
                                                    List<SimilarityItemModel.DetailData> items, float[] locationB, float[] locationA, String gender, int isMeet1, int isMeet2, int sourceType, boolean sayHiEnabled, String fallbackAvatarUrl) {
        if(scoreDialog == null) {
            scoreDialog = new SimilarityDetailDialog.SimilarityDetailBuilder(this)
                    .setAvatarUrl1(avatarUrl1)
                    .setAvatarUrl2(avatarUrl2)
                    .setMatchType(headerTextSource)
                    .setScore(score)
                    .setItems(items)
                    .setLocationB(locationB)
                    .setLocationA(locationA)
                    .setHeaderText(gender)
                    .setSourceType(isMeet1)
                    .setType(isMeet2)
                    .setMode(sourceType)
                    .setSayHiEnabled(sayHiEnabled)
                    .setFallbackAvatarUrl(fallbackAvatarUrl)
                    .build();
            scoreDialog.setListener(this);
        } else {
            scoreDialog.updateData(avatarUrl1, avatarUrl2, headerTextSource, items, locationB, locationA, gender, isMeet1, isMeet2, sourceType, sayHiEnabled, fallbackAvatarUrl);
        }
        return scoreDialog;
    }

    private void readIntentExtras() {

        // Without an intent every field keeps its initial value, so initData ends in
        // renderMatchData with a null origin and finishes.
        if (getIntent() == null) {
            return;
        }
        originMatch = (SignalMatchResultApi.SignalItem) getIntent().getSerializableExtra("key_of_origin_data");
        selectedMatch = (SignalMatchResultApi.SignalItem) getIntent().getSerializableExtra("key_of_selected_data");
        originGuid = getIntent().getStringExtra("key_of_origin_guid");
        otherGuid = getIntent().getStringExtra("key_of_other_guid");
        // Defaults: matchType -1, previousPageType 0 and showSendMsgBtn false. Missing string or
        // serializable extras are left null.
        matchType = getIntent().getIntExtra("key_of_match_type", -1);
        previousPageType = getIntent().getIntExtra("key_of_previous_page_type", 0);
        singleImgAnalysisType = getIntent().getStringExtra("key_of_single_img_analysis_type");
        defaultImgUrl = getIntent().getStringExtra("key_of_default_img_url");
        showSendMsgBtn = getIntent().getBooleanExtra("key_of_show_send_msg_btn", false);
    }

    @Override
    public void onClose() {
        // Closing the dialog closes the whole activity.
        finish();
    }

    /**
     * With both items, the greeting goes to the selected item's uid and the origin item is the
     * sender's side. With only an origin item and a default image, the origin item is the
     * recipient. With neither, nothing is sent. Each sending branch then opens the chat and stores
     * the say-hi hint flag.
     */
    @Override
    public void onSendMessage() {
        if (originMatch != null && selectedMatch != null) {
            String uid = selectedMatch.getUid();
            DriftingBottleMesIM driftingBottleMesIM = new DriftingBottleMesIM();
            driftingBottleMesIM.myGuid = originMatch.getGuid();
            driftingBottleMesIM.guid = selectedMatch.getGuid();
            driftingBottleMesIM.imageURL = selectedMatch.getImg_url();
            driftingBottleMesIM.imageURL_s = selectedMatch.getImg_url_s();
            driftingBottleMesIM.myImageURL = originMatch.getImg_url();
            driftingBottleMesIM.myImageURL_s = originMatch.getImg_url_s();
            driftingBottleMesIM.gender = selectedMatch.getGender();
            driftingBottleMesIM.score = (float) selectedMatch.getScore();
            driftingBottleMesIM.faceRect = selectedMatch.getFace_rect();
            driftingBottleMesIM.myFaceRect = originMatch.getFace_rect();
            // The sender id is read from the stored "USER_ID" preference.
            DriftingBottleMesIM.sendMes(PreferenceHelper.getInstance().getString("USER_ID"), uid, driftingBottleMesIM);
            ChatMesManager.startChatDetail(uid, false);
            PreferenceHelper.getInstance().putBoolean("key_match_score_tag_say_hi_hint", true);
        } else if (originMatch != null && !StringUtils.isEmpty(defaultImgUrl)) {
            String uid = originMatch.getUid();
            DriftingBottleMesIM driftingBottleMesIM = new DriftingBottleMesIM();
            // In default-image mode the origin guid was analysed as the other person's image, so
            // otherGuid stands for the sender.
            driftingBottleMesIM.myGuid = otherGuid;
            driftingBottleMesIM.guid = originMatch.getGuid();
            driftingBottleMesIM.imageURL = originMatch.getImg_url();
            driftingBottleMesIM.imageURL_s = originMatch.getImg_url_s();
            driftingBottleMesIM.myImageURL = defaultImgUrl;
            driftingBottleMesIM.myImageURL_s = defaultImgUrl;
            driftingBottleMesIM.gender = originMatch.getGender();
            // No comparison was made in this mode, so the score is 0 and myFaceRect is left unset.
            driftingBottleMesIM.score = 0;
            driftingBottleMesIM.faceRect = originMatch.getFace_rect();
            DriftingBottleMesIM.sendMes(PreferenceHelper.getInstance().getString("USER_ID"), uid, driftingBottleMesIM);
            ChatMesManager.startChatDetail(uid, false);
            PreferenceHelper.getInstance().putBoolean("key_match_score_tag_say_hi_hint", true);
        }
    }

    /**
     * Caps the score at 0.99 and leaves lower values unchanged. Examples: 1.0 and 0.99 both give
     * 0.99, and 0.42 stays 0.42.
     */
    public double clampScore(double score) {
        if (score >= 0.99) {
            return 0.99;
        }
        return score;
    }
}
