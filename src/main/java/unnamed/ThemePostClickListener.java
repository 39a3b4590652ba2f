package unnamed;

import android.view.View;

import app.velritia.cn.model.parcel.forum.Theme;

/**
 * The clicked cell's tag holds the post pid; nothing happens without an item listener.
 */
class ThemePostClickListener
  implements View.OnClickListener
{
  final ThemeListAdapter owner;
  final Theme theme;

  ThemePostClickListener(ThemeListAdapter owner, Theme theme)
  {
    this.owner = owner;
    this.theme = theme;
  }

  @Override
  public void onClick(View v) {
    if (owner.itemListener != null) {
      int postId = ((Integer)v.getTag()).intValue();
      owner.itemListener.onPostClick(theme, postId);
    }
  }
}
