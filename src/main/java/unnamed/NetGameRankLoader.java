/*
 * Runnable that copies the net game rank games from IndexPage's home page data into a
 * NetGameRankPanel. If the panel then has data, it sets load state 2 and shows the content;
 * otherwise it sets state 5.
 */
package unnamed;

import app.velritia.cn.biz.main.NetGameRankPanel;
import app.velritia.cn.model.parcel.home.HomePageData;

public class NetGameRankLoader
  implements Runnable
{
  final NetGameRankPanel panel;

  public NetGameRankLoader(NetGameRankPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void run()
  {
    HomePageData homePageData = IndexPage.getInstance().getHomePageData();
    // Missing home page data leaves the earlier rank games in place.
    if (homePageData != null)
      NetGameRankPanel.setRankGames(this.panel, homePageData.netGameRankGames);
    if (NetGameRankPanel.hasData(this.panel))
    {
      this.panel.setDataLoadState(2, true);
      this.panel.showContent();
      NetGameRankPanel.onDataBound(this.panel);
      return;
    }
    this.panel.setDataLoadState(5, true);
  }
}
