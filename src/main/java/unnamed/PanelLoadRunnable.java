/*
 * Posted when a visible panel's load state is moved to 1; it calls loadData with the offset held
 * by the position task that found it.
 */
package unnamed;

import app.velritia.cn.biz.main.common.ViewPanel;

class PanelLoadRunnable implements Runnable {
	final PanelScrollView.PanelPositionTask task;
	final ViewPanel panel;

	PanelLoadRunnable(PanelScrollView.PanelPositionTask panelPositionTask,
			ViewPanel panel) {
		task = panelPositionTask;
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.loadData(task.offset);
	}
}
