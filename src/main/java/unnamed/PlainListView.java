/*
 * ListView with a fixed white style that measures itself tall enough to lay out every item instead
 * of scrolling.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

public class PlainListView extends ListView {

  public PlainListView(Context context){
    super(context);
    setupStyle();
  }
  private void setupStyle(){
    setCacheColorHint(0);
    setBackgroundColor(0xffffffff);
    setVerticalScrollBarEnabled(true);
    setSelector(R.drawable.list_selector);
  }
  // 高度不受限制，使列表展开显示全部项
  @Override
  protected void onMeasure(int widthMeasureSpec,
    int heightMeasureSpec){
    // The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
    super.onMeasure(
      widthMeasureSpec,
      MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
  }
}
