/*
 * Collapses a WebProgressClient's progress bar to zero width and requests layout;
 * onProgressChanged posts it once the bar reaches full width.
 */
package unnamed;

import android.view.ViewGroup;

class ProgressResetTask implements Runnable {
    final WebViewWindow.WebProgressClient chromeClient;

    ProgressResetTask(WebViewWindow.WebProgressClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams lp = chromeClient.progressBar.getLayoutParams();
        lp.width = 0;
        chromeClient.progressBar.requestLayout();
    }
}
