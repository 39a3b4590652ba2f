/*
 * Runs on the main thread and hands the collected URLs and index to the collector's listener,
 * doing nothing when no listener was given.
 */
package unnamed;

import java.util.List;

class IndexCallbackRunnable implements Runnable {
    final ImageUrlCollector owner;
    final List results;
    final int index;

    IndexCallbackRunnable(ImageUrlCollector owner, List results, int index) {
        this.owner = owner;
        this.results = results;
        this.index = index;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onIndexResolved(results, index);
        }
    }
}
