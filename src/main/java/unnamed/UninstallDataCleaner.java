/*
 * For the given package name, looks up its data packet, deletes the packet record and, if the data
 * directory exists and "pref_uninstall_auto_delete_pkg" is on (it defaults to true), deletes the
 * directory recursively. It then shows a toast naming the game and the freed size. A null or empty
 * name does nothing, and any exception is logged.
 */
package unnamed;

import app.velritia.cn.model.pojo.Packet;
import app.velritia.cn.system.receiver.UninstallAutoDeletePacketReceiver;

import java.io.File;

public class UninstallDataCleaner implements Runnable{
    final UninstallAutoDeletePacketReceiver receiver;
    final String pkgName;

    public UninstallDataCleaner(UninstallAutoDeletePacketReceiver receiver, String pkgName) {
        this.receiver = receiver;
        this.pkgName = pkgName;
    }

    @Override
    public void run() {
        try {
            PacketDao packetDao = ServiceLocator.get(PacketDao.class);

            Packet packet = null;

            if (pkgName != null && !"".equals(pkgName)) {
                packet = packetDao.findPacketByPkgName(pkgName);
            }

            if (packet != null) {
                // The record is deleted even when the preference or a missing directory leaves the
                // files in place.
                packetDao.deletePacket(packet.apkpkgId, packet.apkpkgName);

                // The path is the install path and the root entries joined with "/".
                String datapkgPath = packet.datapkgInstallPath + "/" + packet.datapkgRootEntries;

                File file = new File(datapkgPath);

                if (file.exists() && receiver.mAPP.getPreferences().getBoolean("pref_uninstall_auto_delete_pkg", true)) {
                    FileUtils2.deleteRecursively(file);

                    receiver.mAPP.showAnimationsToast("已删除" + packet.gameName
                            + "数据包，节省" + JsonUtils2.formatSize(packet.datapkgFileSize)
                            + "空间，可在设置中关闭自动删除。", null, 0, 1);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
