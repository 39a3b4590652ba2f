/*
 * ImageView that can draw a colored title band along its bottom edge, with rounded bottom corners
 * and centered text inside it. When inflated, style attributes set the band color, text color,
 * corner radius, text size, band height and text, and setters change them later. The title is
 * drawn only after setDrawTitle(true), and the setters do not request a redraw themselves.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用于显示带标题的圆角图片
 *
 */
public class CornerTitleImageView extends ImageView {

	private float titleHeight;
	private int titleBackgroundColor;
	private float cornerRadius;
	private String titleText;
	private float titleTextSize;
	private int titleTextColor;
	/**
	 * Off by default, so a view inflated from XML shows no title until setDrawTitle(true) is
	 * called.
	 */
	private boolean drawTitle = false;


	public CornerTitleImageView(Context context) {
		this(context, null, 0);
	}

	public CornerTitleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public float getTitleHeight() {
		return titleHeight;
	}

	public void setTitleHeight(float titleHeight) {
		this.titleHeight = titleHeight;
	}

	public int getTitleBackgroundColor() {
		return titleBackgroundColor;
	}

	public void setTitleBackgroundColor(int titleBackgroundColor) {
		this.titleBackgroundColor = titleBackgroundColor;
	}


	public int getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public float getTitleTextSize() {
		return titleTextSize;
	}

	public void setTitleTextSize(float titleTextSize) {
		this.titleTextSize = titleTextSize;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setDrawTitle(boolean drawTitle) {
		this.drawTitle = drawTitle;
	}

	/**
	 * Reused across draws; onDraw resets its color and text size before each use.
	 */
	private Paint titlePaint;



	/**
	 * Both shorter constructors delegate here, so every instance reads its style attributes.
	 */
	public CornerTitleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		titlePaint = new Paint();

		// Attributes are read by position in the styleable array, with each position paired to one
		// field below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerTitleImageView);

		titleBackgroundColor = a.getColor(0,
				context.getResources().getColor(R.color.corner_title_background));

		titleTextColor = a.getColor(2,
				Color.WHITE);

		// Without the attribute the radius defaults to a raw 4 pixels, unlike the sizes below,
		// which convert dp to pixels.
		cornerRadius = a.getDimension(1, 4);

		// Text size defaults to 12dp in pixels, and the band height below defaults to 16dp.
		titleTextSize = a.getDimensionPixelSize(3,
				JsonUtils2.dpToPx(context, 12));

		titleHeight = a.getDimension(4,
				JsonUtils2.dpToPx(context, 16));

		// Null when the attribute is absent.
		titleText = a.getString(5);

		// The fields already hold copies of the values, so the TypedArray can be recycled here.
		a.recycle();
	}

	//绘制带圆角的标题
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(drawTitle) {
			// The path runs clockwise: across the band's top, down the right side, around the
			// bottom-right arc, along the bottom edge, around the bottom-left arc, and closes back
			// up the left side.
			Path titlePath = new Path();
			titlePath.moveTo(0, getHeight() - titleHeight);
			titlePath.lineTo(getWidth(), getHeight() - titleHeight);
			titlePath.lineTo(getWidth(), getHeight() - cornerRadius);
			// Example: a 200x100 view with radius 4 uses the square from (192,92) to (200,100),
			// sweeping from its right point (200,96) to its bottom point (196,100).
			titlePath.arcTo(new RectF(getWidth() - cornerRadius * 2, getHeight() - cornerRadius * 2, getWidth(), getHeight()), 0, 90);
			titlePath.lineTo(cornerRadius, getHeight());
			titlePath.arcTo(new RectF(0, getHeight() - cornerRadius * 2, cornerRadius * 2, getHeight()), 90, 90);
			titlePath.close();

			titlePaint.setAntiAlias(true);
			titlePaint.setColor(titleBackgroundColor);
			canvas.drawPath(titlePath, titlePaint);

			titlePaint.setTextSize(titleTextSize);
			titlePaint.setColor(titleTextColor);
			float textWidth = titlePaint.measureText(titleText);
			Paint.FontMetricsInt fontMetric = titlePaint.getFontMetricsInt();
			// This simplifies to titleHeight minus the font's line height, which is the spare
			// space left above and below the text.
			float textHeight = (getHeight() - (getHeight() - titleHeight))
					- fontMetric.bottom + fontMetric.top;
			// The baseline sits half of the spare space below the band's top, plus the ascent; top
			// is negative, so subtracting it moves the baseline down. Example: a 16 px band in a
			// 100 px view with top -10 and bottom 3 gives spare 3 and a baseline of 84 + 0.5 + 10
			// - 1 = 93.5.
			float textY = getHeight() - titleHeight + (textHeight - 2) / 2 - fontMetric.top - 1;
			// Centering subtracts half the measured text width from half the view width, where
			// getWidth() / 2 is integer division.
			canvas.drawText(titleText, getWidth() / 2 - textWidth / 2, textY, titlePaint);
		}
	}



}
