package unnamed;

import app.velritia.cn.biz.main.DailyRecommendPanel;

import java.util.List;

public class DailyRecommendUpdater
  implements Runnable
{
  final DailyRecommendPanel panel;
  final List items;

  public DailyRecommendUpdater(DailyRecommendPanel paramDailyRecommendPanel, List paramList)
  {
    this.panel = paramDailyRecommendPanel;
    this.items = paramList;
  }

  @Override
  public void run()
  {
    // The adapter gets the new items before onItemsChanged, so the panel reacts to the updated
    // list.
    DailyRecommendPanel.getAdapter(this.panel).setItems(this.items);
    DailyRecommendPanel.onItemsChanged(this.panel);
  }
}
