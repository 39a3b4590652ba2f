/*
 * Keeps the category tag last passed to onCategoryTagChanged. On a click, a tag that differs from
 * the page's cateTag is stored in the page, logged as a stat and loaded. Every click then hides
 * both panels after HIDE_DELAY_MS.
 */
package unnamed;

import android.view.View;

class CategoryClickListener implements CategoryRankPage.CategoryTagListener
{
  String tag;
  final CategoryRankPage owner;

  CategoryClickListener(CategoryRankPage page)
  {
    owner = page;
  }

  public void onCategoryTagChanged(String tag)
  {
    this.tag = tag;
  }

  public void onClick(View v)
  {
    String selectedTag = this.tag;
    // onCategoryTagChanged must have set a tag before the first click, or this equals call throws
    // on null.
    if (!selectedTag.equals(owner.cateTag))
    {
      owner.cateTag = selectedTag;
      StatManager.getInstance().addStatWithAllValues("tab_categorylist", "flbd_fl_" + owner.cateTag, "", "");
      owner.loadRankPage(owner.cateTag, owner.rankTag);
    }
    owner.categoryTitleView.postDelayed(new CategoryHideRunnable(this), CategoryRankPage.HIDE_DELAY_MS);
  }
}
