/*
 * Background handler for the 2601 response. It reads the returned packets, adds each one's size to
 * totalSize, saves each to the cache, and adds a row for those whose data file exists. It then
 * posts SortAndShowRunnable to sort and bind on the UI thread. A null bundle posts nothing and
 * leaves the scanning view showing.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.pojo.Packet;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class LoadPacketsRunnable implements Runnable {
	final DataPackageFragment fragment;
	final Bundle bundle;
	LoadPacketsRunnable(DataPackageFragment fragment, Bundle bundle) {
		this.fragment = fragment;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		if (this.bundle != null) {
			// The Bundle needs the app's class loader to unparcel the Packet objects; custom
			// Parcelables can fail to load without it.
			this.bundle.setClassLoader(DataPackageFragment.class
					.getClassLoader());
			List packets = this.bundle.getParcelableArrayList("data_package_infos");

			Iterator iterator = packets.iterator();
			while (iterator.hasNext()) {
				Packet packet = (Packet) iterator.next();
				File datapkgFile = new File(packet.datapkgInstallPath + "/"
						+ packet.datapkgRootEntries);

				fragment.totalSize += packet.datapkgFileSize;
				if (datapkgFile.exists()) {
					// Installed apps get a row without an icon; the others go through
					// addScannedPacket, which may copy or download one.
					if (fragment.isPackageInstalled(packet.apkpkgName)) {
						fragment.packetItems.add(new PacketItem(packet,
								null, 1, 1));
					} else {
						fragment.addScannedPacket(packet);
					}
				}

				fragment.packetManager.saveCachedPacket(packet);
			}

			TaskExecutor.runOnUiThread(new SortAndShowRunnable(this));
		}
	}
}
