/*
 * ImageView that draws its bitmap as a rounded rectangle through a BitmapShader. The radius comes
 * from the rivRoundPx attribute or defaults to 6 pixels. Each setImage call clears the cached
 * bounds and the shader flag, so the next onDraw rebuilds the bounds from the current size and
 * padding and recreates the shader. When no bitmap can be extracted, drawing falls back to the
 * normal ImageView path.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    private float roundPx = -1;

    private BitmapShader shader;
    private Paint paint;
    private RectF bounds;
    private boolean shaderReady;

    public RoundImageView(Context context) {
        super(context);
        // COMPLEX_UNIT_PX leaves the value unscaled, so the default radius is 6 raw pixels on
        // every screen density.
        roundPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 6,
                context.getResources().getDisplayMetrics());
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        if (array != null) {
            // -1 marks the radius as unset, so the default below applies.
            roundPx = array.getDimensionPixelSize(R.styleable.RoundImageView_rivRoundPx, -1);
            array.recycle();
        }

        if (roundPx < 0) {
            roundPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 6,
                    context.getResources().getDisplayMetrics());
        }
    }

    protected float getRoundPx() {
        return roundPx;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Clearing bounds is what makes onDraw rebuild the shader for the new image.
        bounds = null;
        shaderReady = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bounds = null;
        shaderReady = false;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bounds = null;
        shaderReady = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bounds == null) {
            // Bounds are computed once per image, on the first draw after it is set, from the view
            // size minus padding.
            bounds = new RectF(getPaddingLeft(), getPaddingTop(), getWidth()
                    - getPaddingRight(), getHeight() - getPaddingBottom());
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            updateShader();
        }

        if (shaderReady) {
            // The shader paint replaces ImageView's own drawing, so scaleType and the image matrix
            // do not apply here.
            canvas.drawRoundRect(bounds, roundPx, roundPx, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof TransitionDrawable) {
            TransitionDrawable td = (TransitionDrawable) drawable;
            // For a TransitionDrawable the top layer is used, and the cast requires that layer to
            // be a BitmapDrawable.
            bitmap = ((BitmapDrawable)td.getDrawable(td.getNumberOfLayers() - 1)).getBitmap();
        }

        if (bitmap != null) {
            // The bitmap is stretched on each axis independently to fill the bounds, so its aspect
            // ratio is not kept.
            Matrix matrix = new Matrix();
            // The scale uses the width and height inside the padding, then moves to the padding
            // origin. For example, a 100×50 bitmap in a 200×200 view without padding scales by 2
            // and 4.
            matrix.postScale(bounds.width() / bitmap.getWidth(), bounds.height()
                    / bitmap.getHeight());
            matrix.postTranslate(bounds.left, bounds.top);

            // CLAMP repeats the edge pixels wherever the shader samples outside the bitmap.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            shaderReady = true;
        } else {
            shaderReady = false;
        }
    }

}
