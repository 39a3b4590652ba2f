// Stand-in for the AMap location SDK's LocationManagerProxy: a request is answered with the platform LocationManager's last known location, named (province, city) by the platform Geocoder; with no known location nothing arrives (callers time out).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import unnamed.AmapLocationListener;

public class LocationManagerProxy {
    private final Context context;
    /** The listener of the running request; null once its updates are removed. */
    private LocationListener listener;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final LocationListener listener) {
        this.listener = listener;
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Handler main = new Handler(Looper.getMainLooper());
        // the place's name is looked up off the main thread, as the SDK does
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location last = null;
                for (String source : manager.getProviders(true)) {
                    Location known = manager.getLastKnownLocation(source);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
                if (last == null) {
                    return;
                }
                final AMapLocation fix = new AMapLocation(last.getProvider(), new AMapLocException(0));
                fix.set(last);
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        fix.setPlace(found.get(0).getAdminArea(), found.get(0).getLocality(), "");
                    }
                } catch (Exception e) {
                    // no names: the fix goes out with the coordinates alone
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LocationManagerProxy.this.listener != listener) {
                            return;
                        }
                        if (listener instanceof AmapLocationListener) {
                            ((AmapLocationListener) listener).onLocation(fix);
                        } else {
                            listener.onLocationChanged(fix);
                        }
                    }
                });
            }
        }).start();
    }

    public void removeUpdates(LocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void destroy() {
        listener = null;
    }
}
