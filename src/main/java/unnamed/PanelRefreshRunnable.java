/*
 * Posted when a hidden panel's load state moves from 1 to 3; it calls releaseData with the offset
 * held by the position task that found it.
 */
package unnamed;

import app.velritia.cn.biz.main.common.ViewPanel;

class PanelRefreshRunnable implements Runnable {
	final PanelScrollView.PanelPositionTask task;
	final ViewPanel panel;

	PanelRefreshRunnable(PanelScrollView.PanelPositionTask panelPositionTask,
			ViewPanel panel) {
		task = panelPositionTask;
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.releaseData(task.offset);
	}
}
