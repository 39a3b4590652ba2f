/*
 * Posted to the UI handler when a panel leaves the visible range; it calls onPanelHidden with the
 * offset held by the position task that found it.
 */
package unnamed;

import app.velritia.cn.biz.main.common.ViewPanel;

class PanelHideRunnable implements Runnable {
	final PanelScrollView.PanelPositionTask task;
	final ViewPanel panel;

	PanelHideRunnable(PanelScrollView.PanelPositionTask panelPositionTask,
			ViewPanel panel) {
		task = panelPositionTask;
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.onPanelHidden(task.offset);
	}
}
