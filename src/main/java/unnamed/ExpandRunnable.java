/*
 * Runnable that, when run, applies the stored expanded state to the stored ExpandableTextView, so
 * the change can happen at a later point.
 */
package unnamed;

import app.velritia.cn.biz.base.ui.ExpandableTextView;

public class ExpandRunnable implements Runnable
{
    final ExpandableTextView view;
    final boolean expanded;

    public ExpandRunnable(ExpandableTextView view, boolean expanded)
    {
        this.view = view;
        this.expanded = expanded;
    }

    @Override
    public void run()
    {
        view.setExpanded(expanded);
    }
}
