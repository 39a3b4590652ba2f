package app.velritia.cn.system.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.velritia.cn.model.pojo.DownloadEventData;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.DownloadInfo;
import unnamed.DownloadManager2;
import unnamed.DownloadPauseTask;
import unnamed.DownloadRefreshTask;
import unnamed.DownloadResumeTask;
import unnamed.DownloadStartTask;
import unnamed.DownloadStateHelper;
import unnamed.DownloadTask;
import unnamed.ExecutorSource;
import unnamed.Logger;
import unnamed.Message3;
import unnamed.NetworkState;
import unnamed.NetworkUtils2;
import unnamed.ServiceLocator;
import unnamed.TransferListener;

/**
 * Runs the game downloads in the background process. A group is the apk record of a game and its
 * data/patch record (same package key). At most two groups download at once (runningGroups); more
 * wait in queuedGroups (STATE_QUEUE) and start when a running group finishes, pauses or is cancelled.
 */
public class DownloadService extends Service {

	public static DownloadService instance;

	private static final int NOTIFICATION_ID = 0x7f0b1001;

	private final ExecutorSource executorSource = new ExecutorSource();
	private DownloadManager2 recordDao;
	private final Map<String, List<DownloadRecord>> runningGroups = new LinkedHashMap<String, List<DownloadRecord>>();
	private final Map<String, List<DownloadRecord>> queuedGroups = new LinkedHashMap<String, List<DownloadRecord>>();
	private final Map<String, List<DownloadRecord>> pausedGroups = new LinkedHashMap<String, List<DownloadRecord>>();
	private final Map<Integer, DownloadTask> taskMap = new HashMap<Integer, DownloadTask>();
	private final Map<Integer, DownloadTask> stoppedTasks = new HashMap<Integer, DownloadTask>();
	private final Map<Integer, List<DownloadRecord>> savedGroups = new HashMap<Integer, List<DownloadRecord>>();
	private final Map<Integer, Boolean> groupPaused = new HashMap<Integer, Boolean>();

	@Override
	public void onCreate() {
		super.onCreate();
		recordDao = ServiceLocator.get(DownloadManager2.class);
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			DownloadRecord record = intent.getParcelableExtra("downloadRecord");
			boolean addQueue = intent.getBooleanExtra("addQueue", false);
			if (record != null) {
				// With addQueue the record waits in the queue state (STATE_QUEUE) until it is resumed.
				executorSource.get().execute(new DownloadStartTask(this, record, addQueue));
			}
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		for (DownloadTask task : new ArrayList<DownloadTask>(taskMap.values())) {
			task.pause();
		}
		taskMap.clear();
		executorSource.shutdown();
		cancelNotification();
		instance = null;
		BackProcMessenger.sendInt(Message3.MessageType.DOWNLOADED_SERVICE_KILLED.ordinal(), 0);
		super.onDestroy();
	}

	// ---- calls from the foreground (BackProcHandler, DownloadTaskHelper)

	public void pauseTask(int gameId, String pkgName, boolean shouldCallback, boolean isDownloadError, JSONObject json) {
		executorSource.get().execute(new DownloadPauseTask(this, gameId, pkgName, isDownloadError));
		executorSource.get().execute(new NextGroupStarter(this));
	}

	public void resumeTask(int gameId, String pkgName, JSONObject json) {
		executorSource.get().execute(new DownloadResumeTask(this, gameId, pkgName));
	}

	public void cancelTask(DownloadRecord record) {
		String key = AppInfoUtil.getPackageKey(record.gameId, record.pkgName);
		synchronized (this) {
			List<DownloadRecord> group = runningGroups.remove(key);
			if (group == null) {
				group = queuedGroups.remove(key);
			}
			pausedGroups.remove(key);
			if (group != null) {
				for (DownloadRecord r : group) {
					DownloadTask task = taskMap.remove(r.id);
					if (task != null) {
						task.pause();
					}
					stoppedTasks.remove(r.id);
				}
			}
		}
		BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_CANCEL.ordinal(), record);
		refreshNotification(this);
		executorSource.get().execute(new NextGroupStarter(this));
	}

	/**
	 * Pauses every running and waiting group; with autoStop they are kept to be resumed together
	 * (e.g. when Wi-Fi comes back).
	 */
	public void pauseAll(boolean cancelNotify, boolean autoStop) {
		List<String> keys = new ArrayList<String>();
		Map<String, List<DownloadRecord>> groups = new LinkedHashMap<String, List<DownloadRecord>>();
		synchronized (this) {
			groups.putAll(runningGroups);
			groups.putAll(queuedGroups);
			keys.addAll(groups.keySet());
		}
		for (String key : keys) {
			DownloadRecord first = groups.get(key).get(0);
			new DownloadPauseTask(this, first.gameId, first.pkgName, false).run();
		}
		if (autoStop) {
			synchronized (this) {
				pausedGroups.putAll(groups);
			}
		}
		if (cancelNotify) {
			cancelNotification();
		}
	}

	public void resumeAll() {
		executorSource.get().execute(new DownloadRefreshTask(this, true, false));
	}

	// ---- state shared with the download runnables

	public static DownloadManager2 getRecordDao(DownloadService service) {
		return service.recordDao;
	}

	public static Map<String, List<DownloadRecord>> getRunningGroups(DownloadService service) {
		return service.runningGroups;
	}

	public static Map<String, List<DownloadRecord>> getQueuedGroups(DownloadService service) {
		return service.queuedGroups;
	}

	public static Map<String, List<DownloadRecord>> getPausedGroups(DownloadService service) {
		return service.pausedGroups;
	}

	public static Map<Integer, DownloadTask> getTaskMap(DownloadService service) {
		return service.taskMap;
	}

	public static Map<Integer, DownloadTask> getStoppedTasks(DownloadService service) {
		return service.stoppedTasks;
	}

	public static void saveGroup(DownloadService service, int groupId, List<DownloadRecord> records) {
		service.savedGroups.put(groupId, records);
	}

	public static void setGroupPaused(DownloadService service, int groupId, boolean paused) {
		service.groupPaused.put(groupId, paused);
	}

	/**
	 * Queues a record behind the running groups (STATE_QUEUE).
	 */
	public static void addToGroup(DownloadService service, String key, DownloadRecord record) {
		synchronized (service) {
			List<DownloadRecord> group = service.queuedGroups.get(key);
			if (group == null) {
				group = new ArrayList<DownloadRecord>(2);
				service.queuedGroups.put(key, group);
			}
			replace(group, record);
		}
		record.downloadState = DownloadRecord.STATE_QUEUE;
		service.recordDao.updateRecord(record);
		DownloadStateHelper.reportStateWithSize(record, "102");
	}

	/**
	 * Stores a record changed by a resume and starts (or queues) its download.
	 */
	public static void updateRecord(DownloadService service, DownloadRecord record, boolean isCompleted) {
		service.recordDao.updateRecord(record);
		new DownloadStartTask(service, record, isCompleted).run();
	}

	/**
	 * Starts the transfer of one record over HTTP with Range, continuing from its .cfg progress.
	 */
	public static void startDownload(DownloadService service, DownloadRecord record) {
		String key = AppInfoUtil.getPackageKey(record.gameId, record.pkgName);
		DownloadTask task;
		boolean resume;
		synchronized (service) {
			List<DownloadRecord> group = service.queuedGroups.remove(key);
			if (group == null) {
				group = service.runningGroups.get(key);
			}
			if (group == null) {
				group = new ArrayList<DownloadRecord>(2);
			}
			replace(group, record);
			service.runningGroups.put(key, group);
			task = service.taskMap.get(record.id);
			if (task != null) {
				return;
			}
			task = service.stoppedTasks.remove(record.id);
			resume = task != null;
			if (resume) {
				// the resumed task reports with the record the group now holds
				((RecordListener) task.getListener()).record = record;
			}
			if (task == null) {
				try {
					DownloadInfo info = new DownloadInfo();
					info.hashSize = record.hashSize;
					info.fileLength = record.fileLength;
					info.headMd5 = record.headMd5;
					info.tailCrc = record.tailCrc;
					task = new DownloadTask(service.executorSource, new URL(record.appUrl), record.appDestPath,
							new RecordListener(service, record), info);
				} catch (Exception e) {
					Logger.error(e);
					onFailed(service, record, DownloadRecord.ERROR_STATE_OTHER_ERROR);
					return;
				}
			}
			service.taskMap.put(record.id, task);
		}
		record.downloadState = DownloadRecord.STATE_PENDING;
		DownloadStateHelper.reportStateWithSize(record, "101");
		File dir = new File(record.appDestPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		if (resume) {
			task.restart(true);
		} else {
			task.start(true, true);
		}
		refreshNotification(service);
	}

	/**
	 * Starts again the tasks of the given groups (after the network came back or on the user's
	 * request).
	 */
	public static void refreshGroups(DownloadService service, Map<String, List<DownloadRecord>> groups,
			boolean isUserAction, boolean isAutoRetry) {
		List<DownloadRecord> records = new ArrayList<DownloadRecord>();
		synchronized (service) {
			for (List<DownloadRecord> group : groups.values()) {
				records.addAll(group);
			}
		}
		for (DownloadRecord record : records) {
			if (record.downloadState == DownloadRecord.STATE_QUEUE) {
				continue;
			}
			if (!isUserAction && NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
				return;
			}
			synchronized (service) {
				DownloadTask task = service.taskMap.remove(record.id);
				if (task != null) {
					service.stoppedTasks.put(record.id, task);
				}
			}
			startDownload(service, record);
		}
	}

	public static void refreshNotification(DownloadService service) {
		int running;
		synchronized (service) {
			running = service.runningGroups.size();
		}
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		if (running == 0) {
			nm.cancel(NOTIFICATION_ID);
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(service, "download");
		} else {
			builder = new Notification.Builder(service);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(service.getString(app.velritia.cn.R.string.download_notification_title))
				.setContentText(String.valueOf(running))
				.setOngoing(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	private void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	private static void replace(List<DownloadRecord> group, DownloadRecord record) {
		for (int i = 0; i < group.size(); i++) {
			if (group.get(i).id == record.id && group.get(i).type == record.type) {
				group.set(i, record);
				return;
			}
		}
		group.add(record);
	}

	/**
	 * When fewer than two groups run, starts the first waiting one.
	 */
	static void startNextGroup(DownloadService service) {
		List<DownloadRecord> next = null;
		synchronized (service) {
			if (service.runningGroups.size() < 2 && !service.queuedGroups.isEmpty()) {
				next = new ArrayList<DownloadRecord>(service.queuedGroups.values().iterator().next());
			}
		}
		if (next != null) {
			for (DownloadRecord record : next) {
				record.downloadState = DownloadRecord.STATE_INIT;
				service.recordDao.updateRecord(record);
				startDownload(service, record);
			}
		}
	}

	static void onFailed(DownloadService service, DownloadRecord record, int errorState) {
		String key = AppInfoUtil.getPackageKey(record.gameId, record.pkgName);
		synchronized (service) {
			DownloadTask task = service.taskMap.remove(record.id);
			if (task != null) {
				service.stoppedTasks.put(record.id, task);
			}
			service.runningGroups.remove(key);
		}
		record.downloadState = DownloadRecord.STATE_ERROR;
		record.errorState = errorState;
		service.recordDao.updateRecord(record);
		DownloadStateHelper.reportStateWithSize(record, "106");
		refreshNotification(service);
		startNextGroup(service);
	}

	static void onCompleted(DownloadService service, DownloadRecord record, long fileLength) {
		String key = AppInfoUtil.getPackageKey(record.gameId, record.pkgName);
		boolean groupDone = true;
		synchronized (service) {
			service.taskMap.remove(record.id);
			record.downloadedBytes = fileLength;
			record.fileLength = fileLength;
			record.isDownSuccess = true;
			List<DownloadRecord> group = service.runningGroups.get(key);
			if (group != null) {
				for (DownloadRecord r : group) {
					// by id and type, as replace() matches a group's records
					if ((r.id != record.id || r.type != record.type) && !r.isDownSuccess) {
						groupDone = false;
					}
				}
				if (groupDone) {
					service.runningGroups.remove(key);
				}
			}
		}
		record.downloadState = DownloadRecord.STATE_COMPLETE;
		service.recordDao.updateRecord(record);
		if (groupDone) {
			DownloadStateHelper.reportStateWithSize(record, "107");
		}
		refreshNotification(service);
		startNextGroup(service);
	}

	static final class NextGroupStarter implements Runnable {
		final DownloadService service;

		NextGroupStarter(DownloadService service) {
			this.service = service;
		}

		@Override
		public void run() {
			startNextGroup(service);
		}
	}

	/**
	 * Carries a task's progress into its record, the database and the foreground.
	 */
	static final class RecordListener implements TransferListener {
		final DownloadService service;
		DownloadRecord record;

		RecordListener(DownloadService service, DownloadRecord record) {
			this.service = service;
			this.record = record;
		}

		@Override
		public void onFinish() {
			record.downloadState = DownloadRecord.STATE_DOWNLOADING;
			record.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
			service.recordDao.updateRecord(record);
			DownloadStateHelper.reportStateWithSize(record, "104");
		}

		@Override
		public void onProgressBytes(long progress, long max) {
			boolean lengthChanged = max > 0 && max != record.fileLength;
			record.downloadedBytes = progress;
			if (max > 0) {
				record.fileLength = max;
			}
			service.recordDao.updateRecord(record);
			BackProcMessenger.sendParcelable((lengthChanged ? Message3.MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH
					: Message3.MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE).ordinal(),
					new DownloadEventData(record, progress, record.fileLength, 0));
		}

		@Override
		public void onProgressCount(int progress, int max) {
		}

		@Override
		public void onProgressSpeed(long progress, long bytesCount, int speed) {
			record.downloadedBytes = progress;
			record.downloadSpeed = speed;
			BackProcMessenger.sendParcelable(Message3.MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE.ordinal(),
					new DownloadEventData(record, progress, bytesCount, speed));
			DownloadStateHelper.reportDownloading(record, progress, bytesCount, speed);
		}

		@Override
		public void onUpdate(long total, long downloadedBytesSize, int percent) {
			// Called once the whole file is on disk and its checks passed.
			onCompleted(service, record, downloadedBytesSize);
		}

		@Override
		public void onError(long errorCode, Throwable t, int statusCode) {
			int errorState;
			if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
				errorState = DownloadRecord.ERROR_STATE_WIFI_INTERRUPT;
			} else if (t instanceof DownloadTask.BadStatusException) {
				errorState = DownloadRecord.ERROR_STATE_WRONG_STATUS_CODE;
			} else if (t instanceof java.io.IOException && t.getMessage() != null && t.getMessage().contains("ENOSPC")) {
				errorState = DownloadRecord.ERROR_STATE_NO_SPACE;
			} else {
				errorState = DownloadRecord.ERROR_STATE_OTHER_ERROR;
			}
			onFailed(service, record, errorState);
		}

		@Override
		public void onCancel() {
			service.recordDao.updateRecord(record);
		}
	}
}
