/*
 * Resets a stored download record and its secondary record to STATE_INIT with no error, saves both
 * through DownloadService.updateRecord, and sends DOWNLOAD_EVENT_RESUME with their combined
 * progress. Nothing happens when the primary record is not found.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadEventData;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.module.ipc.BackProcMessenger;
import app.velritia.cn.system.service.DownloadService;

public class DownloadResumeTask implements Runnable {
    final DownloadService service;

    final int recordId;
    final String pkgName;

    public DownloadResumeTask(DownloadService service, int recordId, String pkgName) {
        this.service = service;
        this.recordId = recordId;
        this.pkgName = pkgName;
    }

    @Override
    public void run() {
        DownloadRecord recordCopy = DownloadService.getRecordDao(service).findRecord(recordId, pkgName);
        if (recordCopy != null) {
            if (recordCopy.downloadedBytes >= recordCopy.fileLength) {
                recordCopy.isDownSuccess = true;
            }
            // A retry from an error state is counted under a key joining game id, error state and
            // download state with backquotes; this must run before those fields are reset below.
            if (recordCopy.isOnErrorState()) {
                StatManager.getInstance().incrementCount("downloadretry`" + recordCopy.gameId + "`"
                        + recordCopy.errorState + "`" + recordCopy.downloadState);
            }
            recordCopy.downloadState = DownloadRecord.STATE_INIT;
            recordCopy.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
            DownloadService.updateRecord(service, recordCopy, false);
            // The event starts with the primary's bytes and length, and the secondary's are added
            // below. Example: 300/1000 plus 200/500 gives 500/1500.
            DownloadEventData eventData = new DownloadEventData(recordCopy, recordCopy.downloadedBytes, recordCopy.fileLength, 0);
            DownloadRecord record2 = DownloadService.getRecordDao(service).findSecondaryRecord(recordId, pkgName);
            if (record2 != null) {
                record2.downloadState = DownloadRecord.STATE_INIT;
                record2.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
                eventData.downloadedBytes += record2.downloadedBytes;
                eventData.fileLength += record2.fileLength;
                if (record2.downloadedBytes >= record2.fileLength) {
                    record2.isDownSuccess = true;
                }
                DownloadService.updateRecord(service, record2, false);
            }
            BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_RESUME.ordinal(), eventData);
        }
    }
}
