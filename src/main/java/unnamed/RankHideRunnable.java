/*
 * Closes both drop-down panels of the page that owns the wrapped rank listener.
 */
package unnamed;

class RankHideRunnable implements Runnable
{
  final RankClickListener owner;

  RankHideRunnable(RankClickListener listener)
  {
    owner = listener;
  }

  public void run()
  {
    owner.owner.hideRankPanel();
    owner.owner.hideCategoryPanel();
  }
}
