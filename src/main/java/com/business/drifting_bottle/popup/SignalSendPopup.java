/*
 * Shows a photo's time and place with two switches that decide whether matching should use a
 * similar shooting time and a nearby place. bindTimeAndPlace fills in the texts and hides a switch
 * when its value is unknown. Turning a switch off strikes through and greys its text and swaps its
 * hint to the harder wording. Each toggle reports the new state to the optional CheckListener.
 * isTimeUnchecked and isLocationUnchecked read the switches back. hideOptions removes both
 * switches for good, and bindTimeAndPlace respects this through the showOptions flag.
 */
package com.business.drifting_bottle.popup;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.SettingBinding;
import com.component.network.ImageLoader;
import com.component.ui.popup.BasePopup;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;

public class SignalSendPopup extends BasePopup {

    /**
     * pop上显示 时间
     */
    private String sameTimeHint = "与相近时间拍摄照片的朋友相遇";
    /**
     * pop上显示 地点
     */
    private String nearbyHint = "与附近拍摄照片的朋友相遇";
    /**
     * setTimeHint and setPlaceHint use these two hints in place of the ones above when a condition
     * is off or unknown.
     */
    private String hardSameTimeHint = "较难与相近时间拍摄照片的朋友相遇";
    private String hardNearbyHint = "较难与附近拍摄照片的朋友相遇";
    private SettingBinding binding;
    private CheckListener listener;
    /**
     * Only hideOptions clears this flag. While it is false, bindTimeAndPlace leaves switch
     * visibility alone, so hidden switches stay hidden.
     */
    private boolean showOptions = true;

    public SignalSendPopup(Activity activity) {
        super(activity);
        // binding is used right below, so this relies on initView having bound it during
        // super(activity).
        popupWindow.setAnimationStyle(R.style.pop_alp_anim);

        // 关闭pop
        binding.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });

        // 时间限制开关
        binding.timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                // An unchecked switch means harder matching, so the hint follows the inverse of
                // isChecked.
                setTimeHint(!isChecked);

                if (isChecked) {
                    // Clearing only the strike-through bit keeps the other paint flags; the else
                    // branch sets that bit with OR.
                    binding.timeText.setPaintFlags(binding.timeText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    binding.timeText.setTextColor(SignalSendPopup.this.activity.getResources().getColor(R.color.color_333333));
                } else {
                    binding.timeText.setPaintFlags(binding.timeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    binding.timeText.setTextColor(SignalSendPopup.this.activity.getResources().getColor(R.color.color_999999));
                }

                // The listener is optional and may be set after construction, so it is checked on
                // every change.
                if (listener != null) {
                    listener.onSameTimeChanged(isChecked);
                }
            }
        });

        // 地点限制开关
        binding.localSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                // Same rule as the time switch: off selects the harder nearby hint.
                setPlaceHint(!isChecked);
                if (isChecked) {
                    binding.localText.setPaintFlags(binding.localText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    binding.localText.setTextColor(SignalSendPopup.this.activity.getResources().getColor(R.color.color_333333));
                } else {
                    binding.localText.setPaintFlags(binding.localText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    binding.localText.setTextColor(SignalSendPopup.this.activity.getResources().getColor(R.color.color_999999));
                }

                if (listener != null) {
                    listener.onNearbyChanged(isChecked);
                }
            }
        });
    }

    /**
     * 加载图片
     */
    public void loadAvatar(String photoUrl) {
        ImageLoader.loadUrl(photoUrl, binding.picImage);
    }

    /**
     * 时间与地点的绑定，以及开关显示的控制
     */
    public void bindTimeAndPlace(long time, String location) {
        // noInfoText is shown when the time or place is unknown and hidden again otherwise.
        if (time <= 0L || TextUtils.isEmpty(location) || TextUtils.equals(location, "未知")) {
            binding.noInfoText.setVisibility(View.VISIBLE);// 未知照片提示
        } else {
            binding.noInfoText.setVisibility(View.GONE);
        }

        // time is epoch milliseconds, and zero or negative counts as unknown. Example: time 0
        // shows 未知 in grey with the hard hint and hides the switch, unless options are already
        // hidden.
        if (time <= 0L) {
            setTimeHint(true);
            binding.timeText.setText("未知");// 照片时间
            binding.timeText.setTextColor(activity.getResources().getColor(R.color.color_999999));
            if (showOptions) {
                binding.timeSwitch.setVisibility(View.GONE);
            }
        } else {
            setTimeHint(false);
            // format receives the boxed long, which DateFormat accepts as milliseconds and renders
            // in the device's default time zone.
            binding.timeText.setText(new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(time));
            binding.timeText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            if (showOptions) {
                binding.timeSwitch.setVisibility(View.VISIBLE);
            }
        }


        // A null, empty or literal 未知 location is treated the same way as an unknown time.
        if (TextUtils.isEmpty(location) || TextUtils.equals(location, "未知")) {
            setPlaceHint(true);
            binding.localText.setText("未知");// 地点
            binding.localText.setTextColor(activity.getResources().getColor(R.color.color_999999));
            if (showOptions) {
                binding.localSwitch.setVisibility(View.GONE);
            }
        } else {
            setPlaceHint(false);
            binding.localText.setText(location);// 地点
            binding.localText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            if (showOptions) {
                binding.localSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * hard selects the wording for a condition that is off or unknown.
     */
    private void setTimeHint(boolean hard) {
        if (hard) {
            binding.timePointText.setText(hardSameTimeHint);
        } else {
            binding.timePointText.setText(sameTimeHint);
        }
    }

    private void setPlaceHint(boolean hard) {
        if (hard) {
            binding.localPointText.setText(hardNearbyHint);
        } else {
            binding.localPointText.setText(nearbyHint);
        }
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_signal_send, null);
        binding = (SettingBinding) DataBindingUtil.bind(contentView);
    }

    public boolean isTimeUnchecked() {
        // This returns false while the switch is hidden, so an unknown value or hideOptions never
        // reports as unchecked.
        return binding.timeSwitch.getVisibility() == View.VISIBLE
                && !binding.timeSwitch.isChecked();
    }

    public boolean isLocationUnchecked() {
        return binding.localSwitch.getVisibility() == View.VISIBLE
                && !binding.localSwitch.isChecked();
    }

    /**
     * 隐藏时间与地点开关
     */
    public void hideOptions() {
        // The flag is set before hiding so that later bindTimeAndPlace calls do not show the
        // switches again.
        showOptions = false;
        binding.timeSwitch.setVisibility(View.GONE);
        binding.localSwitch.setVisibility(View.GONE);
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setOnPopListener(CheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPopDismiss() {
    }

    /**
     * 回调接口
     */
    public interface CheckListener {
        /**
         * 监听时间checkbox的点击事件
         */
        void onSameTimeChanged(boolean checked);

        /**
         * 监听地点checkbox的点击事件
         */
        void onNearbyChanged(boolean checked);
    }
}
