/*
 * Runs one trace off the calling thread: it downloads detection results and pings the configured
 * hosts, then reports both in one event when the netTrace switch is enabled.
 */
package unnamed;

import org.json.JSONObject;

class TraceRunnable implements Runnable {

    final NetTraceManager owner;

    TraceRunnable(NetTraceManager thisManager) {
        this.owner = thisManager;
    }

    @Override
    public void run() {
        String[] detectHosts = owner.fetchDetectHosts(owner.traceUrl);
        String tracePingHost = owner.pingHosts(owner.pingHost);
        if (detectHosts != null && detectHosts.length > 0) {
            // Both parsers return three slots, so indexes 0 to 2 exist whenever the array is
            // non-null.
            JSONObject payload = NetEventBuilder.netTrace(detectHosts[1], detectHosts[0],
                    detectHosts[2], tracePingHost);
            if (FeatureSwitch.getInstance().isEnabled("netTrace")) {
                FeatureSwitch.getInstance().report(payload);
            }
        }
    }
}
