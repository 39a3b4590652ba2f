package unnamed;

import app.velritia.cn.biz.main.DailyRecommendPanel;

public class DailyRecommendNotifier
  implements Runnable
{
  final DailyRecommendPanel panel;
  final Message3.MessageType messageType;
  final Object data;

  public DailyRecommendNotifier(DailyRecommendPanel panel, Message3.MessageType messageType, Object data)
  {
    this.panel = panel;
    this.messageType = messageType;
    this.data = data;
  }

  @Override
  public void run()
  {
    // The panel's games, adapter and list view are read when run() executes, not
    // when this object is built.
    DownloadEventDispatcher.dispatchEvent(this.messageType, this.data, DailyRecommendPanel.getGames(this.panel), DailyRecommendPanel.getAdapter(this.panel), DailyRecommendPanel.getListView(this.panel),
        this.panel.getContext());
  }
}
