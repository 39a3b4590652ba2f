/*
 * Collects the games still checked in the recommend page's grid and turns each into a GameItem
 * carrying the click stat and, when present, the ad stat. The whole list goes to
 * DownloadTaskHelper in one call. It reads the adapter's checkedStates by index and fetches the
 * game at the same index, so the two lists must stay aligned. Any exception is caught and logged,
 * and the page stays open.
 */
package unnamed;

import app.velritia.cn.model.parcel.game.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class BatchDownloadTask implements Runnable {
    final RecommendFragment page;

    BatchDownloadTask(RecommendFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            List<GameItem> gameItems = new ArrayList<GameItem>();
            List<Boolean> checkedStates = page.adapter.getCheckedStates();

            for (int i = 0, sz = checkedStates.size(); i < sz; i++) {
                if (checkedStates.get(i)) {
                    Game game = (Game) page.adapter.getItem(i);
                    JSONObject statInfo = StatHelper.buildStatJson4(
                            "btn_down", "yjanck",
                            String.valueOf(game.getGameId()), "");
                    AdStatInfo info = AdStatInfo.fromGame(game,
                            "ad_down", "yjaz");
                    // Stays null unless the game has an ad position id, so joinArgs then gets only
                    // the click stat.
                    JSONObject adStatJson = null;
                    // info有可能为null
                    if (info != null && !StringUtils.isEmpty(info.adpId)) {
                        adStatJson = StatHelper.buildStatJson6("ad_down",
                                "yjaz", String.valueOf(game.getGameId()),
                                null, info.admId, info.adpId);
                    }

                    GameItem gameItem = GameItem.createFromGame(game);
                    gameItem.setStatInfo(StatHelper.joinArgs(statInfo, adStatJson));

                    gameItems.add(gameItem);
                }
            }

            // With nothing collected no download starts, so the callback never fires and the page
            // is not closed from here.
            if (gameItems.size() > 0) {
                DownloadTaskHelper.startDownloadTasks(gameItems, new DownloadCallback(this));
            }
        } catch (Exception e) {
            Logger.error("IndexPage#cannot start download apps in recommend page# exception:" + e);
        }
    }
}
