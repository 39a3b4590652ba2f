/*
 * Delayed step of SearchFragment.performSearch: it saves the fragment's keyword to history and
 * shows the loading view, ignoring any exception. It reads keyword when it runs, not when it was
 * scheduled.
 */
package unnamed;

class SearchRunnable implements Runnable {
    final SearchFragment owner;

    SearchRunnable(SearchFragment fragment_wb) {
        this.owner = fragment_wb;
    }

    @Override
    public void run() {
        try {
            owner.saveHistory(owner.keyword);
            ViewHelper.setLoadingVisible(owner.findView(R.id.real_loading_view), true);
        } catch (Exception e2) {
        }
    }
}
