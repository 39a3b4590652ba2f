package unnamed;

import app.velritia.cn.biz.main.DailyRecommendPanel;
import app.velritia.cn.model.parcel.home.HomePageData;

/**
 * Fills the panel from the home page data that IndexPage holds.
 */
public class DailyRecommendLoader
  implements Runnable
{
  final DailyRecommendPanel panel;

  public DailyRecommendLoader(DailyRecommendPanel paramDailyRecommendPanel)
  {
    this.panel = paramDailyRecommendPanel;
  }

  @Override
  public void run()
  {
    HomePageData localHomePageData = IndexPage.getInstance().getHomePageData();
    if (localHomePageData != null)
      DailyRecommendPanel.setRecommendGame(this.panel, localHomePageData.dailyRecommendGame);
    // This checks the panel's stored game, not the fresh data. A game set by an earlier run still
    // counts when the home page data is null.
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
