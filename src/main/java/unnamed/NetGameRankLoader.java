package unnamed;

import app.velritia.cn.biz.main.NetGameRankPanel;
import app.velritia.cn.model.parcel.home.HomePageData;

public class NetGameRankLoader
  implements Runnable
{
  final NetGameRankPanel panel;

  public NetGameRankLoader(NetGameRankPanel paramNetGameRankPanel)
  {
    this.panel = paramNetGameRankPanel;
  }

  @Override
  public void run()
  {
    HomePageData localHomePageData = IndexPage.getInstance().getHomePageData();
    if (localHomePageData != null)
      NetGameRankPanel.setRankGames(this.panel, localHomePageData.netGameRankGames);
    // When the home page data is null, the panel keeps any rank games it already held, and hasData
    // decides which state is set.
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
