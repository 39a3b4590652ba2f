package unnamed;

import android.view.View;

class CategoryClickListener implements CategoryRankPage.CategoryTagListener
{
  String tag;
  final CategoryRankPage owner;

  CategoryClickListener(CategoryRankPage paramCategoryRankPage)
  {
    owner = paramCategoryRankPage;
  }

  public void onCategoryTagChanged(String paramString)
  {
    this.tag = paramString;
  }

  /**
   * onCategoryTagChanged must run first, or equals throws. The page reloads only for a new tag,
   * and the panels always close after HIDE_DELAY_MS.
   */
  public void onClick(View paramView)
  {
    String str = this.tag;
    if (!str.equals(owner.cateTag))
    {
      owner.cateTag = str;
      StatManager.getInstance().addStatWithAllValues("tab_categorylist", "flbd_fl_" + owner.cateTag, "", "");
      owner.loadRankPage(owner.cateTag, owner.rankTag);
    }
    owner.categoryTitleView.postDelayed(new CategoryHideRunnable(this), CategoryRankPage.HIDE_DELAY_MS);
  }
}
