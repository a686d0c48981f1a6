/*
 * A labeled text-input row for login screens. It reads a title, a hint and left/right button
 * visibility from XML attributes, inflates its layout into itself and applies those values to the
 * child views. Clicks on the two side text views are forwarded to one optional listener. Text
 * watchers are attached directly to the inner edit field, and the child views are exposed for
 * further styling.
 */
package com.talvetra.camerax.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.camerax.R;
import com.talvetra.foundation.device.DeviceInfo;

public class LoginInputView extends FrameLayout {

    private TextView mTitleTv;
    private TextView mLeftTv;
    private EditText mEditText;
    private TextView mRightTv;

    private String title;
    private String hint;
    private boolean isLeftVisible;
    private boolean isRightVisible;

    /**
     * Stays null until a listener is set, so side clicks are ignored until then.
     */
    private OnTextInputViewListener listener;

    public LoginInputView(@NonNull Context context) {
        this(context, null);
    }

    public LoginInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoginInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When an attribute is missing, the left button defaults to visible and the right to
        // hidden. The array is recycled only after all four reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoginInputView);
        title = ta.getString(R.styleable.LoginInputView_title);
        hint = ta.getString(R.styleable.LoginInputView_hint);
        isLeftVisible = ta.getBoolean(R.styleable.LoginInputView_left_visible, true);
        isRightVisible = ta.getBoolean(R.styleable.LoginInputView_right_visible, false);
        ta.recycle();

        // initView must run first, because initEvent attaches click handlers to the child views
        // that initView finds.
        initView();
        initEvent();
    }

    private void initView() {
        // Inflating with this view as parent adds the layout as children, so the findViewById
        // calls below can resolve them.
        DeviceInfo.getLayoutInflater().inflate(R.layout.text_input_view_layout, this);
        mTitleTv = (TextView) findViewById(R.id.text_input_title_tv);
        mLeftTv = (TextView) findViewById(R.id.text_input_left_tv);
        mEditText = (EditText) findViewById(R.id.text_input_ev);
        mRightTv = (TextView) findViewById(R.id.text_input_right_tv);

        // A missing or empty title or hint leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
        if (!isLeftVisible) {
            mLeftTv.setVisibility(GONE);
        }
        if (!isRightVisible) {
            mRightTv.setVisibility(GONE);
        }
    }

    private void initEvent() {
        mLeftTv.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before forwarding it to the listener.
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onLeftBtnClick();
                }
            }
        });
        mRightTv.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onRightBtnClick();
                }
            }
        });
    }

    public interface OnTextInputViewListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }
    
    public void showInputMethod() {
        // Posting defers the work until the view's message queue runs, so the field is made
        // focusable before the soft keyboard is requested for it.
        post(new Runnable() {
            @Override
            public void run() {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                DeviceInfo.showSoftInput(getContext(), mEditText);
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        // An empty or null value updates the field but leaves the previously shown title on
        // screen; setHint below behaves the same way.
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
    }

    public void setLeftVisible(boolean leftVisible) {
        isLeftVisible = leftVisible;
        // Unlike the constructor, which can only hide the button, this setter can also make it
        // visible again.
        mLeftTv.setVisibility(isLeftVisible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean rightVisible) {
        isRightVisible = rightVisible;
        mRightTv.setVisibility(isRightVisible ? VISIBLE : GONE);
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public TextView getLeftTv() {
        return mLeftTv;
    }

    public TextView getRightTv() {
        return mRightTv;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * The watcher goes straight to the inner EditText, so removal must pass the same instance that
     * was added.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        mEditText.removeTextChangedListener(watcher);
    }

    /**
     * Replaces any earlier listener, and passing null stops click forwarding.
     */
    public void setOnTextInputViewListener(OnTextInputViewListener listener) {
        this.listener = listener;
    }
}
