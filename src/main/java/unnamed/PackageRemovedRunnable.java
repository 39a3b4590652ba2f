/*
 * Cleans up after an uninstalled package. If the installed-games manager tracked it, this updates
 * play sorting, deletes its PackageDbDao rows, tells the front process, removes its shared game
 * entry and cancels its notification. The package's extracted-data preference key is removed in
 * every case.
 */
package unnamed;

import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

    class PackageRemovedRunnable implements Runnable {

        final SystemReceivers.PackageChangeReceiver receiver ;
        final String packageName ;

        PackageRemovedRunnable(SystemReceivers.PackageChangeReceiver receiver, String packageName) {
            this.receiver = receiver;
            this.packageName = packageName ;
        }

        @Override
        public void run() {
            // removeGameInfo returns null for an untracked package, which skips all cleanup except
            // the preference removal.
            InstalledGameInfo installedInfo = receiver.owner.app.getInstalledGamesManager().removeGameInfo(packageName);
            if (installedInfo != null) {
                JsonUtils.updatePlayGameSort(installedInfo.packageName, 0L, false);
                ServiceLocator.getService(PackageDbDao.class).deleteByPackage(installedInfo.packageName);

                // 通知前台进程数据更新
                BackProcMessenger.sendParcelable(
                        Message3.MessageType.PACKAGE_UNINSTALLED.ordinal(), installedInfo);

                ShareUtils.removeGameById(receiver.owner.app, installedInfo.gameId);

                receiver.owner.app.getInstalledGamesManager().removeGameInfo(installedInfo.packageName);
                // 清除通知栏
                receiver.owner.app.getNotificationManager().cancel(
                        JsonUtils.concat(installedInfo.gameId,
                                installedInfo.packageName).hashCode());
            }

            // 清除key
            receiver.owner.app.getPreferences().edit()
                    .remove("pref_extracted_data_package_" + packageName).commit();
        }
    }
