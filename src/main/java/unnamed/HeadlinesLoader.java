/*
 * Runnable that builds a new HeadlinesAdapter from an Adm and an item list. It then prepares the
 * panel's list view with listData, stores listData as the panel's headlines, attaches the adapter
 * and calls onDataBound.
 */
package unnamed;

import app.velritia.cn.biz.main.HeadlinesPanel;
import app.velritia.cn.model.parcel.game.base.Adm;

import java.util.ArrayList;
import java.util.List;

public class HeadlinesLoader
  implements Runnable
{
  final HeadlinesPanel panel;
  final Adm adm;
  final List items;
  final ArrayList listData;

  public HeadlinesLoader(HeadlinesPanel panel, Adm adm, List items, ArrayList listData)
  {
    this.panel = panel;
    this.adm = adm;
    this.items = items;
    this.listData = listData;
  }

  @Override
  public void run()
  {
    // HeadlinesAdapter is an inner class, so it is created through the panel instance.
    HeadlinesPanel.setHeadlinesAdapter(this.panel, this.panel.new HeadlinesAdapter(this.adm, this.items));
    this.panel.setupListView(this.panel.listView, this.listData);
    HeadlinesPanel.setHeadlines(this.panel, this.listData);
    // The adapter is attached only after setupListView and setHeadlines have run.
    this.panel.listView.setAdapter(HeadlinesPanel.getHeadlinesAdapter(this.panel));
    HeadlinesPanel.onDataBound(this.panel);
  }
}
