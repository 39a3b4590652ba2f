/*
 * Observer that DownloadLauncher.startDownload passes to DownloadTaskHelper. When a download
 * starts it shows a toast with the game name and a fixed suffix; failures are ignored.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class StartDownloadCallback implements DownloadTaskHelper.DownloadObserver {
    final DownloadLauncher task;

    StartDownloadCallback(DownloadLauncher task) {
        this.task = task;
    }

    @Override
    public void onDownloadStart(GameItem item) {
        String gameName = item.getGameName();
        String text = gameName + "启动下载";
        BrivoViaClientApplication.getAppInstance().showAnimationsToast(text, null, 0, 0);
    }

    @Override
    public void onDownloadFail(GameItem item) {
    }
}
