/*
 * Receives AMap location results for CityLocator and turns each one into a single notifyCallbacks
 * call: success with province, city and city code, or failure with empty strings and "0". The
 * plain Android location callbacks are left empty.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;

class CityLocatorListener implements AmapLocationListener {

    final CityLocator owner;

    CityLocatorListener( CityLocator owner ) {
        this.owner = owner;
    }

    @Override
    public void onStatusChanged( String provider, int status, Bundle extras ) {}

    @Override
    public void onProviderEnabled( String provider ) {}

    @Override
    public void onProviderDisabled( String provider ) {}

    @Override
    public void onLocationChanged( Location location ) {}

    @Override
    public void onLocation( AMapLocation location ) {
        // An error code of 0 counts as success; a null location or any other code is reported as
        // failure.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            // With no callback waiting, a good fix is dropped without notifying, and only updates
            // are removed, so the timer keeps running and fires its timeout later.
            if (this.owner.callbacks != null && this.owner.callbacks.size() > 0) {
                // The city code is what callbacks receive as their adcode argument.
                String adcode = location.getCityCode();
                String province = location.getProvince();
                String city = location.getCity();
                Logger.debug("AMapLocationUtil# %s,%s", province, city);
                this.owner.notifyCallbacks(1, this.owner.sceneCode, this.owner.sourceCode, province, city, adcode);
            }
            // After notifyCallbacks this repeats what stopLocating already did; it matters in the
            // case where no callback was waiting.
            this.owner.locationManager.removeUpdates(this.owner.locationListener);
        } else {
            this.owner.notifyCallbacks(0, this.owner.sceneCode, this.owner.sourceCode, "", "", "0");
        }
    }
}
