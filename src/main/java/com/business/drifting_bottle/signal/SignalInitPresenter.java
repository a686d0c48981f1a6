/*
 * Drives the signal editing page. It sizes and loads the chosen image, fills the time and place
 * text from a POI lookup, and passes the trimmed caption and two flags from SignalSendPopup to an
 * OnSendListener when the right bar button is pressed. Tapping the time or place text hides the
 * keyboard and opens that popup. The popup's check callbacks toggle a strike-through on the
 * matching text. bindSignal must be called after construction to wire the views, and setListener
 * must be called before a send for the caption to be delivered.
 */
package com.business.drifting_bottle.signal;

import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.BottleEditBinding;
import com.business.drifting_bottle.popup.CertificationPopup;
import com.business.drifting_bottle.popup.SignalSendPopup;
import com.business.router.MeetRouter;
import com.business.router.bean.WarpPoiRecord;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.PoiProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.util.ImageUtil;
import com.component.util.MainThreadTasks;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class SignalInitPresenter extends ActivityBindingPage<BottleEditBinding> {

    private SignalSendPopup popup;

    public SignalInitPresenter(AppCompatActivity activity) {
        super(activity);
        popup = new SignalSendPopup(activity);
        // Each popup check callback changes only the strike-through bit of the paint flags and
        // keeps the other bits. True clears the bit with AND NOT, and false sets it with OR, so
        // the time or place text shows crossed out while its option is unchecked.
        popup.setOnPopListener(new SignalSendPopup.CheckListener() {
            @Override
            public void onSameTimeChanged(boolean checked) {
                if (checked) {
                    //不添加删除线
                    binding.timeText.setPaintFlags(binding.timeText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                } else {
                    //添加删除线
                    binding.timeText.setPaintFlags(binding.timeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            @Override
            public void onNearbyChanged(boolean checked) {
                if (checked) {
                    binding.localText.setPaintFlags(binding.localText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                } else {
                    binding.localText.setPaintFlags(binding.localText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        });
        // Returning true only for a non-null Enter key event marks that event as handled, so Enter
        // does not act on the caption. Every other editor action, including one with a null event,
        // returns false and keeps its default handling.
        binding.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() { //拦截回车键
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ? true : false;
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_signal_init;
    }

    /**
     * 初始化数据
     */
    public void bindSignal(String imageUrl) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.signalImage.getLayoutParams();
        // The image is made square, with a side equal to the screen width minus 54dp. For example,
        // a 1080px screen at density 3 gives 1080 - 162 = 918px for both width and height.
        params.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(54.0F);
        params.height = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(54.0F);
        binding.signalImage.setLayoutParams(params);
        // The POI lookup starts before the other views are set. Its result is applied later
        // through a callback and a posted task.
        loadPoi(imageUrl);
        binding.baseBar.leftIcon.setImageResource(R.drawable.ic_btn_close);
        binding.baseBar.titleText.setText("分享印记");
        binding.baseBar.titleText.setTextColor(activity.getResources().getColor(R.color.color_ffffff));
        binding.baseBar.rightIcon.setImageResource(R.drawable.icon_signal_send_btn);
        binding.baseBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.finish();
            }
        });
        binding.baseBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //发送印记
                if (listener != null) {
                    // Arguments follow the order OnSendListener expects: trimmed caption, then the
                    // time flag, then the location flag. Nothing is sent while no listener is set.
                    listener.onSend(binding.editText.getText().toString().trim(), popup.isTimeUnchecked(), popup.isLocationUnchecked());
                }
                // The caption is cleared after every press, whether or not a listener received it.
                binding.editText.setText("");
            }
        });
        render(imageUrl);
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the caption at 140 characters. For example, pasting up to 150 characters
                // deletes indices 140 to 149. The delete fires this watcher again, but the length
                // is then 140, so nothing more is removed.
                if (s.length() > 140) {
                    s.delete(140, s.length());
                }
            }
        });
        // An empty URL hides the badge without calling ImageUtil.hasCertification. Otherwise the
        // badge shows only when that check returns true.
        binding.certificationImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : (ImageUtil.hasCertification(imageUrl) ? View.VISIBLE : View.GONE));
        binding.certificationImage.setOnClickListener(new View.OnClickListener() {

            // Created on the first tap and reused on later taps. The image is loaded into it again
            // on every tap.
            private CertificationPopup certificationPopup;

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ScreenUtils.hideKeyboard(activity);
                if (certificationPopup == null) {
                    certificationPopup = new CertificationPopup(activity);
                }
                certificationPopup.loadImage(imageUrl);
                certificationPopup.showPopup();
            }
        });
        binding.localText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The place text and the time text both open the same send popup after hiding the
                // keyboard.
                hidePopup();
            }
        });
        binding.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hidePopup();

            }
        });
    }

    /**
     * Asks PoiProvider for records of the single cover URL, then applies the first record to the
     * time and place text.
     */
    private void loadPoi(final String coverUrl) {
        MeetRouter.fetchRouter(PoiProvider.class).poiGet(activity, new String[]{coverUrl}, new Result() {
            @Override
            public void result(Object o) {
                // The result is cast to a list of WarpPoiRecord without a type check. A null
                // result reaches handlePois as null and takes the unknown branch.
                handlePois((List<WarpPoiRecord>) o);
            }

            private void handlePois(final List<WarpPoiRecord> pois) {
                // The view updates are posted through MainThreadTasks instead of running inside
                // the provider callback.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        // Time and place become visible, and the popup avatar is loaded, whatever
                        // the lookup returned.
                        binding.timeText.setVisibility(View.VISIBLE);
                        binding.localText.setVisibility(View.VISIBLE);
                        popup.loadAvatar(coverUrl);
                        if (null != pois && pois.size() > 0) {
                            // Only the first record is used. The place falls back in this order:
                            // poi, city, country, coordinates, then 未知.
                            WarpPoiRecord record = pois.get(0);
                            if (!TextUtils.isEmpty(record.poi)) {
                                binding.localText.setText(record.poi);
                            } else if (!TextUtils.isEmpty(record.city)) {
                                binding.localText.setText(record.city);
                            } else if (!TextUtils.isEmpty(record.country)) {
                                binding.localText.setText(record.country);
                            } else if (!TextUtils.isEmpty(record.lat) && !TextUtils.isEmpty(record.lng)) {
                                try {
                                    double longitude = Double.parseDouble(record.lng);
                                    double latitude = Double.parseDouble(record.lat);
                                    // Coordinates show longitude first, each with at most two
                                    // decimals. For example, lng "116.3974" and lat "39.9093" give
                                    // "116.4,39.91". A value that fails to parse shows 未知 instead.
                                    binding.localText.setText(new DecimalFormat("#.##").format(longitude) + "," + new DecimalFormat("#.##").format(latitude));
                                } catch (Exception e) {
                                    showUnknownPlace();
                                    e.printStackTrace();
                                }
                            } else {
                                showUnknownPlace();
                            }
                            long time = record.takeTime;
                            // A take time of 0 shows 未知. Any other value is formatted as a
                            // millisecond timestamp into month and day, so a time on 5 March shows
                            // 03月05日.
                            if (time == 0) {
                                showUnknownTime();
                            } else {
                                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                                binding.timeText.setText(format.format(time));
                            }
                            // The popup receives the raw time, including 0, and the place exactly
                            // as displayed, which may be 未知.
                            popup.bindTimeAndPlace(time, binding.localText.getText().toString());
                        } else {
                            showUnknownPlace();
                            showUnknownTime();
                        }
                    }
                });
            }
        });
    }

    private void showUnknownPlace() {
        binding.localText.setText("未知");
    }

    private void showUnknownTime() {
        binding.timeText.setText("未知");
    }

    /**
     * Hides the soft keyboard first, then shows the send popup. Both the time text and the place
     * text use it.
     */
    private void hidePopup() {
        ScreenUtils.hideKeyboard(activity);
        popup.showPopup();
    }

    // 加载印记图片
    void render(final String cover) {
        // With no cover, no image is loaded and no preview click listener is set here.
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        ImageLoader.loadUrl(cover, binding.signalImage);
        // 预览大图
        binding.signalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap passes the cover URL and the tapped view to
                // ImageDisplayProvider.imgNothing.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(cover, v);
            }
        });
    }

    /**
     * Null until setListener is called. The send button checks for null before calling it.
     */
    private OnSendListener listener;

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the trimmed text, the value of popup.isTimeUnchecked() and the value of
     * popup.isLocationUnchecked(), in that order.
     */
    public interface OnSendListener {
        void onSend(String text, boolean checked, boolean checked1);
    }

}
