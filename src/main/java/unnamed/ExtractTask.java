/*
 * Runs one data-package extraction with the given callback, then removes the game from the
 * manager's extractingRecords map.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;

class ExtractTask implements Runnable {
    final GameInstallManager manager;
    final DownloadRecord record;
    final File file;
    final ProgressCallback callback;

    ExtractTask(GameInstallManager manager, DownloadRecord gameRecord, File extractPath, ProgressCallback callback) {
        this.manager = manager;
        this.record = gameRecord;
        this.file = extractPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        JsonUtils2.extractDataPackage(this.record.appDestPath, this.file, this.callback);
        // This runs only after extractDataPackage returns normally, keyed by the same gameId that
        // extractDataPackageAsync used when adding the entry.
        this.manager.extractingRecords.remove(Integer.valueOf(this.record.gameId));
    }
}
