/*
 * Runs on the scroll view's worker and records each child panel's top and bottom as a [top,
 * bottom] row indexed by child position, then publishes the table with setPanelAreas.
 */
package unnamed;

import app.velritia.cn.biz.main.common.ViewPanel;

class PanelAreasUpdater implements Runnable {
	final PanelScrollView owner;
	final boolean refresh;

	PanelAreasUpdater(
			PanelScrollView panelScrollView, boolean refresh) {
		owner = panelScrollView;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		int[][] pa = new int[owner.getContainerView().getChildCount()][2];
		int top = 0;
		int bottom = 0;
		ViewPanel panel;
		int count = pa != null ? pa.length : 0;
		for (int j = 0; j < count; j++) {
			panel = (ViewPanel) owner.getContainerView().getChildAt(j);
			top = panel.getTop();
			bottom = panel.getBottom();
			pa[j][0] = top;
			pa[j][1] = bottom;
		}
		
		owner.setPanelAreas(pa);
	    // With refresh set, a position task at the current scroll offset follows, so visibility is
	    // worked out from the new table.
	    if (refresh) {
	        owner.runOnWorker(owner.new PanelPositionTask(owner.scrollOffset));
	    }
	}
}
