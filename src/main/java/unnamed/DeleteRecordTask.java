/*
 * Background job from deleteDownloadRecord that first sends the record toward the download
 * process, then deletes its rows, stats and, unless onlyRecord is set, its files, and finally
 * announces completion.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.module.ipc.BackProcMessenger;

final class DeleteRecordTask implements Runnable {
    final DownloadRecord record;
    final boolean onlyRecord;
    DeleteRecordTask(DownloadRecord record, boolean onlyRecord) {
        this.record = record;
        this.onlyRecord = onlyRecord;
    }
    @Override
    public void run() {
        // 因为是先通知其他进程下载记录被删除，其他进程不能等到下载记录在数据库删除后才通知下载进程前台服务删除对应的notification
        DownloadTaskHelper.updateDownloadRecord(this.record);
        DownloadTaskHelper.removeDownloadRecord(this.record, this.onlyRecord);
        if (BrivoViaClientApplication.getAppInstance().isMainProcess()) {
            // Completion goes onto the main process's own event bus; any other process forwards
            // the record under the same message type's ordinal.
            BrivoViaClientApplication.getAppInstance().getEventBus().sendEvent(Message3.MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE, this.record, 3);
        } else {
            BackProcMessenger.sendParcelable(Message3.MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE.ordinal(), this.record);
        }
    }
}
