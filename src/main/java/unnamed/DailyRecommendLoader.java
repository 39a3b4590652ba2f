/*
 * Runnable that copies the daily recommended game from the IndexPage singleton's home page data
 * into a DailyRecommendPanel. If the panel then holds a game, it sets load state 2 and binds the
 * views; otherwise it sets state 5.
 */
package unnamed;

import app.velritia.cn.biz.main.DailyRecommendPanel;
import app.velritia.cn.model.parcel.home.HomePageData;

public class DailyRecommendLoader
  implements Runnable
{
  final DailyRecommendPanel panel;

  public DailyRecommendLoader(DailyRecommendPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void run()
  {
    HomePageData homePageData = IndexPage.getInstance().getHomePageData();
    // With no home page data the panel keeps whatever game it already held, so an earlier game
    // still counts as data below.
    if (homePageData != null)
      DailyRecommendPanel.setRecommendGame(this.panel, homePageData.dailyRecommendGame);
    if (DailyRecommendPanel.getRecommendGame(this.panel) != null)
    {
      this.panel.setDataLoadState(2, true);
      DailyRecommendPanel.bindViews(this.panel);
      DailyRecommendPanel.onDataBound(this.panel);
      return;
    }
    this.panel.setDataLoadState(5, true);
  }
}
