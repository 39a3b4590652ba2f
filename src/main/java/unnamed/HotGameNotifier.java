package unnamed;

import app.velritia.cn.biz.main.HotGamePanel;

public class HotGameNotifier
  implements Runnable
{
  final HotGamePanel panel;
  final Message3.MessageType messageType;
  final Object data;

  public HotGameNotifier(HotGamePanel panel, Message3.MessageType messageType, Object data)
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
    DownloadEventDispatcher.dispatchEvent(this.messageType, this.data, HotGamePanel.getGames(this.panel), HotGamePanel.getAdapter(this.panel), HotGamePanel.getListView(this.panel), this.panel.getContext());
  }
}
