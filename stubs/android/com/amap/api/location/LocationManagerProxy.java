// Stand-in for the AMap location SDK's LocationManagerProxy: this machine has no location service, so a request never delivers a fix (callers time out).
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;

public class LocationManagerProxy {
    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, LocationListener listener) {
    }

    public void removeUpdates(LocationListener listener) {
    }

    public void destroy() {
    }
}
