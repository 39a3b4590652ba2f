/*
 * Posted when a visible panel's load state moves from 4 to 2; it calls reloadData, which takes no
 * offset.
 */
package unnamed;

import app.velritia.cn.biz.main.common.ViewPanel;

class PanelReleaseRunnable implements Runnable {
	final PanelScrollView.PanelPositionTask task;
	final ViewPanel panel;

	PanelReleaseRunnable(PanelScrollView.PanelPositionTask panelPositionTask,
			ViewPanel panel) {
		task = panelPositionTask;
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.reloadData();
	}
}
