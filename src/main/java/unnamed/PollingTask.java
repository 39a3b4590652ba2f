/*
 * Base for listeners that receive foreground-package changes and periodic ticks. It keeps a
 * last-tick time, a 1000 ms interval, an enabled flag and an optional package list, and subclasses
 * supply the two callbacks.
 */
package unnamed;

import java.util.List;

public abstract class PollingTask {

    /**
     * Starts at construction time; resetTime moves it to the current time.
     */
    private long lastTime = System.currentTimeMillis();
    private long interval = 1000;
    private boolean enabled = true;
    private List<String> packages = null;

    public long getInterval() {
        return this.interval;
    }

    public void resetTime() {
        this.lastTime = System.currentTimeMillis();
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public abstract void onTick(String packageName, long currentTime, long interval);

    public abstract void onPackageChanged(String currentPackage, String lastPackage, String className);

    public void disable() {
        this.enabled = false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setPackages(List<String> packages) {
        // A null list is ignored and the previous one kept; a non-null list is stored by
        // reference, not copied.
        if (packages != null) {
            this.packages = packages;
        }
    }

    public List<String> getPackages() {
        return this.packages;
    }
}
