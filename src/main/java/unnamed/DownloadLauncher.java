/*
 * Starts a game download from a record id. The lookup runs on a background thread: a saved record
 * only shows a "downloading" toast, and a missing one shows a cancellable progress dialog and
 * sends a game-detail request. The reply goes through onRequestFinished, then
 * BuildDownloadParamsTask, then startDownload, which hands the game to DownloadTaskHelper. A
 * cancelled flag set from the dialog stops the later steps from starting the download or showing
 * the toast.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.pojo.DownloadRecord;

/**
 * 启动下载
 */
public class DownloadLauncher implements RequestManager.RequestListener {
    /**
     * Parsed as an int to look up a saved record, and passed unchanged to the game-detail request
     * and the stat info.
     */
    String recordId = null;
    /**
     * Chooses between two stat codes in BuildDownloadParamsTask when no message id is stored.
     */
    boolean fromNotice = false;

    /**
     * Created on the first showProgress call and reused by later calls.
     */
    private LoadingDialog progressDialog;

    /**
     * Only markCancelled writes this field, and only with true, so it is never reset. Cancelling
     * skips the later steps but does not stop a request that is already running.
     */
    private boolean cancelled = false;
    private Context context;

    /**
     * @param recordId 记录id
     */
    private DownloadLauncher(Context context, String recordId, boolean fromNotice) {
        this.recordId = recordId;
        this.context = context;
        this.fromNotice = fromNotice;
    }

    public static void start(Context context, String recordId, boolean fromNotice) {
        DownloadLauncher task = new DownloadLauncher(context, recordId, fromNotice);
        task.execute();
    }

    // Gives BuildDownloadParamsTask access to the private startDownload
    static void launchDownload(DownloadLauncher launcher, Game game, Object statInfo) {
        launcher.startDownload(game, statInfo);
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setCancelable(true);
            // Both a dialog cancel and a button click set the cancelled flag.
            progressDialog.setOnCancelListener(new DownloadCancelListener(this));
            progressDialog.setDialogListener(new DialogCancelListener(this));
        }

        progressDialog.setButtonText("关闭");
        progressDialog.setMessage(msg);

        // A failure in show() is logged rather than thrown, so the resolve flow carries on without
        // a dialog.
        try {
            progressDialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    final void cancel() {
        markCancelled();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e2) {
                Logger.logException(e2);
            }
        }
    }

    final boolean markCancelled() {
        // This is an assignment expression, so the method always returns true.
        return cancelled = true;
    }

    public void execute() {
        TaskExecutor.runInBackground(new ResolveRecordTask(this));
    }

    /**
     * Runs on the background thread through ResolveRecordTask and posts its UI work with
     * runOnUiThread. The detail request uses this launcher as its listener.
     */
    final void resolveRecord() {
        DownloadRecord record = loadRecord();
        if (record != null) {
            String appName = record.appName;
            TaskExecutor.runOnUiThread(new ShowDownloadingTask(this, appName));
        } else {
            TaskExecutor.runOnUiThread(new ShowResolvingTask(this));
            BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
            Request request = ApiRequestFactory.createGameDetailRequest(recordId);
            application.getRequestManager().execute(request, this);
        }
    }

    final void showResolving() {
        try {
            showProgress("链接下载资源中...");
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    final void showDownloading(String appName) {
        dismissProgress();
        // The check comes after dismissProgress, so a cancelled flow still closes the dialog.
        if (!cancelled) {
            // For example, a null name produces a toast of just the suffix instead of "null"
            // followed by the suffix.
            if (appName == null) {
                appName = "";
            }

            BrivoViaClientApplication.getAppInstance().showAnimationsToast(appName + "正在下载中", null, 0, 0);
        }
    }

    /**
     * 尝试读取之前的下载记录
     */
    private DownloadRecord loadRecord() {
        DownloadRecord downloadRecord = null;
        try {
            // A null or non-numeric id throws here; the exception is logged and null is returned,
            // which makes resolveRecord fall back to the network request.
            int id = Integer.parseInt(recordId);
            downloadRecord = ServiceLocator.get(DownloadManager2.class).getRecord(id);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return downloadRecord;
    }

    private void startDownload(Game game, Object statInfo) {
        dismissProgress();

        if (!cancelled) {
            GameItem item = GameItem.createFromGame(game);
            // If GameItem cannot build an item from the game, or the item is an upgrade, a failure
            // toast is shown instead of starting the download.
            if (item == null || item.isUpgrade()) {
                BrivoViaClientApplication.getAppInstance().showAnimationsToast("启动下载任务失败", null, 0, 0);
            } else {
                item.setStatInfo(statInfo);
                DownloadTaskHelper.startDownloadTaskWithObserver(null, item, true, new StartDownloadCallback(this), null);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Only replies with request type 2301 are handled; all other types are ignored.
        switch (request.getRequestType()) {
            case 2301:
                // The class loader must be set before getParcelable, or the bundle cannot
                // unmarshal the Game parcelable.
                resultData.setClassLoader(Game.class.getClassLoader());
                Game game = resultData.getParcelable(GameInfoOperation.GAME_INFO_KEY);
                if (game == null) {
                    dismissProgress();
                    BrivoViaClientApplication.getAppInstance().showAnimationsToast("启动下载任务失败", null, 0, 0);
                } else {
                    // Building the stat info, which reads shared preferences, happens on a
                    // background thread before the download starts.
                    TaskExecutor.runInBackground(new BuildDownloadParamsTask(this, game));
                }
                break;
        }
    }

}
