/*
 * Binds match-result rows: a score text, small and large avatars, click handlers that open
 * MatchScoreDetailAc, and a like request. The mode set through setMode picks between two
 * behaviours. In mode 1 the score shows the fixed label 好友, and avatars and clicks use one shared
 * default matched image. In any other mode the score is drawn as a percentage, and the caller's
 * URLs and guids are used. The first constructor fetches that image asynchronously and loads an
 * avatar that was requested before the image arrived; the second constructor takes an image the
 * caller already has.
 */
package com.business.drifting_bottle.helper;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.api.SignalLikeApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.CustomTypefaceSpan;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MatchResultBinder {
    private FragmentActivity activity;
    private int matchMode;
    private DefaultMatchedSigImgHelper.DefaultMatchedImg matchedImage;
    private ImageView pendingImageView;

    /**
     * Starts the default-image fetch. When it arrives, the callback stores it and loads the view
     * that loadMatchedAvatar parked while the image was still null. The empty URL passed there is
     * not used in mode 1, because that branch reads the image's small URL instead.
     */
    public MatchResultBinder(FragmentActivity activity) {
        this.activity = activity;
        DefaultMatchedSigImgHelper.fetchDefaultMatchedImg(new Result() {
            @Override
            public void result(Object o1) {
                onLoaded((DefaultMatchedSigImgHelper.DefaultMatchedImg) o1);
            }

            public void onLoaded(DefaultMatchedSigImgHelper.DefaultMatchedImg matchedImg) {
                matchedImage = matchedImg;
                if(pendingImageView != null) {
                    loadMatchedAvatar(pendingImageView, "");
                }
            }
        });
    }

    /**
     * Starts no fetch, so in mode 1 every avatar and click path depends on the image passed in
     * here.
     */
    public MatchResultBinder(DefaultMatchedSigImgHelper.DefaultMatchedImg matchedImg, FragmentActivity activity) {
        matchedImage = matchedImg;
        this.activity = activity;
    }

    /**
     * Defaults: no fixed colour in normal mode, so the percentage thresholds choose it; white in
     * mode 1; 27sp for the digits and 15sp for the mode-1 label.
     */
    public void bindScore(double score, TextView scoreTxt) {
        bindScoreStyled(score, scoreTxt, null, "#ffffff", 27, 15);
    }

    /**
     * An empty colorDef lets the percentage pick the colour, and an empty matchColorDef falls back
     * to #666666. Any non-empty colour must be a string that Color.parseColor accepts.
     */
    public void bindScoreStyled(double score, TextView scoreTxt, String colorDef, String matchColorDef, int textsizeDef,
                                int textsizeMatchDef) {
        if (isMatchMode()) {
            if (TextUtils.isEmpty(matchColorDef)) {
                scoreTxt.setTextColor(Color.parseColor("#666666"));
            } else {
                scoreTxt.setTextColor(Color.parseColor(matchColorDef));
            }
            scoreTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizeMatchDef);
            scoreTxt.setText("好友");
        } else {
            scoreTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizeDef);

            // The cast truncates and the cap stops the display at 99: a score of 0.876 becomes 87,
            // and 1.0 becomes 100, which is shown as 99.
            int percent = (int) (score * 100);
            if (percent >= 100) percent = 99;

            if (TextUtils.isEmpty(colorDef)) {
                // At 90 or above the colour is #ffc000, from 60 to 89 it is #0df2b5, and below 60
                // it is #666666.
                if (percent >= 90)
                    scoreTxt.setTextColor(Color.parseColor("#ffc000"));
                else if (percent >= 60) {
                    scoreTxt.setTextColor(Color.parseColor("#0df2b5"));
                }
                else scoreTxt.setTextColor(Color.parseColor("#666666"));
            } else {
                scoreTxt.setTextColor(Color.parseColor(colorDef));
            }

            String str = percent + "%";
            SpannableString sps = new SpannableString(str);
            // For "87%" the sign at index 2..3 is drawn at 15dip (true selects dip units). The
            // digits at 0..2 keep the view's size and get the DIN bold typeface from the next
            // span.
            sps.setSpan(new AbsoluteSizeSpan(15, true), str.length() - 1, str.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            sps.setSpan(new CustomTypefaceSpan("", RichTextUtils.getDinBoldTypeface()), 0, sps.length() - 1, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreTxt.setText(sps);
        }
    }

    /**
     * Ignores the mode; the caller's URL is always loaded into a 28dp square.
     */
    public void loadAvatar(ImageView img, String url) {
        ImageLoader.loadResized(url, img, ScreenUtils.dpToPx(28), ScreenUtils.dpToPx(28));
    }

    /**
     * In mode 1 the URL argument is ignored and the default image's small URL is used instead.
     */
    public void loadMatchedAvatar(ImageView img, String url) {
        if (isMatchMode()) {
            if (matchedImage != null) {
                ImageLoader.loadResized(matchedImage.smallUrl, img, ScreenUtils.dpToPx(28), ScreenUtils.dpToPx(28));
            } else {
                // Only one view is parked; a later call made before the fetch finishes replaces
                // the earlier view.
                pendingImageView = img;
            }
        } else {
            ImageLoader.loadResized(url, img, ScreenUtils.dpToPx(28), ScreenUtils.dpToPx(28));
        }
    }

    /**
     * Loads 42dp avatars with a black placeholder. When isMyImg is false an empty URL is passed.
     * In mode 1 the avatar waits for no pending fetch: if the default image is still null, the URL
     * stays empty.
     */
    public void loadSelfAvatar(boolean isMyImg, String img_url, ImageView img) {
        if (isMyImg) {
            if (isMatchMode()) {
                String url = "";
                if (matchedImage != null) url = matchedImage.smallUrl;
                ImageLoader.loadResizedPlaceholder(url, img, ScreenUtils.dpToPx(42), ScreenUtils.dpToPx(42), R.color
                        .color_000000);
            } else {
                ImageLoader.loadResizedPlaceholder(img_url, img, ScreenUtils.dpToPx(42), ScreenUtils.dpToPx(42), R
                        .color.color_000000);
            }
        } else {
            ImageLoader.loadResizedPlaceholder("", img, ScreenUtils.dpToPx(42), ScreenUtils.dpToPx(42), R.color
                    .color_000000);
        }
    }

    public void bindClick(View view, final String guid, final String originid) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The mode is read when the click happens, not when the listener is bound, so a
                // later setMode changes what an existing listener opens.
                if (isMatchMode()) {
                    if (matchedImage != null) {
                        ActivityStarter.startActivity(MatchScoreDetailAc.newIntentWithDefaultImg(originid,
                                matchedImage
                                        .guid, matchedImage.bigUrl, true));
                    } else {
                        // If the default image hasn't arrived yet, the screen opens for analysis
                        // of the origin image alone.
                        ActivityStarter.startActivity(MatchScoreDetailAc.newIntentForSingleImg(originid,
                                MatchScoreDetailAc.SingleImgAnalysisType.signal));
                    }
                } else {
                    ActivityStarter.startActivity(MatchScoreDetailAc.newIntentByGuids(guid, originid));
                }
            }
        });
    }

    /**
     * In mode 1 the detail screen gets the clicked signal's own guid and image URL as the default
     * image, not the shared matchedImage.
     */
    public void bindResultClick(View view, final SignalMatchResultApi.SignalItem signal, final SignalMatchResultApi
            .SignalItem origin) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isMatchMode()) {
                    ActivityStarter.startActivity(MatchScoreDetailAc.newIntentWithDefaultImg(origin.getGuid(),
                            signal.getGuid(), signal.getImg_url(), true));
                } else {
                    ActivityStarter.startActivity(MatchScoreDetailAc.newIntentFromMatchResults(signal, origin));
                }
            }
        });
    }

    /**
     * Sends "1" as the play-online flag in mode 1 and "0" otherwise. The success handler is empty
     * and no error callback is passed, so the outcome is not used.
     */
    public void sendLike(String guid, String originid) {
        String playOnline = isMatchMode() ? "1" : "0";

        SignalLikeApi.fetchNetData(activity, guid, originid, playOnline, new ResultCallback<Integer, SignalLikeApi>() {
            @Override
            public void result(Integer o1, SignalLikeApi o2) {
                onLiked(o1, o2);
            }

            public void onLiked(Integer caller, SignalLikeApi api) {

            }
        }, null);
    }

    /**
     * Only 1 counts as match mode; the default 0 and any other value give normal mode.
     */
    public void setMode(int mode) {
        this.matchMode = mode;
    }

    private boolean isMatchMode() {
        return this.matchMode == 1;
    }

    /**
     * With the fetching constructor this stays null until the fetch callback runs.
     */
    public DefaultMatchedSigImgHelper.DefaultMatchedImg getMatchedImg() {
        return matchedImage;
    }
}
