/*
 * Adds an AMap location callback to the platform location listener contract.
 */
package unnamed;

import android.location.LocationListener;

import com.amap.api.location.AMapLocation;

public interface AmapLocationListener extends LocationListener {
	void onLocation(final AMapLocation location);
}
