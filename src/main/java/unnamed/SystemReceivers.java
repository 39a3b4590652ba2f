/*
 * Registers three broadcast receivers on the application and turns system events into in-app
 * messages. Network changes go to the background process and the event bus. Package adds and
 * removes reload the installed-package cache and pass the rest to worker-thread runnables. Storage
 * events report availability and schedule delayed SD card broadcasts. Each call to
 * registerReceivers registers new receiver objects.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemReceivers {

    public void registerReceivers() {

        networkReceiver = new NetworkChangeReceiver();
        app.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        packageReceiver = new PackageChangeReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        packageFilter.addDataScheme("package");
        app.registerReceiver(packageReceiver, packageFilter);

        mediaReceiver = new ExternalStorageReceiver();
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        mediaFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI, so the filter needs this scheme to match them.
        mediaFilter.addDataScheme("file");
        app.registerReceiver(mediaReceiver, mediaFilter);
    }

    private BroadcastReceiver mediaReceiver;

    private BroadcastReceiver networkReceiver;

    /**
     * Read when the object is built, so the application instance must already exist; the runnables
     * reach it through owner.app.
     */
    BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();

    private BroadcastReceiver packageReceiver;

    /**
     * Monitor the external storage state.
     */
    class ExternalStorageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only MEDIA_MOUNTED reports true; every other action, eject included, sends false.
            boolean available = false;
            String action = intent.getAction();
            if (!Intent.ACTION_MEDIA_EJECT.equals(action)) {
                if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                    available = true;
                } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                    // Unmount and scanner-finished schedule their broadcasts after 1000 ms; eject
                    // and the other actions schedule nothing.
                    TaskExecutor.executeDelayed(1000L,
                            new SdCardEjectRunnable(this));
                } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                    TaskExecutor.executeDelayed(1000L,
                            new SdCardMountedRunnable(this));
                }
            }

            BackProcMessenger.sendBoolean(
                    Message3.MessageType.EXTERNAL_STORAGE_STATE.ordinal(), available);
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state's ordinal is the value sent to both the background process and the event
            // bus, so both sides depend on NetworkState's declaration order.
            NetworkState ns = NetworkUtils2.getCurrentState();

            BackProcMessenger.sendInt(
                    Message3.MessageType.NETWORK_STATE_CHANGED.ordinal(), ns.ordinal());
            app.getEventBus().post(Message3.MessageType.NETWORK_STATE_CHANGED,
                    ns.ordinal(), 2);

            try {
                JSONObject json = new JSONObject();
                // The state's name is also sent as a settings change, in a JSON object under
                // network_type.
                json.put("network_type", ns.getName());
                BackProcMessenger.sendString(
                        Message3.MessageType.SETTINGS_CHANGED.ordinal(), json.toString());
            } catch (JSONException e) {
                Logger.warn(e);
            }

        }
    }

    /**
     * Monitor the package add/remove status changed.
     */
    class PackageChangeReceiver extends BroadcastReceiver {

        /**
         * Gives the package runnables access to the outer SystemReceivers and its app field.
         */
        final SystemReceivers owner = SystemReceivers.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri data = intent.getData();
            // The package name is the scheme-specific part of the package: URI.
            final String pkgName = data.getSchemeSpecificPart();
            Logger.debug("Pkg#pkgName:" + pkgName);

            // For an add, the cache is reloaded on the receiving thread first. The framework check
            // and the install handling then run as separate worker tasks, so their relative order
            // is not fixed.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // 刷新DataCache
                BrivoViaClientApplication.getAppInstance().getInstalledGamesManager().reloadInstalledPackages();
                // 安装Google Service Frameworks
                PackageInstallDialog.checkInstalledPackageAsync(context.getApplicationContext(), pkgName);

                TaskExecutor.execute(new PackageAddedRunnable(this, pkgName));

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // 刷新DataCache
                BrivoViaClientApplication.getAppInstance().getInstalledGamesManager().reloadInstalledPackages();

                TaskExecutor.execute(new PackageRemovedRunnable(this, pkgName));
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            }
        }
    }

}
