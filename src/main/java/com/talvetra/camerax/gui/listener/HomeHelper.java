/*
 * Turns raw sensor angles from OrientationEventListener into one of four camera orientations. Each
 * reading passes through a jump filter, rounding to a multiple of 90, a same-bucket check and a
 * 20-degree hysteresis check. A reading that passes updates the recorder degrees in StateManager,
 * posts a HomeOrientationChangedEvent and calls the registered listener. All state is static, so
 * every listener instance and every HomeHelper share the last angles, the current orientation and
 * the single registered callback.
 */
package com.talvetra.camerax.gui.listener;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.talvetra.camerax.config.StateManager;
import com.talvetra.camerax.eventcenter.events.HomeOrientationChangedEvent;
import com.talvetra.camerax.media.OnOrientationChangedListener;
import com.talvetra.foundation.eventbus.EventPoster;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.mdlog.MDLog;

public class HomeHelper {

    /**
     * Sensor callback that filters and buckets angles; it writes HomeHelper's static fields rather
     * than its own.
     */
    public static class HaniOrientationEventListener extends OrientationEventListener {


        public HaniOrientationEventListener(Context context) {
            super(context);
        }

        public HaniOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }


        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Keeps the raw angle, because orientation is overwritten by the rounding below and
            // the hysteresis check needs the unrounded value.
            int nowDegress = orientation;
            // A jump of more than 30 degrees is treated as noise: only remember it
            if (lastDegress > 0 && Math.abs(lastDegress - orientation) > 30) {
                // The noisy reading becomes the new baseline, so a genuine fast turn is accepted
                // on the next reading that lands close to it.
                lastDegress = orientation;
                return;
            }
            lastDegress = orientation;
            // Round to the nearest multiple of 90 degrees
            orientation = ((orientation + 45) / 90 * 90) % 360;
            // With integer division, 130 gives 175/90*90 = 90 and 320 gives 360 % 360 = 0. An
            // unchanged bucket stops here, and because mOrientation starts at 0, an upright start
            // posts nothing.
            if (orientation == mOrientation) {
                return;
            }
            // Hysteresis against the raw angle of the last accepted change. If 90 was set at raw
            // 50, a reading of 44 rounds to 0 but is dropped because |44 - 50| = 6.
            if (Math.abs(nowDegress - lastSetDegress) <= 20) {
                return;
            }
            mOrientation = orientation;
            MDLog.e("onOrientationChanged", "orientation value " + nowDegress);
            // Each branch stores the degrees and posts an event; any value outside 90, 180 and 270
            // is treated as 0.
            switch (orientation) {
                case 180:

                    curOrientation = OnOrientationChangedListener.CameraOrientation.CLOCK_6;
                    StateManager.Recorder.Companion.getInstance().setDegrees(180);
                    EventPoster.post(new HomeOrientationChangedEvent(curOrientation));
                    break;
                case 90:
                    curOrientation = OnOrientationChangedListener.CameraOrientation.CLOCK_3;
                    StateManager.Recorder.Companion.getInstance().setDegrees(90);
                    EventPoster.post(new HomeOrientationChangedEvent(curOrientation));
                    break;

                case 270:
                    curOrientation = OnOrientationChangedListener.CameraOrientation.CLOCK_9;
                    StateManager.Recorder.Companion.getInstance().setDegrees(270);
                    EventPoster.post(new HomeOrientationChangedEvent(curOrientation));
                    break;

                case 0:
                default:
                    curOrientation = OnOrientationChangedListener.CameraOrientation.CLOCK_0;
                    StateManager.Recorder.Companion.getInstance().setDegrees(0);
                    EventPoster.post(new HomeOrientationChangedEvent(curOrientation));
                    break;
            }
            MDLog.e("onOrientationChanged", "" + curOrientation);
            lastSetDegress = nowDegress;
            Settings.System.getInt(DeviceInfo.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (onOrientationChangedListener != null) {
                onOrientationChangedListener.onOrientationChanged(curOrientation);
            }
        }
    }


    private static int mOrientation;
    private static OnOrientationChangedListener onOrientationChangedListener;

    public static OnOrientationChangedListener.CameraOrientation curOrientation;

    /**
     * lastDegress is -1 until the first reading. Because the filter tests > 0, a previous reading
     * of exactly 0 also bypasses the jump check.
     */
    private static int lastDegress = -1, lastSetDegress;

    /**
     * Instance method that writes a static field, so the last caller replaces the listener for all
     * instances.
     */
    public void setOnOrientationChangedListener(OnOrientationChangedListener onOrientationChangedListener) {
        HomeHelper.onOrientationChangedListener = onOrientationChangedListener;
    }
}
