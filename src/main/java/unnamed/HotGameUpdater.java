/*
 * Runnable that stores a new game list on a HotGamePanel, prepares its list view with that list
 * and notifies the adapter.
 */
package unnamed;

import app.velritia.cn.biz.main.HotGamePanel;

import java.util.ArrayList;

public class HotGameUpdater
  implements Runnable
{
  final HotGamePanel panel;
  final ArrayList games;

  public HotGameUpdater(HotGamePanel panel, ArrayList games)
  {
    this.panel = panel;
    this.games = games;
  }

  @Override
  public void run()
  {
    HotGamePanel.setGames(this.panel, this.games);
    this.panel.setupListView(HotGamePanel.getListView(this.panel), this.games);
    // Notification comes last, after setGames and setupListView have both run.
    HotGamePanel.getAdapter(this.panel).notifyDataSetChanged();
  }
}
