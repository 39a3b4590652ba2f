/*
 * Swaps in an adapter over the loaded list, then refreshes visibility and reposts the row count,
 * doing nothing once the fragment is no longer added.
 */
package unnamed;

import java.util.List;

class ApplyAppsTask implements Runnable {

	final AppListLoader loader;

	final List apps;

	ApplyAppsTask(AppListLoader loader, List apps) {
		this.loader = loader;
		this.apps = apps;
	}

	@Override
	public void run() {
		if (loader.fragment.isAdded()) {
			loader.fragment.adapter = new ListAdapterView(apps, loader.fragment.getBaseActivity());
			loader.fragment.listView.setAdapter(loader.fragment.adapter);
			loader.fragment.updateVisibility();
			loader.fragment.updateDownloadCount();
		}
	}
}
