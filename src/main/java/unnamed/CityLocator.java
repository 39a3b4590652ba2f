/*
 * Wraps the AMap location manager to fetch a province, city and city code once per request.
 * Callers register LocationCallbacks, then startLocating requests updates through a
 * CityLocatorListener and starts a timer whose CityLocatorTimeoutTask reports failure if no answer
 * comes first. Either path ends in notifyCallbacks, which stops locating, hands the single result
 * to every registered callback and then forgets them. stop also destroys the underlying manager.
 */
package unnamed;

import android.content.Context;

import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class CityLocator {

    private static CityLocator instance = null;
    private final String tagPrefix = CityLocator.class.getName() + "_";
    private Context context = null;

    /**
     * Guards against overlapping requests; stopLocating resets it so that a later startLocating
     * can run again.
     */
    private boolean started = false;
    private boolean paused = false;

    AmapLocationListener locationListener = null;
    LocationManagerProxy locationManager = null;
    Timer timer = null;
    List<LocationCallback> callbacks;
    /**
     * CityLocatorListener passes these as the scene and code arguments to callbacks; the timeout
     * path passes 0 for both instead.
     */
    int sceneCode = 0;
    int sourceCode = 0;

    public interface LocationCallback {
        void onLocated( int status, int scene, int code, String province, String city, String adcode );
    }

    /**
     * 获取单例
     */
    public static CityLocator getInstance( Context context ) {
        // The context is only used on the first call; later calls return the first instance and
        // ignore their argument.
        if (instance == null) {
            instance = new CityLocator(context);
        }
        return instance;
    }

    public CityLocator( Context context ) {
        this.context = context;
        locationManager = LocationManagerProxy.getInstance(this.context);
        locationManager.setGpsEnable(true);
        callbacks = new ArrayList<LocationCallback>();
        createListener();
    }

    /**
     * 停止定位
     */
    public void stop() {
        stopLocating();
        locationManager.destroy();
    }

    public void addCallback( LocationCallback callback ) {
        // The list itself is the lock, the same one notifyCallbacks takes while it snapshots and
        // clears the list.
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void removeCallback( LocationCallback callback ) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    private void createListener() {
        locationListener = new CityLocatorListener(this);
    }

    final void notifyCallbacks( int status, int scene, int code, String province, String city, String adcode ) {
        // Stopping first makes every result, success or failure, end the request. The list is
        // emptied before answering, so each callback is answered at most once.
        stopLocating();
        List<LocationCallback> pending;
        synchronized (callbacks) {
            pending = new ArrayList<LocationCallback>(callbacks);
            callbacks.clear();
        }
        if (pending.size() > 0) {
            LocationCallback callback;
            Iterator<LocationCallback> iter = pending.iterator();
            while (iter.hasNext()) {
                callback = iter.next();
                if (callback != null) {
                    // Callbacks run outside the lock, so one may register a new callback or call
                    // startLocating again without blocking.
                    callback.onLocated(status, scene, code, province, city, adcode);
                }
            }
        }
    }

    public void startLocating() {
        if (started) {
            return;
        }
        // Removing updates and cancelling any old timer first leaves at most one listener
        // registration and one timer active.
        stopLocating();
        started = true;
        try {
            // A failing request is only printed; the timer scheduled below then reports the
            // failure to the callbacks.
            locationManager.requestLocationData("lbs", 0, 0.0f,
                    locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // gives up after 20s if no location arrives
        timer = new Timer(true);
        // The 9000 ms period has little effect, because the timeout task cancels this timer on its
        // first run.
        timer.schedule(new CityLocatorTimeoutTask(this), 20000, 9000);
    }

    public void stopLocating() {
        started = false;
        // Runs even when no request is active, which startLocating relies on before each new
        // request.
        locationManager.removeUpdates(locationListener);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
