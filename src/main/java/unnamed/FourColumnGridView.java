/*
 * Four-column white grid that reports its full content height to its parent instead of a height
 * limited by scrolling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.GridView;

public class FourColumnGridView extends GridView {

    public FourColumnGridView(Context context) {
        super(context);
        initGridStyle();
    }

    private void initGridStyle() {
        setCacheColorHint(0);
        setNumColumns(4);
        setBackgroundColor(Color.WHITE);
        setVerticalScrollBarEnabled(true);
        setVerticalSpacing(5);
        setHorizontalSpacing(3);
    }
        
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's 30 size bits. Under
        // AT_MOST, GridView measures every row, so the view's height equals its content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);   
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);   
    }

}
