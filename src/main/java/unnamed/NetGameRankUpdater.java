/*
 * Runnable that sets a new item list on a NetGameRankPanel's adapter and then calls the panel's
 * onItemsChanged hook.
 */
package unnamed;

import app.velritia.cn.biz.main.NetGameRankPanel;

import java.util.List;

public class NetGameRankUpdater
  implements Runnable
{
  final NetGameRankPanel panel;
  final List items;

  public NetGameRankUpdater(NetGameRankPanel panel, List items)
  {
    this.panel = panel;
    this.items = items;
  }

  @Override
  public void run()
  {
    NetGameRankPanel.getAdapter(this.panel).setItems(this.items);
    NetGameRankPanel.onItemsChanged(this.panel);
  }
}
