/*
 * Refreshes list or empty-view visibility after an empty load, if the fragment is still added.
 */
package unnamed;

class ShowEmptyTask implements Runnable {

	final AppListLoader loader;

	ShowEmptyTask(AppListLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (loader.fragment.isAdded()) {
			loader.fragment.updateVisibility();
		}
	}
}
