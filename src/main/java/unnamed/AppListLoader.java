/*
 * Rebuilds the download fragment's entries map from GameDownloadManager.loadItems, posts the item
 * count, then queues ApplyAppsTask or, for an empty result, ShowEmptyTask through
 * TaskExecutor.runOnMainThread.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

import unnamed.Message3.MessageType;

class AppListLoader implements Runnable {

	final MyGamesDownloadFragment fragment;

	AppListLoader(MyGamesDownloadFragment myGame) {
		this.fragment = myGame;
	}

	@Override
	public void run() {
		fragment.entries = null;
		List<GameItem> items = GameDownloadManager.loadItems(fragment.entries);
		fragment.entries = new HashMap<String, GameItem>();
		// Items with the same gameId and package key leave only the last one in entries, while the
		// adapter still gets every item.
		for (GameItem item : items) {
			fragment.entries.put(JsonUtils.concat(item.getGameId(), item.getPackageName()), item);
		}
		fragment.messagePump.post(MessageType.MY_GAMES_DOWNLOAD_APP_COUNT, items.size(), 3);
		if (items.size() > 0) {
			TaskExecutor.runOnMainThread(new ApplyAppsTask(this, items));
		} else {
			TaskExecutor.runOnMainThread(new ShowEmptyTask(this));
		}
	}
}
