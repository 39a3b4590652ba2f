/*
 * Works like the category listener but for ranks: it keeps the tag from onRankTagChanged. On a
 * click, a new tag is stored in the page, logged and loaded, then both panels hide after
 * HIDE_DELAY_MS.
 */
package unnamed;

import android.view.View;

class RankClickListener implements CategoryRankPage.RankTagListener
{

  String tag;
  final CategoryRankPage owner;

  RankClickListener(CategoryRankPage page)
  {
    owner = page;
  }

  public void onClick(View v)
  {
    // A tag must have been set first, because toString on a null tag throws.
    String selectedTag = this.tag.toString();
    if (!selectedTag.equals(owner.rankTag))
    {
      owner.rankTag = selectedTag;
      StatManager.getInstance().addStatWithAllValues("tab_categorylist", "flbd_bd_" + owner.rankTag, "", "");
      owner.loadRankPage(owner.cateTag, owner.rankTag);
    }
    owner.categoryTitleView.postDelayed(new RankHideRunnable(this), CategoryRankPage.HIDE_DELAY_MS);
  }

  public void onRankTagChanged(String tag){
    this.tag = tag;
  }
}
