/*
 * Runs the shake-to-explore flow as a screen with three states: searching (ExploreProgressPage),
 * nothing found (ExploreFailPage) and signals found (ShakeExploreView). readIntent loads the mode,
 * photo path, guid, starting state and any earlier results, and switchState swaps the matching
 * page's root view into childRoot. Listener callbacks on each page move between states or close
 * the screen. Opening and closing can run a circular reveal on clipView centred at a height taken
 * from the intent, and finish goes through setLoading, which closes either at once or after the
 * closing animation.
 */
package com.business.drifting_bottle.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.databinding.ClipUniverseBinding;
import com.business.drifting_bottle.signal.ExploreFailPage;
import com.business.drifting_bottle.signal.ExploreHost;
import com.business.drifting_bottle.signal.ExploreProgressPage;
import com.business.drifting_bottle.signal.ShakeExploreView;
import com.business.router.eventdispatch.HomeTipsEvent;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.util.ParticleUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.plattysoft.leonids.ParticleSystem;

import java.util.List;

public class ShakeActivity
        extends BaseBindActivity<ClipUniverseBinding> implements ExploreHost {
    private String path;

    /**
     * The default 2 is overwritten by readIntent, which falls back to 0 when the extra is missing;
     * getMode passes the value to the pages.
     */
    private int matchType = 2;

    private static String KEY_PATH = "key_path";
    private static String KEY_CURRENT_TYPE = "key_current_type";
    private static String KEY_MATCH_TYPE = "key_match_type";
    private static String KEY_ANIMATION_HEIGHT = "key_animation_height";
    private static String KEY_START_ANIMATION = "key_start_animation";
    private static String KEY_RESULT = "key_result";
    private static String KEY_GUID = "key_guid";

    public static int STATE_SHAKE = 1;
    private static int STATE_SIGNAL = 2;
    private static int STATE_RESULT = 3;

    private int currentState = STATE_SHAKE;

    private List<SignalInfiniteApi.ImagePair> infiniteSignals;

    private ExploreProgressPage shakeView;

    private ExploreFailPage signalView;

    private ShakeExploreView resultView;

    private ParticleSystem[] emitters;


    private String guid;

    private static Intent newIntent() {
        return new Intent(UiUtils.getContext(), ShakeActivity.class);
    }

    /**
     * Always starts in STATE_SHAKE and sets no animation height or results, so readIntent then
     * uses animHeight 0, startAnimation true and a null result list.
     */
    public static Intent createIntent(int matchType, String path, String guid) {
        Intent intent = newIntent();
        intent.putExtra(KEY_MATCH_TYPE, matchType);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_CURRENT_TYPE, STATE_SHAKE);
        intent.putExtra(KEY_GUID, guid);
        return intent;
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_shake;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        readIntent(getIntent());
        // Runs after readIntent so that animHeight and startAnimation are already known.
        setLoading(true);
        ObserverFacade.get(HomeTipsEvent.class).dismissTips();
        initStateViews();
        switchState(currentState);
        // The emitters are kept so onDestroy can stop them.
        emitters = ParticleUtils.startParticles(this, R.id.flayout_universe_bg, binding.universeBg);
    }

    private void readIntent(Intent intent) {
        path = intent.getStringExtra(KEY_PATH);
        matchType = intent.getIntExtra(KEY_MATCH_TYPE, 0);
        guid = intent.getStringExtra(KEY_GUID);
        // Mode 1 replaces the passed path with the stored "user_avatar" preference.
        if (matchType == 1) {
            path = PreferenceHelper.getInstance().getString("user_avatar");
        }
        currentState = intent.getIntExtra(KEY_CURRENT_TYPE, STATE_SHAKE);
        animHeight = intent.getIntExtra(KEY_ANIMATION_HEIGHT, 0);
        startAnimation = intent.getBooleanExtra(KEY_START_ANIMATION, true);
        // Null when the intent carries no results.
        infiniteSignals = (List<SignalInfiniteApi.ImagePair>) intent.getSerializableExtra(KEY_RESULT);
    }

    /**
     * True only while the closing animation runs; switchState and further close requests are
     * ignored during that time.
     */
    private boolean animating;

    private void initStateViews() {
        shakeView = new ExploreProgressPage(this);
        shakeView.setListener(new ExploreProgressPage.ExploreProgressListener() {
            @Override
            public void onFailed() {
                switchToSignal();
            }


            @Override
            public void onCancel() {
                closeActivity();
            }

            @Override
            public void onResult(List<SignalInfiniteApi.ImagePair> list) {
                infiniteSignals = list;
                // A search counts as found only when the first pair has a non-null signal; an
                // empty list or a null first signal goes to the fail page.
                if (list.size() > 0 && list.get(0).signal != null) {
                    switchState(STATE_RESULT);
                } else {
                    switchToSignal();
                }
            }
        });

        signalView = new ExploreFailPage(this);
        signalView.setListener(new ExploreFailPage.ExploreFailListener() {
            @Override
            public void onPhotoClick(String guid) {
                SignalSendActivity.checkGuidAndNavigate(guid, ShakeActivity.this, null, true);
            }

            @Override
            public void onRetry() {
                closeActivity();
            }
        });

        resultView = new ShakeExploreView(this);
        resultView.setCallback(new ShakeExploreView.ExploreCallback() {
            @Override
            public void onEmpty() {
                closeActivity();
            }

            @Override
            public void onNeedMore() {
                switchState(STATE_SHAKE);
            }
        });
    }

    /**
     * Ignored while the closing animation runs. The search page gets the guid and then the path,
     * the fail page gets the first pair's origin when results exist, and the result page gets the
     * guid and the full list. A state value outside the three known ones is stored but changes no
     * view.
     */
    public void switchState(int state) {
        if (animating) {
            return;
        }
        this.currentState = state;
        if (currentState == STATE_SHAKE) {
            updateStateView(shakeView.getRootView());
            shakeView.setImagePath(guid);
            shakeView.bindView(path);

        } else if (currentState == STATE_SIGNAL) {
            //搜不到信号时的页面
            updateStateView(signalView.getRootView());
            if (infiniteSignals != null && infiniteSignals.size() > 0) {
                signalView.setMatchResult(infiniteSignals.get(0).origin);
            }
            signalView.bindView(path);
        } else if (currentState == STATE_RESULT) {
            // 搜到信号了，把结果显示出来给他选择
            updateStateView(resultView.getRootView());
            resultView.setSourceId(guid);
            resultView.showSignals(infiniteSignals);
        }
    }

    public void updateStateView(View stateView) {
        // A view can have only one parent, so the page root is detached first; removeAllViews also
        // clears any other children of that parent.
        ViewGroup parent = ((ViewGroup) stateView.getParent());
        if (parent != null) {
            parent.removeAllViews();
        }
        binding.childRoot.removeAllViews();
        binding.childRoot.addView(stateView);
    }

    private void switchToSignal() {
        switchState(STATE_SIGNAL);
    }

    @Override
    protected void onDestroy() {
        // Stops the result, search and fail pages and the particle emitters started in initData.
        super.onDestroy();
        if (resultView != null) {
            resultView.resetCurrent();
        }
        if (shakeView != null) {
            shakeView.cancelSearch();
        }
        if (signalView != null) {
            signalView.refresh();
        }
        ParticleUtils.stopParticles(emitters);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // The new intent replaces all stored fields and the screen re-enters its state; the
        // opening animation is not run again.
        readIntent(intent);
        switchState(currentState);
    }

    private void closeActivity() {
        finish();
    }


    private boolean startAnimation;
    private int animHeight;

    /**
     * 这里的动画是画面中心向其余部分做的动画
     *
     * @param loading true表示从当前位置扩大半径到全屏
     *                false表示从全屏缩小半径至0，最终消失在屏幕中
     */
    private void setLoading(final boolean loading) {
        // Opening does nothing when startAnimation is false. With animHeight 0 there is no
        // animation: opening returns, and closing finishes at once. Otherwise the animator runs
        // from 0 to 1 when opening or from 1 to 0 when closing, linear over 350 ms, and feeds each
        // value to clipView.updateRadius, with a 125 dp minimum radius centred at y = animHeight.
        if (loading && !startAnimation) {
            return;
        }
        if (animHeight == 0) {
            if (!loading) {
                super.finish();
            }
            return;
        }
        if (!loading) {
            if (animating) {
                return;
            }
            animating = true;
            // The result page is cleared before the circle shrinks.
            if (currentState == STATE_RESULT) {
                //动画之前先把界面清除
                binding.childRoot.removeAllViews();
            }
        }
        //半径
        binding.clipView.setMinRadius(ScreenUtils.dpToPx(125));
        //Y坐标
        binding.clipView.setCircleY(animHeight);
        ValueAnimator valueAnimator;
        if (!loading) {
            valueAnimator = ObjectAnimator.ofFloat(1, 0);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(0, 1);
        }
        valueAnimator.setDuration(350);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                binding.clipView.updateRadius((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // super.finish is called directly because this class's finish would re-enter
                // setLoading; the zero transitions skip the default window animation.
                if (!loading) {
                    //关闭时关闭Activity动画
                    ShakeActivity.super.finish();
                    overridePendingTransition(0, 0);
                }
                // Also reset after the opening animation, which never set it.
                animating = false;
            }
        });
        valueAnimator.start();
    }

    @Override
    public int getMode() {
        return matchType;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void finish() {
        // Every close request, including the system back path that calls finish, goes through the
        // closing animation logic.
        setLoading(false);
    }
}
