/*
 * Runnable that copies the hot game from IndexPage's home page data into a HotGamePanel. If the
 * panel then reports data, it sets load state 2 and binds the views; otherwise it sets state 5.
 */
package unnamed;

import app.velritia.cn.biz.main.HotGamePanel;
import app.velritia.cn.model.parcel.home.HomePageData;

public class HotGameLoader
  implements Runnable
{
  final HotGamePanel panel;

  public HotGameLoader(HotGamePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void run()
  {
    HomePageData homePageData = IndexPage.getInstance().getHomePageData();
    // Missing home page data leaves the panel's previous hot game in place, so hasData may still
    // be true.
    if (homePageData != null)
      HotGamePanel.setHotGame(this.panel, homePageData.hotGame);
    if (HotGamePanel.hasData(this.panel))
    {
      this.panel.setDataLoadState(2, true);
      HotGamePanel.bindViews(this.panel);
      HotGamePanel.onDataBound(this.panel);
      return;
    }
    this.panel.setDataLoadState(5, true);
  }
}
