/*
 * Image span whose width is the drawable's right bound. It reshapes the line's font metrics around
 * the drawable's height, then draws the drawable shifted up from the bottom of the line.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
	public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fontMetricsInt) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fontMetricsInt != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// Example: a 40 px tall drawable with a 20 px font gives top 15 and bottom 25, so an
			// ascent of -25 and a descent of 15 together span the 40 px.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;
			fontMetricsInt.ascent = -(bottom);
			fontMetricsInt.top = -(bottom);
			fontMetricsInt.bottom = top;
			fontMetricsInt.descent = top;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// Places the drawable's bottom 3 px above the bottom of the line.
		int transY = ((bottom - drawable.getBounds().bottom) - 3);
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
