/*
 * Measures the network traffic each installed game uses while it is in the foreground, split into
 * Wi-Fi and mobile buckets. LaunchListener receives foreground changes from AppLaunchService and,
 * on a background thread, has writeTrafficData close the record of the game that left and
 * startMonitoring open one for the new game. countTrafficData samples the game's uid counters in
 * kilobytes and adds the growth since the last sample to the bucket of the current network state,
 * which onReceiveMessage keeps up to date. Closed records are saved to PackageDbDao, sent to the
 * back process and passed to JsonUtils.updatePlayGameSort.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class NetworkMonitor implements MessageListener {
    BrivoViaClientApplication app;
    private TrafficCounter counter;
    private LaunchListener launchWatcher;
    /**
     * -1 marks a failed uid lookup; no sample is taken then.
     */
    private int uid;
    /**
     * Cumulative kilobyte totals for the current game. startCount is the baseline already counted
     * and endCount the last sample; startMonitoring zeroes both.
     */
    private long startCount;
    private long endCount;
    /**
     * Chooses the bucket for each sample. It is set by startMonitoring and then by each
     * network-state message.
     */
    private NetworkState networkState;
    private NetworkState initialState = null;
    private NetworkState previousState = null;
    private TrafficRecord traffic;
    private boolean pendingReport = false;

    public NetworkMonitor() {
        app = BrivoViaClientApplication.getAppInstance();
        counter = new TrafficCounter();
        // Registered for the monitor's whole life; no method of this class unregisters it.
        app.getEventBus().register(Message3.MessageType.NETWORK_STATE_CHANGED, this);
    }

    /**
     * Repeated calls reuse one LaunchListener; each call disables it and adds it to
     * AppLaunchService again.
     */
    public void start() {
        if (launchWatcher == null) {
            launchWatcher = new LaunchListener();
            launchWatcher.setPackages(InstalledGames.getSystemPackages());
        }
        launchWatcher.disable();
        AppLaunchService.addListener(launchWatcher);
    }

    /**
     * Packages that are not installed games are ignored, and any open record is left as it is.
     * Otherwise the counters, uid and states are reset and a fresh record is created before the
     * first sample.
     */
    final void startMonitoring(String packageName) {
        if (!app.getInstalledPackageCache().hasInstalledGame(packageName)) {
            return;
        }
        startCount = 0;
        endCount = 0;
        uid = -1;
        networkState = NetworkUtils2.getNetworkState();
        initialState = networkState;
        previousState = null;
        pendingReport = false;
        traffic = new TrafficRecord(packageName);
        // First sample only sets the baseline. With startCount at 0 it becomes the current total,
        // so the difference is 0 and nothing is added.
        countTrafficData(packageName);
    }

    final void writeTrafficData(String aPrePackageName, String extraPackageName) {
        // Runs only for an installed game while a record is open. The record is saved, broadcast
        // and then dropped, so a second call does nothing.
        if (!app.getInstalledPackageCache().hasInstalledGame(aPrePackageName) || traffic == null) {
            return;
        }
        previousState = NetworkUtils2.getNetworkState();
        // A final sample before closing, so traffic since the last network change is counted too.
        countTrafficData(aPrePackageName);
        traffic.endTime = System.currentTimeMillis();
        Logger.debug("MyGame#NetworkMonitor writeTrafficData#PackageName: " + aPrePackageName + " WIFI: " + traffic.wifiTraffic + " 2G/3G: " + traffic.mobileTraffic, new Object[0]);
        Logger.debug("MyGame#NetworkMonitor writeTrafficData#PackageName: " + aPrePackageName
                + " startTime: " + traffic.startTime + " endTime: " + traffic.endTime
                + " interval: " + (traffic.endTime - traffic.startTime), new Object[0]);
        PackageDbDao dao = ServiceLocator.get(PackageDbDao.class);
        dao.save(traffic);
        Bundle data = new Bundle();
        data.putString("pkgName", traffic.packageName);
        data.putLong("wifi", traffic.wifiTraffic);
        data.putLong("gprs", traffic.mobileTraffic);
        data.putLong("startTime", traffic.startTime);
        data.putLong("endTime", traffic.endTime);
        // The record's fields travel to the other process as a Bundle, tagged with the message
        // type's ordinal.
        BackProcMessenger.sendParcelable(Message3.MessageType.NETWORK_MONITOR_USE_TRAFFIC_DATA.ordinal(), data);
        JsonUtils.updatePlayGameSort(traffic.packageName, traffic.endTime, true);
        TrafficRecord finishedTraffic = traffic;
        if (!pendingReport &&
                (previousState == null || !previousState.isMobile()) &&
                initialState != null &&
                initialState.isMobile()) {
        }
        // Clearing the record stops later network-state messages from counting into it.
        traffic = null;
    }

    /**
     * Looks up the uid on every call; if the lookup fails, uid is -1 and nothing is counted.
     */
    public void countTrafficData(String packageName) {
        if (!app.getInstalledPackageCache().hasInstalledGame(packageName)) {
            return;
        }
        PackageManager pm = app.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 1);
            uid = info.uid;
        } catch (Exception e) {
            uid = -1;
            Logger.warn(e);
        }
        long transfered;
        if (uid >= 0) {
            // API 18 reads the per-uid TCP counters from /proc instead of TrafficStats
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                transfered = counter.getTcpKilobytes(uid);
            } else {
                transfered = counter.getRxKilobytes(uid) + counter.getTxKilobytes(uid);
            }
            // If startCount is 0 or below endCount, the baseline first jumps to the current total,
            // which zeroes this sample's delta. In the normal case, with startCount 500, endCount
            // 500 and a new total of 530, endCount becomes 530, the delta is 30 K, and startCount
            // then moves to 530.
            if (startCount == 0 || startCount < endCount) {
                startCount = transfered;
            }
            endCount = transfered;
            transfered = endCount - startCount;
            Logger.debug("MyGame#NetworkMonitor countTrafficData: PackageName: " + packageName
                    + " NetworkState: " + networkState
                    + " startCount: " + startCount
                    + " endCount: " + endCount
                    + " trafficCount: " + transfered, new Object[0]);
            // Only growth is added; a zero or negative difference leaves the baseline unchanged.
            // States other than WIFI, NET_2G and NET_3G add nothing, yet the baseline still
            // advances, so that traffic is dropped rather than carried over.
            if (transfered > 0) {
                switch (networkState) {
                    case WIFI:
                        traffic.wifiTraffic += transfered;
                        break;
                    case NET_2G:
                    case NET_3G:
                        traffic.mobileTraffic += transfered;
                        break;
                    default:
                        break;
                }
                startCount = endCount;
            }
        }
    }

    /**
     * Units step by 1024 from K, matching the kilobyte totals in TrafficRecord, and the thresholds
     * are strict. For example, 1024 prints "1024 K", 2048 prints "2.0 M" and 3145728 prints "3.0
     * G".
     */
    public static StringBuilder formatTraffic(long bytes) {
        StringBuilder size = new StringBuilder();
        if (bytes > 1048576) {
            size.append(String.format("%.1f", new Object[]{Double.valueOf(((double) bytes) / 1048576.0d)}) + " G");
        } else if (bytes > 1024) {
            size.append(String.format("%.1f", new Object[]{Double.valueOf(((double) bytes) / 1024.0d)}) + " M");
        } else {
            size.append(String.valueOf(bytes) + " K");
        }
        return size;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            // The payload is a NetworkState ordinal. Traffic so far is counted under the old state
            // before the new one is stored, so each chunk lands in the bucket of the network that
            // carried it.
            case NETWORK_STATE_CHANGED: {
                Integer state = (Integer) message.payload;
                NetworkState newNetworkState = NetworkState.values()[state];
                if (traffic != null) {
                    countTrafficData(traffic.packageName);
                    if (newNetworkState != null && newNetworkState.isMobile()) {
                        pendingReport = true;
                    }
                }
                networkState = newNetworkState;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Bridges foreground polling to this monitor. Ticks are ignored, and each package change is
     * handed to a background LaunchChangedTask.
     */
    public class LaunchListener extends PollingTask {
        @Override
        public void onTick(String packageName, long launchTime, long foregroundTime) {
        }

        @Override
        public void onPackageChanged(String packageName, String prePackageName, String extraPackageName) {
            TaskExecutor.runInBackground(new LaunchChangedTask(this, packageName, prePackageName, extraPackageName));
        }

        NetworkMonitor getMonitor() {
            return NetworkMonitor.this;
        }
    }

    /**
     * Converts per-uid counters to whole kilobytes by truncating division; a TrafficStats value of
     * -1 counts as 0.
     */
    static class TrafficCounter {
        private TrafficCounter() {
        }

        public long getRxKilobytes(int uid) {
            return TrafficStats.getUidRxBytes(uid) == -1 ? 0 : TrafficStats.getUidRxBytes(uid) / 1024;
        }

        public long getTxKilobytes(int uid) {
            return TrafficStats.getUidTxBytes(uid) == -1 ? 0 : TrafficStats.getUidTxBytes(uid) / 1024;
        }

        /**
         * Sums the first lines of the uid's tcp_rcv and tcp_snd files and divides by 1024. A side
         * with no line, or not yet read when an IOException occurs, stays "0". Returns 0 when the
         * directory listing succeeds but has no entry for the uid.
         */
        public long getTcpKilobytes(int uid) {
            String[] uids = new File("/proc/uid_stat/").list();
            if (uids == null || Arrays.asList(uids).contains(String.valueOf(uid))) {
                File uidPath = new File("/proc/uid_stat/" + String.valueOf(uid));
                File rcv = new File(uidPath, "tcp_rcv");
                File snd = new File(uidPath, "tcp_snd");
                BufferedReader br = null;
                BufferedReader bw = null;
                String rx = "0";
                String tx = "0";
                try {
                    String line;
                    br = new BufferedReader(new FileReader(rcv));
                    bw = new BufferedReader(new FileReader(snd));
                    line = br.readLine();
                    if (line != null) {
                        rx = line;
                    }
                    line = bw.readLine();
                    if (line != null) {
                        tx = line;
                    }
                    br.close();
                    bw.close();
                } catch (IOException e) {
                    JsonUtils2.closeQuietly(br);
                    JsonUtils2.closeQuietly(bw);
                }
                return (Long.valueOf(rx).longValue() + Long.valueOf(tx).longValue()) / 1024;
            }
            return 0;
        }
    }
}
