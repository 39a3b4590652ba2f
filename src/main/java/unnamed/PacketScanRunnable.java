/*
 * Checks cached packets locally, used when offline or after the 2601 request fails. Only packets
 * whose data file still exists count toward totalSize and get a row. The rows are sorted on this
 * background thread before ScanResultUiRunnable binds them on the UI thread.
 */
package unnamed;

import app.velritia.cn.model.pojo.Packet;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class PacketScanRunnable implements Runnable {
	final DataPackageFragment fragment;
	final List packets;
	PacketScanRunnable(DataPackageFragment fragment, List packets) {
		this.fragment = fragment;
		this.packets = packets;
	}

	@Override
	public void run() {
		Iterator iterator = this.packets.iterator();
		while (iterator.hasNext()) {
			Packet packet = (Packet) iterator.next();
			File dataPkgFile = new File(packet.datapkgInstallPath + "/"
					+ packet.datapkgRootEntries);

			if (dataPkgFile.exists()) {
				this.fragment.totalSize += packet.datapkgFileSize;
				if (this.fragment.isPackageInstalled(packet.apkpkgName))
					synchronized (DataPackageFragment.LOCK) {
						fragment.packetItems
								.add(new PacketItem(packet, null, 1, 1));
					}
				else
					this.fragment.addInstalledPacket(packet);
			}
		}

		DataPackageFragment.PacketComparator comp = this.fragment.new PacketComparator();
		Collections.sort(fragment.packetItems, comp);
		TaskExecutor.runOnUiThread(new ScanResultUiRunnable(this));
	}
}
