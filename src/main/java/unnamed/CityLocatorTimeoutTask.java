/*
 * Timer task that ends a location request that got no answer, reporting failure with zero scene
 * and code to every waiting callback.
 */
package unnamed;

import java.util.TimerTask;

class CityLocatorTimeoutTask extends TimerTask {

    final CityLocator owner;

    CityLocatorTimeoutTask( CityLocator owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cancelling here stops the periodic timer from firing again.
        if (this.owner.timer != null) {
            this.owner.timer.cancel();
            this.owner.timer = null;
        }
        this.owner.notifyCallbacks(0, 0, 0, "", "", "0");
    }
}
