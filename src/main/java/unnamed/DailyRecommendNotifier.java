package unnamed;

import app.velritia.cn.biz.main.DailyRecommendPanel;

public class DailyRecommendNotifier
  implements Runnable
{
  final DailyRecommendPanel panel;
  final Message3.MessageType messageType;
  final Object data;

  public DailyRecommendNotifier(DailyRecommendPanel paramDailyRecommendPanel, Message3.MessageType paramMessageType, Object paramObject)
  {
    this.panel = paramDailyRecommendPanel;
    this.messageType = paramMessageType;
    this.data = paramObject;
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
