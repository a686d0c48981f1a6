/*
 * Walks the user through sending a signal for an image path across three screens swapped inside
 * childRoot: input first, then sending, then done. The input presenter's send event stores the
 * content and two flags and moves to sending. The send view reports success, which moves to done,
 * or failure, which returns to input. A static helper checks the file's hash with GuidCheckApi and
 * opens this activity only when the image is not marked as used.
 */
package com.business.drifting_bottle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.GuidCheckApi;
import com.business.drifting_bottle.callback.StringsCallback;
import com.business.drifting_bottle.databinding.ChildRootBinding;
import com.business.drifting_bottle.signal.SignalInitPresenter;
import com.business.drifting_bottle.signal.SignalSendView;
import com.business.drifting_bottle.signal.SignalSuccessPresenter;
import com.business.router.protocol.Result;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.popup.PointDialog;
import com.component.util.ActivityStarter;
import com.component.util.FileHashUtil;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SignalSendActivity extends BaseBindActivity<ChildRootBinding> {

    /**
     * Public extra keys that createIntent writes alongside the path.
     */
    public static String themeAllowKey = "key_theme_allow";
    public static String themeTitleKey = "key_theme_title";
    public static String themeIdKey = "key_theme_id";
    public static String themeCoverKey = "key_theme_cover";
    /**
     * Screen states: input 2, pick 1, done 3; switchState compares against them.
     */
    public static int STATE_INPUT = 2;
    private static String pathKey = "key_path";
    private static int STATE_PICK = 1;
    private static int STATE_DONE = 3;
    /**
     * Each screen holder is built once in initSubViews and reused on every switch.
     */
    private SignalSendView pickerView;
    private SignalInitPresenter inputView;
    private SignalSuccessPresenter doneView;
    private String path;
    private boolean titleFlag;
    private boolean coverFlag;
    /**
     * Starts in the input state, which initData shows first.
     */
    private int currentState = STATE_INPUT;
    /**
     * Holds the content string from the input screen until it is handed to pickerView, then is
     * cleared.
     */
    private String imageUrl;

    public static Intent createIntent(String path, String title, String themeId, String cover, boolean allowTheme) {
        Intent intent = createBaseIntent(path);
        intent.putExtra(themeTitleKey, title);
        intent.putExtra(themeIdKey, themeId);
        intent.putExtra(themeAllowKey, allowTheme);
        intent.putExtra(themeCoverKey, cover);
        return intent;
    }

    /**
     * Carries only the path; checkGuidAndNavigate opens the screen this way, without theme extras.
     */
    private static Intent createBaseIntent(String path) {
        Intent intent = new Intent(UiUtils.getContext(), SignalSendActivity.class);
        intent.putExtra(pathKey, path);
        return intent;
    }

    /**
     * Asks the server whether the image, identified by its file hash, was already used, and
     * reports the answer through result when one is given.
     */
    public static void checkGuidAndNavigate(final String path, final Activity activity, final Result<Boolean> result, final boolean navigate) {
        GuidCheckApi.fetchNetData(FileHashUtil.getFileHash(path), new ResultCallback<Integer, GuidCheckApi>() {
            @Override
            public void result(Integer status, GuidCheckApi data) {
                // A used image gets a notice dialog (only when activity is non-null) and a false
                // result, and the screen is not opened.
                if (data.data.used == 1) {
                    if (activity != null) {
                        PointDialog pop = new PointDialog(activity);
                        pop.setContentAndButtons("该信号已经发向宇宙，请重新选择照片。", "", "好的");
                        pop.setOnPointDialogListener(new PointDialog.PointDialogListener() {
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
                        pop.show();
                    }
                    if (result != null) {
                        result.result(false);
                    }
                } else {
                    // An unused image opens this activity only when navigate is true; result still
                    // receives true either way.
                    if (navigate) {
                        ActivityStarter.startActivity(SignalSendActivity.createBaseIntent(path));
                    }
                    if (result != null) {
                        result.result(true);
                    }
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer status, String msg) {
                // On failure only the message is shown; result is not called in this branch.
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_signal_send;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();

        binding.includedBar.backIcon.setImageResource(R.drawable.back_icon_white);
        // Sub-views are built and the path is read before switchState, because the input state
        // binds the path.
        initSubViews();
        readIntentPath(getIntent());
        bindBackClick();
        switchState(currentState);
    }

    private void readIntentPath(Intent intent) {
        path = intent.getStringExtra(pathKey);
    }

    private void initSubViews() {
        inputView = new SignalInitPresenter(this);
        inputView.setListener(new SignalInitPresenter.OnSendListener() {
            @Override
            public void onSend(String content, boolean useBubble, boolean useSignalSky) {
                imageUrl = content;
                titleFlag = useBubble;
                coverFlag = useSignalSky;
                switchState(STATE_PICK);
            }
        });
        pickerView = new SignalSendView(this);
        pickerView.setCallback(new SignalSendView.SendCallback() {
            @Override
            public void onSuccess() {
                switchState(STATE_DONE);
            }

            @Override
            public void onFailure() {
                switchState(STATE_INPUT);
            }
        });
        doneView = new SignalSuccessPresenter(this);
        doneView.setListener(new SignalSuccessPresenter.SuccessListener() {
        });
    }

    private void bindBackClick() {
        binding.includedBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    public void switchState(int state) {
        currentState = state;
        // The right bar area is visible by default and hidden only in the input state.
        binding.includedBar.rightLayout.setVisibility(View.VISIBLE);
        if (state == STATE_INPUT) {
            binding.includedBar.rightLayout.setVisibility(View.GONE);
            updateStateView(inputView.getRootView());
            inputView.bindSignal(path);
        } else if (state == STATE_PICK) {
            updateStateView(pickerView.getRootView());
            // Content and both flags are set on the send view before startSend begins sending the
            // path.
            pickerView.setContent(imageUrl);
            pickerView.setHistory(titleFlag);
            pickerView.setHistoryLocation(coverFlag);
            pickerView.startSend(path);
            imageUrl = null;
        } else if (state == STATE_DONE) {
            updateStateView(doneView.getRootView());
            doneView.bindData(path);
            // The done state binds the path and broadcasts it to StringsCallback observers.
            ObserverFacade.get(StringsCallback.class).onResult(path);
        }
    }

    /**
     * An Android view can have only one parent, so the incoming view is detached from its previous
     * container first; that container's other children go too. childRoot is then cleared so it
     * holds only this view.
     */
    public void updateStateView(View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        binding.childRoot.removeAllViews();
        binding.childRoot.addView(view);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

}
