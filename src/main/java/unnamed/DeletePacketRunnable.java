/*
 * Deletes one data package on a background thread, clears its extracted-package preference and its
 * stored record, then posts RemovePacketRunnable to the UI thread. Any exception, including a path
 * rejected by resolvePacketFile, skips the remaining steps and posts DeleteFailedRunnable instead.
 */
package unnamed;

import app.velritia.cn.model.pojo.Packet;

import java.io.File;
import java.io.IOException;

final class DeletePacketRunnable implements Runnable {
	final DeleteConfirmListener2 confirmListener;
	DeletePacketRunnable(DeleteConfirmListener2 confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void run() {
		try {
			deleteRecursively(resolvePacketFile(confirmListener.item.packet));
			confirmListener.fragment.app
					.getPreferences()
					.edit()
					.remove(
							"pref_extracted_data_package_"
									+ this.confirmListener.item.packet.apkpkgName)
					.commit();

			// Only a package with a stored record has one to remove.
			if (confirmListener.packet != null) {
				confirmListener.fragment.packetManager.deletePacket(
						this.confirmListener.packet.apkpkgId,
						this.confirmListener.packet.apkpkgName);
			}

			TaskExecutor.runOnUiThread(new RemovePacketRunnable(this));
		} catch (Exception e) {
			Logger.error(e);
			TaskExecutor.runOnUiThread(new DeleteFailedRunnable(this));
		}
	}

	/**
	 * Accepts only a single-segment entry name and an install path whose canonical form equals one
	 * of the configured package locations. For example, install path /a/pkgs/ with location
	 * /a/pkgs and entry game gives /a/pkgs/game, while an entry of x/y or .. throws IOException.
	 */
	private File resolvePacketFile(Packet packet) throws IOException {
		String entry = packet.datapkgRootEntries;
		if (entry == null || entry.length() == 0 || entry.indexOf('/') >= 0
				|| ".".equals(entry) || "..".equals(entry)) {
			throw new IOException("Invalid data package entry: " + entry);
		}
		File installDir = new File(packet.datapkgInstallPath).getCanonicalFile();
		String[] locations = confirmListener.fragment.app.getResources()
				.getStringArray(R.array.external_package_locations);
		for (String location : locations) {
			if (new File(location).getCanonicalFile().equals(installDir)) {
				return new File(installDir, entry);
			}
		}
		throw new IOException("Data package outside package locations: " + packet.datapkgInstallPath);
	}

	/**
	 * Deletes children first, because File.delete does not remove a non-empty directory.
	 */
	private static void deleteRecursively(File file) {
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}
}
