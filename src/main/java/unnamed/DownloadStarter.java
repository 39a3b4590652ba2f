/*
 * Runnable that turns a game into a download item and starts a download with an observer. If no
 * item can be built, or the item is an upgrade, it shows a failure toast instead.
 */
package unnamed;

import app.velritia.cn.model.parcel.game.Game;

class DownloadStarter implements Runnable {
	DownloadStarter(GameForumFragment host, Game game, Object extra) {
		this.host = host;
		this.game = game;
		this.data = extra;
	}

	@Override
	public void run() {
		GameItem item = GameItem.createFromGame(game);
		if (item == null || item.isUpgrade()) {
			host.toastUtils.show("启动下载任务失败.", null, 0, 0);
		} else {
			// The extra object given at construction goes with the item as its statistics data
			// before the download starts.
			item.setStatInfo(data);
			DownloadTaskListener obs = new DownloadTaskListener(this);
			DownloadTaskHelper.startDownloadTaskWithObserver(null, item, true,
					obs, host.getHostActivity());
		}
	}

	final GameForumFragment host;
	final Game game;
	final Object data;
}
