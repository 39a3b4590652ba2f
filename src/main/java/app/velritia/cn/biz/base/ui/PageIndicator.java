package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot highlighted.
 */
public class PageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemCount;
    private int currentItem;
    private int margin;

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int count) {
        itemCount = count;
        invalidate();
    }

    /** Distance between the centres of two dots, in px; 0 keeps the default. */
    public void setMargin(int margin) {
        this.margin = margin;
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getResources().getDisplayMetrics().density * 3;
        float gap = margin > 0 ? margin : radius * 4;
        float left = (getWidth() - gap * (itemCount - 1)) / 2;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == currentItem ? 0xff808080 : 0xffd0d0d0);
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
