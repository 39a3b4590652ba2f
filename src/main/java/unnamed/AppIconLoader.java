/*
 * Runnable that, when run, asks the installed-game entry for its icon using the icon view's own
 * package manager and sets the result as that view's background.
 */
package unnamed;

import app.velritia.cn.model.pojo.InstalledGameInfo;

class AppIconLoader implements Runnable {

  final PlayGamesPage.ViewHolder item;
  final PlayGamesPage.GameListAdapter adapter;
  final InstalledGameInfo gameInfo;

  AppIconLoader(PlayGamesPage.GameListAdapter adapter, PlayGamesPage.ViewHolder item, InstalledGameInfo gameInfo) {
    this.adapter = adapter;
    this.item = item;
    this.gameInfo = gameInfo;
  }

  @Override
  public void run() {
    this.item.icon.setBackgroundDrawable(gameInfo.loadIcon(item.icon.getContext().getPackageManager()));
  }
}
