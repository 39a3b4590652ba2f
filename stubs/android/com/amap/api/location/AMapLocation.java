// Stand-in for the AMap location SDK's AMapLocation: the fix LocationManagerProxy hands out, with the place names the app reads.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException exception;
    private String province = "";
    private String city = "";
    private String cityCode = "";

    public AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        this.exception = exception;
    }

    /** The place's names, as the SDK's own lookup fills them. */
    void setPlace(String province, String city, String cityCode) {
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.cityCode = cityCode;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
