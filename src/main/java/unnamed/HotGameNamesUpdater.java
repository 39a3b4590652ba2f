package unnamed;

import app.velritia.cn.biz.main.HotGamePanel;

/**
 * Pushes the given names into the panel's names view.
 */
public class HotGameNamesUpdater
  implements Runnable
{
  final HotGamePanel panel;
  final String[] names;

  public HotGameNamesUpdater(HotGamePanel paramHotGamePanel, String[] paramArrayOfString)
  {
    this.panel = paramHotGamePanel;
    this.names = paramArrayOfString;
  }

  @Override
  public void run()
  {
    HotGamePanel.getNamesView(this.panel).setData(this.names);
  }
}
