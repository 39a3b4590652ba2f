/*
 * Runnable that passes a names array to the HotGamePanel's names view through setData.
 */
package unnamed;

import app.velritia.cn.biz.main.HotGamePanel;

public class HotGameNamesUpdater
  implements Runnable
{
  final HotGamePanel panel;
  final String[] names;

  public HotGameNamesUpdater(HotGamePanel panel, String[] names)
  {
    this.panel = panel;
    this.names = names;
  }

  @Override
  public void run()
  {
    HotGamePanel.getNamesView(this.panel).setData(this.names);
  }
}
