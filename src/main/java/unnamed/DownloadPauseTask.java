/*
 * Sets every download record in the group keyed by gameId and package to state 4 when pausing,
 * otherwise to state 2. If the group is running or queued, each record's task is paused and moved
 * to the stopped map, the state is written through the DAO, and the key is removed from the
 * running, queued and paused maps. When not pausing, the records are then saved as an unpaused
 * group and group progress is reported with "103". If no group is found, only the primary and
 * secondary records are read and reported. Both paths finish by removing gameId from two
 * QuickDownloadManager lists.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.system.service.DownloadService;

import java.util.List;

public class DownloadPauseTask implements Runnable{
	final DownloadService     service;
	final int                 gameId;
	final String              pkgName;
	final boolean             pausing;

	public DownloadPauseTask(DownloadService service, int gameId, String pkgName, boolean pausing) {
		this.service = service;
		this.gameId = gameId;
		this.pkgName = pkgName;
		this.pausing = pausing;
	}

	@Override
	public void run() {
		String key = AppInfoUtil.getPackageKey(gameId, pkgName);
		String groupName = key;
		// The hash of the key serves as the group id for saveGroup and setGroupPaused.
		int groupId = groupName.hashCode();
		int newState = pausing ? 4 : 2;
		List<DownloadRecord> records = null;
		// The running map is checked first, so if the key is also queued, the queued list is
		// ignored.
		if (DownloadService.getRunningGroups(service).containsKey(key)) {
			records = DownloadService.getRunningGroups(service).get(key);
		} else if (DownloadService.getQueuedGroups(service).containsKey(key)) {
			records = DownloadService.getQueuedGroups(service).get(key);
		}
		if (records != null && records.size() > 0) {
			long downloadedBytes = 0L;
			long fileLength = 0L;
			for (int i = 0; i < records.size(); ++i) {
				DownloadRecord r = records.get(i);
				DownloadTask task = DownloadService.getTaskMap(service).get(r.id);
				// A record counts as complete when downloaded bytes reach its length; a 0-byte
				// record of length 0 also qualifies.
				if (r.downloadedBytes >= r.fileLength) {
					r.isDownSuccess = true;
				}
				r.downloadState = newState;
				if (task != null) {
					task.pause();
					// remove returns the running task, which is stored in the stopped map under
					// the same id.
					DownloadService.getStoppedTasks(service).put(r.id, DownloadService.getTaskMap(service).remove(Integer.valueOf(r.id)));
				}
				// Records of type 0 are updated by game id and package, all others by record id.
				if (r.type == 0) {
					DownloadService.getRecordDao(service).updateState(gameId, pkgName, r.downloadedBytes, r.fileLength, r.downloadState, r.errorState);
				} else {
					DownloadService.getRecordDao(service).updateState(r.id, r.downloadedBytes, r.fileLength, r.downloadState, r.errorState);
				}
				downloadedBytes += r.downloadedBytes;
				fileLength += r.fileLength;
			}
			// The key is cleared from all three maps, whichever one held it.
			DownloadService.getRunningGroups(service).remove(key);
			DownloadService.getQueuedGroups(service).remove(key);
			DownloadService.getPausedGroups(service).remove(key);
			if (!pausing) {
				DownloadService.saveGroup(service, groupId, records);
				DownloadService.setGroupPaused(service, groupId, false);
			}
			DownloadService.refreshNotification(service);
			if (!pausing) {
				// Group totals are reported against the first record.
				DownloadStateHelper.reportDownloadState(records.get(0), "103", downloadedBytes, fileLength);
			}
		} else {
			// No record state is written to the DAO in this branch; only record1's in-memory state
			// changes.
			DownloadRecord record1 = DownloadService.getRecordDao(service).findRecord(gameId, pkgName);
			DownloadRecord record2 = DownloadService.getRecordDao(service).findSecondaryRecord(gameId, pkgName);
			long downloadedBytes = 0L;
			long fileLength = 0L;
			if (record1 != null) {
				if (record1.downloadedBytes >= record1.fileLength) {
					record1.isDownSuccess = true;
				}
				record1.downloadState = newState;
				downloadedBytes = record1.downloadedBytes;
				fileLength = record1.fileLength;
			}
			if (record2 != null) {
				if (record2.downloadedBytes >= record2.fileLength) {
					record2.isDownSuccess = true;
				}
				downloadedBytes += record2.downloadedBytes;
				fileLength += record2.fileLength;
			}
			if (!pausing) {
				DownloadStateHelper.reportDownloadState(record1, "103", downloadedBytes, fileLength);
			}
		}
		QuickDownloadManager.removeGameIdFromShare(gameId);
		QuickDownloadManager.removeGameIdFromPullUpDownload(gameId);
	}
}
