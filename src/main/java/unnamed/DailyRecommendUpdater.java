/*
 * Runnable that replaces the items of a DailyRecommendPanel's adapter with the given list and then
 * calls the panel's onItemsChanged hook.
 */
package unnamed;

import app.velritia.cn.biz.main.DailyRecommendPanel;

import java.util.List;

public class DailyRecommendUpdater
  implements Runnable
{
  final DailyRecommendPanel panel;
  final List items;

  public DailyRecommendUpdater(DailyRecommendPanel panel, List items)
  {
    this.panel = panel;
    this.items = items;
  }

  @Override
  public void run()
  {
    // Items are set first so that onItemsChanged runs against the new list.
    DailyRecommendPanel.getAdapter(this.panel).setItems(this.items);
    DailyRecommendPanel.onItemsChanged(this.panel);
  }
}
