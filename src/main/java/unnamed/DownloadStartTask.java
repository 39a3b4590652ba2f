/*
 * With isCompleted, this task sets the record to STATE_QUEUE in memory, writes state 7 through the
 * DAO and reports "102". Otherwise the record is either added to its group, when two or more other
 * groups are running, or written as state 0, set to STATE_INIT and started.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.system.service.DownloadService;

public class DownloadStartTask implements Runnable {
	final DownloadService     service;
	final DownloadRecord      record;
	final boolean isCompleted;

	public DownloadStartTask(DownloadService service, DownloadRecord record, boolean isCompleted) {
		this.service = service;
		this.record = record;
		this.isCompleted = isCompleted;
	}

	@Override
	public void run() {
		String key = AppInfoUtil.getPackageKey(record.gameId, record.pkgName);
		if (isCompleted) {
			record.downloadState = DownloadRecord.STATE_QUEUE;
			// Type 0 records are keyed by game id and package, all others by record id.
			if (record.type == 0) {
				DownloadService.getRecordDao(service).updateState(record.gameId, record.pkgName, record.downloadedBytes, record.fileLength, 7);
			} else {
				DownloadService.getRecordDao(service).updateState(record.id, record.downloadedBytes, record.fileLength, 7);
			}
			DownloadStateHelper.reportStateWithSize(record, "102");
		} else {
			// Queued only when two or more groups are running and this key is not one of them.
			// Example: running A and B, key C is queued, key A starts.
			if (DownloadService.getRunningGroups(service).size() >= 2 && !DownloadService.getRunningGroups(service).containsKey(key)) {
				DownloadService.addToGroup(service, key, record);
			} else {
				record.downloadState = DownloadRecord.STATE_INIT;
				if (record.type == 0) {
					DownloadService.getRecordDao(service).updateState(record.gameId, record.pkgName, record.downloadedBytes, record.fileLength, 0);
				} else {
					DownloadService.getRecordDao(service).updateState(record.id, record.downloadedBytes, record.fileLength, 0);
				}
				DownloadService.startDownload(service, record);
			}
		}
	}
}
