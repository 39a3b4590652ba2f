/*
 * Runnable that holds a ViewPager and, when run, makes two calls on it, the first of which passes
 * 0.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public class ViewPagerResetTask implements Runnable {

    final ViewPager pager;
    
    public ViewPagerResetTask(ViewPager pager) {
        this.pager = pager;
    }
    
    @Override
    public void run() {
        ViewPager.a(pager, 0);
        pager.c();
    }
}
