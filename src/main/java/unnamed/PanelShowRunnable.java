/*
 * Posted when a panel enters the visible range; it calls onPanelShown with the offset held by the
 * position task that found it.
 */
package unnamed;

import app.velritia.cn.biz.main.common.ViewPanel;

class PanelShowRunnable implements Runnable {
	final PanelScrollView.PanelPositionTask task;
	final ViewPanel panel;

	PanelShowRunnable(PanelScrollView.PanelPositionTask panelPositionTask,
			ViewPanel panel) {
		task = panelPositionTask;
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.onPanelShown(task.offset);
	}
}
