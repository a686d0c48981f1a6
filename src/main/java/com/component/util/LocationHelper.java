package com.component.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's position, with province and city read from it. Results come on the main thread;
 * a callback added with addCallback hears every later result too.
 */
public class LocationHelper {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_NO_LOCATION = 2;

    public interface LocationCallback {
        void onLocation(LocationInfo info);
    }

    public static class LocationInfo {
        public double latitude;
        public double longitude;
        public String province = "";
        public String city = "";
        public int errorCode;
    }

    private static final List<LocationCallback> listeners = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void addCallback(LocationCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
        requestLocation(null);
    }

    public static void removeCallback(LocationCallback callback) {
        listeners.remove(callback);
    }

    /** Asks for the position once; the callback, then every added one, get the result. */
    @SuppressLint("MissingPermission")
    public static void requestLocation(final LocationCallback callback) {
        final Context context = UiUtils.getContext();
        if (context == null || !hasPermission(context)) {
            deliver(callback, error(ERROR_NO_PERMISSION));
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null) {
            resolve(context, last, callback);
            return;
        }
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            deliver(callback, error(ERROR_NO_LOCATION));
            return;
        }
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                resolve(context, location, callback);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private static void resolve(final Context context, final Location location, final LocationCallback callback) {
        AsyncExecutors.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LocationInfo info = new LocationInfo();
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
                // stored as the lat and lng every request carries (BaseApiRequest)
                com.talvetra.camerax.foundation.util.LocationHelper.setmLatitude(String.valueOf(info.latitude));
                com.talvetra.camerax.foundation.util.LocationHelper.setmLongitude(String.valueOf(info.longitude));
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(info.latitude, info.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        info.province = address.getAdminArea() == null ? "" : address.getAdminArea();
                        info.city = address.getLocality() == null ? info.province : address.getLocality();
                    }
                } catch (Exception ignored) {
                    // the position is still reported, without province and city
                }
                deliver(callback, info);
            }
        });
    }

    private static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static LocationInfo error(int code) {
        LocationInfo info = new LocationInfo();
        info.errorCode = code;
        return info;
    }

    private static void deliver(final LocationCallback callback, final LocationInfo info) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLocation(info);
                }
                for (LocationCallback listener : listeners) {
                    if (listener != callback) {
                        listener.onLocation(info);
                    }
                }
            }
        });
    }
}
