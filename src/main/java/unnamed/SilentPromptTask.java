/*
 * On a background executor, decides whether to ask the user about silent install. On a rooted
 * device with silent_install off, it shows message dialog 2 carrying the record. Otherwise it
 * posts SilentRetryTask, which continues with trySilentInstall.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.pojo.DownloadRecord;

class SilentPromptTask implements Runnable {
    final GameInstallManager manager;
    final DownloadRecord record;

    SilentPromptTask(GameInstallManager gameInstallManager, DownloadRecord gameRecord) {
        this.manager = gameInstallManager;
        this.record = gameRecord;
    }

    @Override
    public void run() {
        boolean rooted = ShellExecutor.isRooted();
        boolean silentInstall = this.manager.app.getPreferences().getBoolean("silent_install", false);
        if (rooted && !silentInstall) {
            Bundle data = new Bundle();
            data.putInt("dialog_id", 2);
            data.putParcelable("download_record", this.record);
            PageNavigator.showMessageDialog(2, data);
        } else {
            TaskExecutor.post(new SilentRetryTask(this));
        }
    }
}
