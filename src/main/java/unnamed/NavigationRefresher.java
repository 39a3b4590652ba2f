package unnamed;

import android.view.View;
import app.velritia.cn.biz.main.NavigationPanel;

public class NavigationRefresher
  implements Runnable
{
  final NavigationPanel panel;

  public NavigationRefresher(NavigationPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void run()
  {
    // The adapter is notified before the content view is made visible.
    NavigationPanel.getAdapter(this.panel).notifyDataSetChanged();
    NavigationPanel.getContentView(this.panel).setVisibility(View.VISIBLE);
  }
}
