package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the strip so the selected icon sits in the middle.
 */
public class ScrollToChildTask implements Runnable {
    final HorizontalScrollView scrollView;
    final View child;

    public ScrollToChildTask(HorizontalScrollView scrollView, View child) {
        this.scrollView = scrollView;
        this.child = child;
    }

    @Override
    public void run() {
        if (child != null) {
            scrollView.smoothScrollTo(child.getLeft() - (scrollView.getWidth() - child.getWidth()) / 2, 0);
        }
    }
}
