package unnamed;

/**
 * Scrolling moves the list and its header together, and tracks a 0..100 value in pageCountLimit.
 */
class FloatingTopListener implements ListCallback
{
    final ForumMsgListFragment fragment;
    
    FloatingTopListener(ForumMsgListFragment var1)
    {
        fragment = var1;
    }

    @Override
    public void onScroll(int i, int j)
    {
        // Converts the scroll delta to percent: one full thresholdPx of scrolling changes
        // pageCountLimit by 50. E.g. thresholdPx 200, j 40 gives 10.
        float f = (100F / (float)fragment.thresholdPx / 2.0F) * (float)j;
        fragment.pageCountLimit -= f;
        fragment.lastY = fragment.lastY - (float)j;
        // lastY stays within [-header height, 0], so the views never shift further than the header
        // is tall.
        if(fragment.lastY > 0.0F)
            fragment.lastY = 0.0F;
        if(fragment.lastY < (float)(-fragment.headerView.getHeight()))
            fragment.lastY = -fragment.headerView.getHeight();
        if(fragment.pageCountLimit > 100)
            fragment.pageCountLimit = 100;
        if(fragment.pageCountLimit < 0)
            fragment.pageCountLimit = 0;
        ViewOffsetHelper.setOffset(fragment.listView, fragment.lastY);
        ViewOffsetHelper.setOffset(fragment.headerView, fragment.lastY);
    }
}
