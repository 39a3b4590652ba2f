package unnamed;

import android.view.View;

class RankClickListener implements CategoryRankPage.RankTagListener
{

  String tag;
  final CategoryRankPage owner;

  RankClickListener(CategoryRankPage paramCategoryRankPage)
  {
    owner = paramCategoryRankPage;
  }

  /**
   * The tag must be set through onRankTagChanged first, because toString throws on null. The page
   * reloads only for a new tag, and the panels always close.
   */
  public void onClick(View paramView)
  {
    String str = this.tag.toString();
    if (!str.equals(owner.rankTag))
    {
      owner.rankTag = str;
      StatManager.getInstance().addStatWithAllValues("tab_categorylist", "flbd_bd_" + owner.rankTag, "", "");
      owner.loadRankPage(owner.cateTag, owner.rankTag);
    }
    owner.categoryTitleView.postDelayed(new RankHideRunnable(this), CategoryRankPage.HIDE_DELAY_MS);
  }

  public void onRankTagChanged(String paramString){
    this.tag = paramString;
  }
}
