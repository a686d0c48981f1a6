/*
 * Moves a RecyclerView into a vertical container with a comment input bar beneath it, and shows or
 * hides that bar together with the soft keyboard. attachKeyBoard must run first: it rebuilds the
 * view tree, inflates the input layout and installs window-insets listeners that hide the bar when
 * the bottom inset drops to 0. showCommentAt opens the bar. Once the list has shrunk for the
 * keyboard, it scrolls the chosen item so its bottom sits just above the bar, using a Handler that
 * polls until smooth scrolling ends. Sending copies the text into a CommentClickListener's comment
 * before calling it, and every close path goes through hideInput.
 */
package com.business.drifting_bottle.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.bean.sendbean.SignalCommentIM;
import com.business.drifting_bottle.R;
import com.business.router.account.AccountUtils;
import com.component.util.ToastUtils;

public class RecyclerViewKeyBoardHelper {
    private RecyclerView recyclerView;
    //评论框容器
    private View inputContainer;
    /**
     * Inflated container looked up by id. showCommentAt checks its visibility to decide whether to
     * scroll right away.
     */
    private LinearLayout inputViewContainer;
    private EditText editText;
    private InputMethodManager inputMethodManager;
    /**
     * SimpleContainer that takes the RecyclerView's old slot in parentView and holds the list plus
     * the input layout.
     */
    private LinearLayout containerLayout;
    private ViewGroup parentView;
    //1:输入框隐藏 2:输入框显示
    private int inputStateFlags;
    /**
     * Replaced on each showCommentAt call. The send button calls it only when the text is
     * non-empty.
     */
    private View.OnClickListener sendClickListener;

    //RecyclerView滚动状态
    private int scrollState = -1;//-1不用滚动 0：等待滚动 1：滚动中
    /**
     * Top of the first visible item, clamped at 0 and captured once after the first layout that
     * finds an item. SimpleSmoothScroller adds it to upward scrolls.
     */
    private int firstItemTop;


    /**
     * 将RecyclerView包入带评论输入框的容器中，并监听键盘弹起收起
     *
     * @param recyclerView
     * @param layoutId
     */
    public void attachKeyBoard(final RecyclerView recyclerView, int layoutId) {
        // Preconditions: the RecyclerView is already attached to a ViewGroup parent, its context
        // is an Activity, and its layout manager is a LinearLayoutManager, which is cast later.
        parentView = (ViewGroup) recyclerView.getParent();
        final int recyclerViewIndex = parentView.indexOfChild(recyclerView);
        Activity activity = (Activity) recyclerView.getContext();
        // ADJUST_RESIZE makes the window shrink for the keyboard. That shrink produces the bottom
        // inset and the list resize that the listeners below depend on.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Captured before removal so the container takes exactly the same size and placement rules
        // in the parent.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        //从原有布局内拿出recyclerview
        parentView.removeView(recyclerView);
        //创建一个容器
        containerLayout = new SimpleContainer(recyclerView.getContext());
        //让系统为该布局计算系统窗口的padding
        if (layoutId != 0) {
            ((Activity) recyclerView.getContext()).findViewById(layoutId).setFitsSystemWindows(true);
        } else {
            containerLayout.setFitsSystemWindows(true);
        }
        //重新在原位置添加
        parentView.addView(containerLayout, recyclerViewIndex, layoutParams);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the list take all the space left over after the input bar,
        // which is inflated below it. The list therefore shrinks when the bar or the keyboard
        // appears.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        //把recyclerview加回去
        containerLayout.addView(recyclerView, params);
        this.recyclerView = recyclerView;
        //初始化键盘管理器
        inputMethodManager = (InputMethodManager) recyclerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //初始化评论区
        initInputView(containerLayout);
        //记录第一个可见item的top，供SimpleSmoothScroller偏移使用
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // Runs after each layout until a first visible item exists. An empty list leaves
                // the listener in place and firstItemTop at 0.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View firstVisibleView = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
                if (firstVisibleView == null) {
                    return;
                }

                firstItemTop = firstVisibleView.getTop();
                // A negative top from a partly hidden first item is clamped to 0, so the scroller
                // offset can only shorten an upward scroll.
                firstItemTop = Math.max(0, firstItemTop);
                //只在数据完成布局时获取一次
                recyclerView.removeOnLayoutChangeListener(this);
            }
        });

        //只有android5.0以上有效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (layoutId == 0) {
                //给父布局设置一个Listener监听键盘高度变化
                parentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        //键盘收起时隐藏输入框
                        if (insets.getSystemWindowInsetBottom() == 0) {
                            hideInput();
                        }
                        //只保留底部边衬，让容器随键盘高度调整
                        WindowInsets windowInsets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());

                        // The trimmed insets are applied to the parent itself and also returned,
                        // so only the bottom value is passed on.
                        v.onApplyWindowInsets(windowInsets);
                        return windowInsets;
                    }
                });
            }
            // With a layoutId, the given view gets fitsSystemWindows and this listener instead.
            // The insets are consumed after being applied.
            if (layoutId != 0) {
                //键盘收起时隐藏输入框
                ((Activity) recyclerView.getContext()).findViewById(layoutId).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        if (insets.getSystemWindowInsetBottom() == 0) {
                            hideInput();
                        }
                        v.onApplyWindowInsets(insets);
                        //消耗掉全部边衬
                        return insets.consumeSystemWindowInsets();
                    }
                });
            }
        }
    }

    public void attachKeyBoard(final RecyclerView recyclerView) {
        attachKeyBoard(recyclerView, 0);
    }

    /**
     * 初始化底部的输入View
     */
    private void initInputView(LinearLayout containerLayout) {
        // attachToRoot true appends the comment layout as the last child of the container, below
        // the RecyclerView.
        LayoutInflater.from(containerLayout.getContext()).inflate(R.layout.layout_bubble_comment, containerLayout, true);
        inputViewContainer = containerLayout.findViewById(R.id.inputview_container_ll);

        editText = containerLayout.findViewById(R.id.et_comment);
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        editText.setFilters(filters);
        // The EditText's direct parent is the view that showInput and hideInput show and hide. It
        // is separate from inputViewContainer.
        inputContainer = (View) editText.getParent();
        TextView send = containerLayout.findViewById(R.id.btn_comment_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and keeps the bar open. Only a non-empty send reaches
                // the listener and closes the bar.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.show("请输入评论内容");
                    return;
                }

                // The text is copied into the comment object before onClick because hideInput
                // below clears the EditText. Calling hideInput earlier would send an empty
                // comment.
                if (sendClickListener != null) {
                    if (sendClickListener instanceof CommentClickListener
                            && ((CommentClickListener) sendClickListener).signalComment != null) {
                        ((CommentClickListener) sendClickListener).signalComment.comment = editText.getText().toString();
                    }
                    sendClickListener.onClick(v);
                }

                hideInput();
            }
        });

        // Starts the bar hidden. This also sets the hidden flag and schedules onHide, which does
        // nothing while no KeyBoardListener is set.
        hideInput();
    }

    /**
     * 显示评论框，并滚动到index对应的item
     */
    public void showCommentAt(final int index, View.OnClickListener onClickListener) {
        // Each call replaces the send listener and cancels pending handler scroll messages and the
        // previous layout listener, so only the latest index is pursued.
        sendClickListener = onClickListener;
        handler.removeMessages(1);
        handler.removeMessages(2);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        // When the bar is already visible the list has already shrunk, so the scroll starts here.
        // It scrolls when the item is off screen but in range, or on screen with its bottom not
        // level with the list's bottom.
        if (inputViewContainer.getVisibility() == View.VISIBLE) {
            scrollState = 0;
            View onView = recyclerView.getLayoutManager().findViewByPosition(index);
            if (onView == null ? index >= 0 && index < recyclerView.getAdapter().getItemCount()
                    : onView.getBottom() != recyclerView.getBottom()) {
                recyclerView.smoothScrollToPosition(index);
                // Message 1 carries index in arg1. The handler keeps polling until the smooth
                // scroll is done and the item is laid out, then aligns it.
                handler.obtainMessage(1, index, 0).sendToTarget();
            }
        }

        // Index 0 and out-of-range indexes skip the scroll and only get the tap-to-hide listener.
        if (index > 0 && index < recyclerView.getAdapter().getItemCount()) {
            // i3 is the new bottom and i7 the old bottom, so i7 - i3 is how much the list shrank.
            // Example: an old bottom of 1800 and a new one of 1000 give 800, which exceeds a bar
            // height of 150, so the shrink counts as the keyboard opening. Smaller shrinks are
            // ignored and the listener stays registered.
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    //对比键盘高度和评论区域高度
                    if ((i7 - i3) <= (inputViewContainer.getLayoutParams().height)) {
                        return;
                    }
                    scrollState = 0;
                    SimpleSmoothScroller smoothScroller = new SimpleSmoothScroller(view.getContext());
                    smoothScroller.setTargetPosition(index);
                    recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                    // Removed after the first qualifying shrink so later layouts do not restart
                    // the scroll.
                    recyclerView.removeOnLayoutChangeListener(this);
                    handler.obtainMessage(1, index, 0).sendToTarget();
                }
            };
            recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        } else {//无需滚动时只设置点击隐藏输入框
            setTouchHideListener(recyclerView);
        }
        // The bar is shown last, so the layout listener registered above is already in place when
        // the keyboard resizes the list.
        showInput();
    }

    /**
     * 设置提示语并显示评论框
     */
    public void showCommentWithHint(String hint, final int index, View.OnClickListener onClickListener) {
        if (editText != null) {
            editText.setHint(hint);
        }
        showCommentAt(index, onClickListener);
    }


    public String getInputText() {
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }


    /**
     * scrollState 0 means a scroll is pending. Setting it to 1 makes repeated messages do nothing
     * until showCommentAt sets 0 again. The scroll amount is the item's bottom minus the list
     * height: a bottom of 1200 in a list 1000 tall scrolls by 200, leaving the item flush with the
     * list's bottom edge just above the bar. The handler checks that the item is laid out before
     * calling this.
     */
    private void scrollToTarget(@NonNull RecyclerView mRecyclerView, int position) {
        if (scrollState == 0) {
            int offsetY = recyclerView.getLayoutManager().findViewByPosition(position).getBottom();
            scrollState = 1;
            mRecyclerView.smoothScrollBy(0, offsetY - mRecyclerView.getHeight());
            //键盘弹起后，重新设置点击空白处隐藏键盘
            setTouchHideListener(mRecyclerView);
        }
    }

    //设置点击空白处隐藏键盘
    private void setTouchHideListener(@NonNull RecyclerView mRecyclerView) {
        // Returns false so the list still handles the touch itself. On finger up with the bar
        // visible, the bar and keyboard are closed.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (inputContainer.getVisibility() == View.VISIBLE) {
                        hideInput();
                    }
                }
                return false;
            }
        });
    }


    //inputview显示
    private void showInput() {
        inputContainer.setVisibility(View.VISIBLE);
        editText.requestFocus();
        // The back key closes the bar and the key is consumed by returning true.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("RecyclerViewKeyBoardHel", "onKey: " + keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideInput();
                    return true;
                }
                return false;
            }
        });
        //显示软件盘
        inputMethodManager.showSoftInput(editText, 0);
        if (keyBoardListener != null) {
            keyBoardListener.onShow();
        }
        // Clears bit 1, which means hidden, and sets bit 2, which means shown. hideInput does the
        // reverse.
        inputStateFlags &= (~1);
        inputStateFlags |= 2;
    }

    /**
     * 去除inputView隐藏软键盘
     */
    private void hideInput() {
        inputContainer.setVisibility(View.GONE);
        // Clearing here discards any unsent draft each time the bar closes, including when the
        // keyboard is dismissed.
        editText.setText("");
        inputMethodManager.hideSoftInputFromWindow(inputContainer.getWindowToken(), 0);

        //延迟通知键盘已隐藏
        inputContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyBoardListener != null) {
                    keyBoardListener.onHide();
                }

            }
        }, 50);

        inputStateFlags |= 1;
        inputStateFlags &= (~2);
    }

    /**
     * 等目标item出现且平滑滚动结束后，再滚动到目标位置
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                if (recyclerView.getLayoutManager().isSmoothScrolling()
                        || recyclerView.getLayoutManager().findViewByPosition(msg.arg1) == null) {
                    sendMessageDelayed(Message.obtain(this, 1, msg.arg1, msg.arg2), 100);
                } else {
                    scrollToTarget(recyclerView, msg.arg1);
                }
            }
        }
    };

    View.OnLayoutChangeListener layoutChangeListener;


    RecyclerView.OnScrollListener scrollListener;

    /**
     * Optional listener. showInput calls onShow right after requesting the keyboard, and hideInput
     * calls onHide 50 ms after closing it.
     */
    KeyBoardListener keyBoardListener;

    public void setKeyBoardListener(KeyBoardListener listener) {
        keyBoardListener = listener;
    }

    public interface KeyBoardListener {
        void onShow();

        void onHide();
    }

    /**
     * 用来嵌套RecyclerView和输入框的容器
     */
    class SimpleContainer extends LinearLayout {
        public SimpleContainer(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            Log.e("RecyclerViewKeyBoardHel", "onLayout: " + b);
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * 让recyclerview能够向上偏移
     */
    public class SimpleSmoothScroller extends LinearSmoothScroller {

        public SimpleSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Only upward moves are adjusted. When dy >= 0 the method returns without updating action,
         * so no final correction is applied. When dy < 0, firstItemTop is added: dy -300 with
         * firstItemTop 40 gives -260, so the list scrolls 40 px less and the target stops that far
         * below the top. The time comes from the straight-line distance, and a time of 0 leaves
         * action unchanged.
         */
        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            if (dy >= 0) { //不需要处理
                return;
            } else if (dy < 0) {
                //加上第一个可见item的top偏移
                dy += firstItemTop;
            }
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = calculateTimeForDeceleration(distance);
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
            Log.e("RecyclerViewKeyBoardHel", "onTargetFound: " + dy);
        }
    }


    /**
     * Pairs a comment message with its target id. The helper fills signalComment.comment just
     * before onClick. onClick then sends it with the current user's id and the target id, and does
     * nothing when no comment object was given.
     */
    public static class CommentClickListener implements View.OnClickListener {
        SignalCommentIM signalComment;
        String targetId;

        public CommentClickListener(String targetId, SignalCommentIM signalComment) {
            this.targetId = targetId;
            this.signalComment = signalComment;
        }

        @Override
        public void onClick(View v) {
            if (signalComment == null) {
                return;
            }
            signalComment.sendSignalCommentMes(AccountUtils.getUserId(), targetId);
        }
    }


}
