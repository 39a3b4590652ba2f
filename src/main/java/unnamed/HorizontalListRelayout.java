/*
 * Runnable that requests a new layout of the given HorizontalListView each time it runs.
 */
package unnamed;

import app.velritia.cn.biz.base.ui.HorizontalListView;

public class HorizontalListRelayout implements Runnable {
    final HorizontalListView view;

    public HorizontalListRelayout( HorizontalListView view ) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.requestLayout();
    }
}
