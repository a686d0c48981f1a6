/*
 * Shows one signal, passed in as a serializable extra, on the match-result layout inherited from
 * AbstractMatchResultActivity, and hides the parts of that layout this screen does not use. Taps
 * on the signal image, the comment button and the result view open the image browser, the comment
 * screen and the score detail screen. A toolbar menu offers deletion: a dialog confirms it,
 * SignalRemoveApi posts it, observers receive the guid and the screen closes. The intent must come
 * from createIntent so that loadContent finds the signal under KEY_DATA.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.MySignalApi;
import com.business.drifting_bottle.api.SignalRemoveApi;
import com.business.drifting_bottle.callback.VarargsCallback;
import com.business.router.MeetRouter;
import com.business.router.protocol.BussinessBottleProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.popup.OptionPopup;
import com.component.ui.popup.PointDialog;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;

public class SignalDetailActivity extends AbstractMatchResultActivity {

    private OptionPopup morePopup;
    /**
     * Set once in loadContent from the intent; the image click handler and the removal dialog read
     * it later and return early when it is null.
     */
    private MySignalApi.MySignal signal;

    public static Intent createIntent(MySignalApi.MySignal signal) {
        Intent intent = new Intent(UiUtils.getContext(), SignalDetailActivity.class);
        intent.putExtra(KEY_DATA, signal);
        return intent;
    }

    /**
     * Left empty, so signal actions raised by the base class do nothing on this screen.
     */
    @Override
    protected void onSignalAction(String imageUrl, String guid) {
    }

    @Override
    protected void loadContent() {
        // The menu is wired before the null check, so the toolbar button works even when the
        // intent carries no signal.
        setupMoreMenu();
        signal = (MySignalApi.MySignal) getIntent().getSerializableExtra(KEY_DATA);
        if (signal == null) {
            return;
        }
        // If the signal extra is missing, loading stops above and none of these views or click
        // handlers are set.
        loadBackground(signal.getImg_url());
        ImageLoader.loadUrl(signal.avatar, binding.successLayout.avatarImage);
        if (TextUtils.isEmpty(signal.getContent())) {
            binding.successLayout.contentText.setVisibility(View.GONE);
        } else {
            binding.successLayout.contentText.setVisibility(View.VISIBLE);
            binding.successLayout.contentText.setText(signal.getContent());
        }
        binding.successLayout.userNameText.setText(signal.user_name);
        try {
            binding.successLayout.tvExploreSucMatchTime.setVisibility(View.VISIBLE);
            // pub_time is multiplied by 1000L to turn seconds into the milliseconds
            // SimpleDateFormat expects, e.g. 1500000000 becomes 1500000000000; a formatting
            // exception is swallowed and leaves the label visible.
            binding.successLayout.tvExploreSucMatchTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(signal.getPub_time() * 1000L));
        } catch (Exception ignored) {
        }
        // Result view, tags and like button start hidden; the result view is made visible again
        // near the end of this method, once its click handler is attached.
        binding.successLayout.resultView.setVisibility(View.GONE);
        binding.successLayout.tagLayout.setVisibility(View.GONE);
        binding.successLayout.likeButton.setVisibility(View.GONE);
        showGender(signal.gender, signal.age);

        bindViewers(signal.visitor, signal.getGuid(), signal.getImg_url(), false);
        setOnlineVisible(signal.avatarVerified);
        showLikeCount(signal.getComment_count(), false);

        binding.successLayout.flayoutBottom.setVisibility(View.GONE);

        binding.successLayout.signalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (signal == null) {
                    return;
                }
                // A fresh overlay is inflated on each tap with no parent and filled with the
                // sender avatar, name, time and optional content before it goes to the image
                // browser.
                View extraView = LayoutInflater.from(SignalDetailActivity.this).inflate(R.layout.layout_imgbrowser_bottle1, null);
                ImageLoader.loadUrl(signal.avatar, (ImageView) extraView.findViewById(R.id.iv_explore_head));
                ((TextView) extraView.findViewById(R.id.tv_explore_name)).setText("从\"" + signal.user_name + "星\"发出");
                try {
                    ((TextView) extraView.findViewById(R.id.tv_explore_time)).setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(signal.getPub_time() * 1000L));
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(signal.getContent())) {
                    extraView.findViewById(R.id.tv_explore_content).setVisibility(View.GONE);
                } else {
                    TextView contentTv = (TextView) extraView.findViewById(R.id.tv_explore_content);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(signal.getContent());
                }

                // The router's image browser gets the full and small image URLs, the overlay view
                // and the tapped view.
                MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicWithBottle(signal.getImg_url(),
                        signal.getImg_url_s(), null, extraView, view);
            }
        });

        binding.successLayout.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the comment screen for this signal's guid and image URL.
                ActivityStarter.startActivity(SignalCommentActivity.createSelfIntent(signal.getGuid(), null, "", signal.getImg_url()));
            }
        });

        binding.successLayout.resultView.setVisibility(View.VISIBLE);
        binding.successLayout.resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the single-image score analysis of this signal, typed as signal.
                ActivityStarter.startActivity(MatchScoreDetailAc.newIntentForSingleImg(signal.getGuid(), MatchScoreDetailAc.SingleImgAnalysisType.signal));
            }
        });
    }

    private void setupMoreMenu() {
        binding.includedBar.rightIcon.setImageResource(R.drawable.icon_bar_more);
        binding.includedBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The popup is built on the first tap only and reused after that, so the listener
                // and options are set once.
                if (morePopup == null) {
                    morePopup = new OptionPopup(SignalDetailActivity.this);
                    morePopup.setOnPopListener(new OptionPopup.OptionPopupCallback() {
                        @Override
                        public void onOptionSelected(int index) {
                            // Only a selection at index 1 starts removal; any other index and
                            // cancel do nothing.
                            if (index == 1) {
                                removeSignal();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    morePopup.setOptions("删除");
                }

                morePopup.show();
            }
        });
    }

    private void removeSignal() {
        // Removal needs a second confirmation; nothing is sent until onConfirm runs.
        PointDialog pop = new PointDialog(this);
        pop.setTitleAndContent("温馨提示", "移除该信号后，你将收不到与其相关的信息，确认移除？", "移除", "取消");
        pop.setOnPointDialogListener(new PointDialog.PointDialogListener() {
            @Override
            public void onConfirm() {
                if (signal == null) {
                    return;
                }
                SignalRemoveApi.post(signal.getGuid(), new ResultCallback<Integer, SignalRemoveApi>() {
                    @Override
                    public void result(Integer status, SignalRemoveApi data) {
                        // The callback does not read status: it broadcasts the removed guid to
                        // VarargsCallback observers, shows a toast and closes this screen.
                        ObserverFacade.get(VarargsCallback.class).onResult(signal.getGuid());
                        ToastUtils.show("信号已删除");
                        finish();
                    }
                }, null);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismissed() {
            }
        });
        pop.show();
    }

}
