/*
 * Name filter for ImageDownloadManager's cache scan. It rejects names ending in ".tmp", the suffix
 * NetworkDownloadTask gives to files while they download.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class TmpFileFilter implements FilenameFilter {
	final ImageDownloadManager owner;

	TmpFileFilter(ImageDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String name) {
		return !name.endsWith(".tmp");
	}
}
