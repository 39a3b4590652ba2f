/*
 * Click listener for one image cell. It reads the cell's Integer tag as the index and passes all
 * image URLs and that index to the adapter's listener, if one is set.
 */
package unnamed;

import android.view.View;

class ImageClickListener implements View.OnClickListener
{
  final ThemeListAdapter owner;
  final String[] imageUrls;

  ImageClickListener(ThemeListAdapter owner, String[] imageUrls) {
    this.owner = owner;
    this.imageUrls = imageUrls;
  }

  @Override
  public void onClick(View v)
  {
    if (owner.itemListener != null)
      owner.itemListener.onImageClick(imageUrls, ((Integer)v.getTag()).intValue());
  }
}
