package unnamed;

import android.os.StatFs;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks before a download starts, and the download records behind the game rows.
 */
public class GameDownloadManager {

	/**
	 * A game can be downloaded when there is a network and room for its file.
	 */
	public static boolean checkCanDownload(GameItem item) {
		if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
			BrivoViaClientApplication.getAppInstance().showAnimationsToast("网络不可用,请检查网络设置.", null, 0, 0);
			return false;
		}
		return checkStorageSpace(item.getFileSize(), item.getGameName(), item.getGameId());
	}

	/**
	 * Whether the download folder has room for this many more bytes; otherwise a toast says so.
	 */
	public static boolean checkStorageSpace(long bytes, String appName, int gameId) {
		BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
		StatFs stat = new StatFs(JsonUtils.getApksDir(app).getAbsolutePath());
		if (stat.getAvailableBytes() > bytes) {
			return true;
		}
		app.showAnimationsToast("存储空间不足,无法下载\"" + appName + "\".", null, 0, 0);
		StatManager.getInstance().incrementCount("down_nospace`" + gameId + "`");
		return false;
	}

	/**
	 * Rows for all download records (the download list of my games), oldest first.
	 */
	public static List<GameItem> loadItems(Map<String, GameItem> entries) {
		List<GameItem> items = new ArrayList<GameItem>();
		for (DownloadRecord record : ServiceLocator.get(DownloadManager2.class).getRecords().values()) {
			GameItem item = entries != null ? entries.get(JsonUtils.concat(record.gameId, record.pkgName)) : null;
			if (item == null) {
				item = GameItem.createFromRecord(record);
			} else {
				item.setDownloadRecord(record);
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Gives a game row the stored download record of its game, if any.
	 */
	public static void registerGame(GameItem item) {
		item.setDownloadRecord(ServiceLocator.get(DownloadManager2.class).getDownloadRecord(item.getGameId(),
				item.getPackageName()));
	}

	public static void registerGames(List<GameItem> items) {
		for (GameItem item : items) {
			registerGame(item);
		}
	}

	public static void add(GameItem item) {
		registerGame(item);
	}

	public static void remove(GameItem item) {
		item.setDownloadRecord(null);
	}

	/**
	 * A downloaded game is handed to the installer (in the download process).
	 */
	public static void handleRecord(DownloadRecord record) {
		if (record != null && record.downloadState == DownloadRecord.STATE_COMPLETE) {
			BrivoViaClientApplication.getAppInstance().getForeMessenger().sendParcelable(20007, record);
		}
	}

	public static void handleRecordWithStat(DownloadRecord record, String statSource) {
		if (record != null) {
			StatManager.getInstance().incrementCount("btn_install`" + statSource + "`" + record.gameId + "`");
		}
		handleRecord(record);
	}
}
