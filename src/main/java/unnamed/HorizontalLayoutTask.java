/*
 * Runnable that asks the stored HorizontalListView for a new layout pass when run.
 */
package unnamed;

import app.velritia.cn.biz.base.ui.HorizontalListView;

public class HorizontalLayoutTask implements Runnable
{
    final HorizontalListView owner;

    public HorizontalLayoutTask(HorizontalListView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
      owner.requestLayout();
    }
}
