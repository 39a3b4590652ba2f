package unnamed;

class RankHideRunnable implements Runnable
{
  final RankClickListener owner;

  RankHideRunnable(RankClickListener paramRankClickListener)
  {
    owner = paramRankClickListener;
  }

  /**
   * The two calls together close both panels and unselect both tabs.
   */
  public void run()
  {
    owner.owner.hideRankPanel();
    owner.owner.hideCategoryPanel();
  }
}
