package unnamed;

/**
 * Scrolling moves the list and its header together, and tracks a 0..100 value in headerPercent.
 */
class FloatingTopListener implements ListCallback
{
    final ForumMsgListFragment fragment;
    
    FloatingTopListener(ForumMsgListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(int state, int delta)
    {
        // Converts the scroll delta to percent: one full thresholdPx of scrolling changes
        // headerPercent by 50. E.g. thresholdPx 200, delta 40 gives 10.
        float percent = (100F / fragment.thresholdPx / 2.0F) * delta;
        fragment.headerPercent -= percent;
        fragment.lastY = fragment.lastY - delta;
        // lastY stays within [-header height, 0], so the views never shift further than the header
        // is tall.
        if(fragment.lastY > 0.0F)
            fragment.lastY = 0.0F;
        if(fragment.lastY < -fragment.headerView.getHeight())
            fragment.lastY = -fragment.headerView.getHeight();
        if(fragment.headerPercent > 100)
            fragment.headerPercent = 100;
        if(fragment.headerPercent < 0)
            fragment.headerPercent = 0;
        ViewOffsetHelper.setOffset(fragment.listView, fragment.lastY);
        ViewOffsetHelper.setOffset(fragment.headerView, fragment.lastY);
    }
}
