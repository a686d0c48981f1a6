/*
 * A BaseToast whose toast shows a custom inflated layout near the screen center, with a text view
 * that cancels the toast when tapped. Instances come from create, which builds the toast a second
 * time after construction. showText uses LENGTH_LONG for texts longer than nine characters when
 * the duration is 0.
 */
package com.talvetra.foundation.toast;

import album.immomo.com.foundation.R;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.foundation.device.DeviceInfo;

import java.lang.reflect.Method;

public class CommonToast extends BaseToast implements View.OnClickListener {
    private TextView textView = null;
    private View view = null;
    private static LayoutInflater inflater;

    @Override
    protected void createToast() {
        createToast(R.layout.hani_view_common_toast);
    }

    protected void createToast(int layoutId) {
        super.createToast();
        view = inflater().inflate(layoutId, null);
        textView = (TextView)view.findViewById(R.id.textview);
        toast.setView(view);
        // Centered, with an x offset of -1 and a y offset of 200 pixels downward.
        toast.setGravity(Gravity.CENTER, -1, 200);
        textView.setOnClickListener(this);

        // 通过反射修改 Toast 的窗口参数
        String mNms = toast.getClass().getName();
        // Finds the toast's declared getWindowParams method by reflection and adds
        // FLAG_LAYOUT_IN_SCREEN to its window params. If anything fails, the toast keeps its
        // default params.
        try {
            Class<?> mClazz = Class.forName(mNms);
            Method activity = mClazz.getDeclaredMethod("getWindowParams");
            activity.setAccessible(true);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams)activity.invoke(toast);
            lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static CommonToast create() {
        CommonToast commonToast = new CommonToast();
        // The base constructor already called createToast, but CommonToast's field initializers
        // run after that call and reset textView and view to null. So the toast is built again
        // here.
        commonToast.createToast();
        return commonToast;
    }

    @Override
    public void showText(String text, boolean tmp, int duration) {
        if (tmp) {
            createToast();
        }

        textView.setText(text);

        // For example, a ten-character text with duration 0 is shown with LENGTH_LONG. A
        // nine-character text with duration 0 keeps 0, which is LENGTH_SHORT.
        if (text != null && text.length() > 9 && duration == 0) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(duration);
        }


        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the text dismisses the toast at once.
        toast.cancel();
    }

    private LayoutInflater inflater() {
        if (inflater == null)
            inflater = LayoutInflater.from(DeviceInfo.getContext());
        return inflater;
    }

}
