/*
 * Closes both drop-down panels of the page that owns the wrapped category listener.
 */
package unnamed;

class CategoryHideRunnable implements Runnable
{
  final CategoryClickListener owner;

  CategoryHideRunnable(CategoryClickListener listener)
  {
    owner = listener;
  }

  public void run()
  {
    owner.owner.hideRankPanel();
    owner.owner.hideCategoryPanel();
  }
}
