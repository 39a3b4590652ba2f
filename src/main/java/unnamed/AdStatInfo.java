package unnamed;

import app.velritia.cn.model.parcel.game.Game;

/**
 * Where a game was shown as an ad (scene and position) and its ad ids, for the ad stats.
 */
public class AdStatInfo {
	public String scene;
	public String position;
	public String gameId;
	public String admId;
	public String adpId;

	/**
	 * Null for no game. admId is the game's ad id when it has one.
	 */
	public static AdStatInfo fromGame(Game game, String scene, String position) {
		if (game == null) {
			return null;
		}
		AdStatInfo info = new AdStatInfo();
		info.scene = scene;
		info.position = position;
		info.gameId = String.valueOf(game.getGameId());
		if (game.op != null && game.op.ad > 0) {
			info.admId = String.valueOf(game.op.ad);
		}
		return info;
	}

	public static AdStatInfo create(String scene, String position, String gameId, String admId,
			String adpId, String extra) {
		AdStatInfo info = new AdStatInfo();
		info.scene = scene;
		info.position = position;
		info.gameId = gameId;
		info.admId = admId;
		info.adpId = adpId;
		return info;
	}
}
