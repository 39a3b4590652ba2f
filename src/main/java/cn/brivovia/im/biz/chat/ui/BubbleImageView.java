/*
 * Image view that cuts a bitmap into a bubble shape given by a plain bitmap or nine-patch mask,
 * sizes it between configured pixel bounds, darkens it while pressed and can shade part of it to
 * show progress. setImageBitmap scales and centre-crops the input using computeScaledBounds, then
 * draws the mask with a DST_IN transfer mode so only pixels under the mask's opaque area remain;
 * the result becomes the source bitmap. setPressed swaps in a darkened copy made once from that
 * source. The mask has to be set before the image, since setting it later does not reprocess the
 * bitmap already shown.
 */
package cn.brivovia.im.biz.chat.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.RoundImageView;

@SuppressWarnings("deprecation")
public class BubbleImageView extends RoundImageView {
    /**
     * Pixel sizes used when the XML attributes leave a bound unset, or when there are none.
     */
    private final int defaultMinWidth = 200;
    private final int defaultMinHeight = 200;
    private final int defaultMaxWidth = 300;
    private final int defaultMaxHeight = 300;

    /**
     * Resource id of the current mask. It starts at 0 and lets setMaskShapeDrawable(int) skip
     * reloading the same resource.
     */
    private int maskShapeResId;
    private Bitmap maskBitmap;
    /**
     * When both a mask bitmap and a nine-patch have been set, the nine-patch wins, because each
     * drawing step checks it first.
     */
    private NinePatchDrawable maskNinePatch;

    /**
     * Masked and scaled result of the last image set, shown when not pressed. pressedBitmap is its
     * darkened version, built lazily and dropped on each new image.
     */
    private Bitmap sourceBitmap;
    private Bitmap pressedBitmap;

    private int minWidth = defaultMinWidth;
    private int minHeight = defaultMinHeight;
    private int maxWidth = defaultMaxWidth;
    private int maxHeight = defaultMaxHeight;

    /**
     * DST_IN keeps the pixels already on the canvas only where the mask being drawn is opaque,
     * weighted by its alpha. The same mode serves both the bitmap mask paint and the nine-patch
     * paint.
     */
    private final PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Paint maskPaint;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            // Bounds fall back to 200 and 300 px when an attribute is missing. The shape goes
            // through the private setter, so maskShapeResId stays 0.
            if (t != null) {
                minWidth = t.getDimensionPixelSize(R.styleable.BubbleImageView_bivMinWidth, defaultMinWidth);
                minHeight = t.getDimensionPixelSize(R.styleable.BubbleImageView_bivMinHeight, defaultMinHeight);
                maxHeight = t.getDimensionPixelSize(R.styleable.BubbleImageView_bivMaxHeight, defaultMaxHeight);
                maxWidth = t.getDimensionPixelSize(R.styleable.BubbleImageView_bivMaxWidth, defaultMaxWidth);
                setMaskShapeDrawable(t.getDrawable(R.styleable.BubbleImageView_bivShape));
                t.recycle();
            }
        }
        
        // progressPaint is declared further down as a field initialiser, but Java runs field
        // initialisers before the constructor body, so it is already set here. The shade is black
        // at alpha 0x66.
        progressPaint.setARGB(0x66, 0x00, 0x00, 0x00);
        maskPaint.setXfermode(maskXfermode);
    }
    
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath = new Path();
    private Rect progressRect;
    private RectF roundRectBounds;
    /**
     * -1 turns the shade off; any other value is the fraction of the height at which the shade
     * begins.
     */
    private float progress = -1;
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress != -1) {
            // Bounds and the rounded path are built from the view size at each draw, as the path is
            // reset after it.
            if (roundRectBounds == null) {
                roundRectBounds = new RectF(0, 0, getWidth(), getHeight());
                progressRect = new Rect(0, 0, getWidth(), getHeight());
                clipPath.addRoundRect(roundRectBounds, getRoundPx(), getRoundPx(), Path.Direction.CW);
            }
            
            // Clipping first keeps the shade rectangle inside the rounded corners given by
            // getRoundPx.
            canvas.clipPath(clipPath);
            // The shade covers from height × progress down to the bottom. With height 200 and
            // progress 0.25, top is 50 and the lower 150 px are shaded, so the shade shrinks as
            // progress nears 1. The mask paint then keeps what is drawn only inside the rounded path.
            progressRect.top = (int) (progressRect.bottom * progress); 
            canvas.drawRect(progressRect, progressPaint);
            canvas.drawPath(clipPath, maskPaint);
            
            clipPath.reset();
            roundRectBounds = null;
        }
    }
    
    /**
     * Any value other than -1 shows the shade from the next draw, which invalidate schedules.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The pressed copy is made on the first press only and then reused; releasing restores the
        // masked source. Both go through super.setImageBitmap, so they are not masked a second
        // time.
        if (pressed) {
            if (pressedBitmap == null && sourceBitmap != null) {
                pressedBitmap = createPressedBitmap(sourceBitmap);
            }
            if (pressedBitmap != null) {
                super.setImageBitmap(pressedBitmap);
            }
        } else if (sourceBitmap != null) {
            super.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Copies the masked source as a mutable ARGB_8888 bitmap and darkens every pixel toward the
     * black_80 colour with DARKEN. It then reapplies the mask so the darkening does not fill the
     * transparent area outside the bubble.
     */
    private Bitmap createPressedBitmap(Bitmap sourceBitmap) {
        Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.black_80), PorterDuff.Mode.DARKEN);

        if (maskNinePatch != null) {
            drawNinePatchMask(canvas, maskNinePatch, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        } else if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        return bitmap;
    }

    /**
     * Each new image clears the cached pressed copy, so the next press darkens the new picture. A
     * null bitmap passes through unmasked.
     */
    public void setImageBitmap(Bitmap bitmap) {
        pressedBitmap = null;
        sourceBitmap = createMaskedBitmap(bitmap);
        super.setImageBitmap(sourceBitmap);
    }

    /**
     * Reloads only when the id differs from the last one given. Because the stored id starts at 0,
     * passing 0 at the start is treated as no change.
     */
    public void setMaskShapeDrawable(int resId) {
        if (resId != maskShapeResId) {
            maskShapeResId = resId;
            setMaskShapeDrawable(getResources().getDrawable(maskShapeResId));
        }
    }

    /**
     * Any other drawable type, and null, leaves both mask fields untouched. Setting a mask of one
     * kind does not clear a mask of the other kind.
     */
    private void setMaskShapeDrawable(Drawable maskShape) {
        if (maskShape instanceof BitmapDrawable) {
            maskBitmap = ((BitmapDrawable) maskShape).getBitmap();
        } else if (maskShape instanceof NinePatchDrawable) {
            maskNinePatch = (NinePatchDrawable) maskShape;
        }
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    /**
     * With no mask or no bitmap, the input is returned as is. Otherwise a new bitmap of the scaled
     * size is made: the image is drawn into the scaled rect, then the mask is drawn over it.
     */
    private Bitmap createMaskedBitmap(Bitmap sourceBitmap) {
        Bitmap bitmap = sourceBitmap;
        if (sourceBitmap != null && (maskBitmap != null || maskNinePatch != null)) {
            // The output size starts as the source size; computeScaledBounds overwrites it with
            // the scaled width and height.
            int[] maskBitmapSize = new int[] { sourceBitmap.getWidth(), sourceBitmap.getHeight() }; // W,
                                                                                                    // H
            RectF scaledSite = computeScaledBounds(sourceBitmap, maskBitmapSize);
            bitmap = Bitmap.createBitmap(maskBitmapSize[0], maskBitmapSize[1], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            if (scaledSite != null) {
                // Drawing into scaledSite stretches the whole source into that rect. The rect may
                // reach past the canvas, in which case only its centre stays visible.
                canvas.drawBitmap(sourceBitmap, null, scaledSite, null);
            } else {
                canvas.drawBitmap(sourceBitmap, 0.f, 0.f, null);
            }

            // 支持 9 Path mask
            if (maskNinePatch != null) {
                drawNinePatchMask(canvas, maskNinePatch, maskBitmapSize[0], maskBitmapSize[1]);
            } else if (maskBitmap != null) {
                // A bitmap mask is drawn at its own size from the top-left corner, while a
                // nine-patch mask is stretched to the full output size.
                canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            }
        }

        return bitmap;
    }

    /**
     * Sets DST_IN on the nine-patch's own paint just for this draw, then clears it so the
     * drawable's paint is left without a transfer mode afterwards.
     */
    private void drawNinePatchMask(Canvas canvas, NinePatchDrawable dr, int w, int h) {
        dr.setBounds(0, 0, w, h);
        dr.getPaint().setXfermode(maskXfermode);
        dr.draw(canvas);
        dr.getPaint().setXfermode(null);
    }

    /**
     * 星星会话中的所有的 图片，GIF,涂鸦 均是按如下的规则来处理最终展示的显示宽高
     * <p>
     * 如果图片的宽大于高：
     * <p>
     * a.如果宽大于最大宽（300px），则等比例缩小（宽度缩放到最大宽300，高按比例压缩）
     * <p>
     * b.如果宽小于最大宽，则原比例显示。
     * <p>
     * 如果图片高大于宽
     * <p>
     * a.如果高大于最大高（300px），则等比例缩小（高度缩放到最大高300，宽按比例压缩）
     * <p>
     * b.如果高小于最大高，则原比例显示。
     */
    public RectF computeScaledBounds(Bitmap bitmap, int[] outScaledSize) {
        // With the defaults of 200 minimum and 300 maximum, a 600x400 image becomes 300x200, a
        // 400x800 image becomes 150x300, and a 250x250 image stays as it is and yields null.
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        float scale = 1.0f;
        int scaledWidth = bmpWidth;
        int scaledHeight = bmpHeight;
        // A portrait image narrower than minWidth is first scaled up to minWidth and then fitted
        // to maxHeight. For 100x400, a scale of 2 gives 200x800; that is above 300, so the height
        // is cut to 300 for 200x300. For 50x60, a scale of 4 gives 200x240, then 300/240 = 1.25
        // gives 250x300.
        if (bmpWidth < bmpHeight && bmpWidth < minWidth) {
            // 图片默认按等比例缩放到minWidth，若缩放后其高大于最大高度值maxHeight，
            // 则高截为maxHeight，否则再按maxHeight等比例放大
            scale = minWidth * 1.0f / bmpWidth;
            scaledWidth = minWidth;
            scaledHeight = (int) (bmpHeight * scale);

            // 再结合最大高度限制做适当调整

            if (scaledHeight > maxHeight) {
                scaledHeight = maxHeight;
            } else {
                scale = maxHeight * 1.0f / scaledHeight;
                scaledHeight = maxHeight;
                scaledWidth = (int) (scaledWidth * scale);
            }
        } else if (bmpHeight < minHeight) {
            // 图片默认按等比例缩放到minHeight，若缩放后其宽大于最大宽度值maxWidth，
            // 则宽截为maxWidth，否则再按maxWidth等比例放大
            scale = minHeight * 1.0f / bmpHeight;
            // For 150x100, a scale of 2 gives 300x200; 300 is not above maxWidth, so the second
            // scale of 1 keeps 300x200. For 300x100, the first scale gives a width of 600, which
            // is cut to 300, for 300x200.
            scaledHeight = minHeight;
            scaledWidth = (int) (bmpWidth * scale);
            if (scaledWidth > maxWidth) {
                scaledWidth = maxWidth;
            } else {
                scale = maxWidth * 1.0f / scaledWidth;
                scaledWidth = maxWidth;
                scaledHeight = (int) (scaledHeight * scale);
            }
        } else if (bmpWidth > bmpHeight) {
            // An image that already meets the minimum is only ever shrunk, never enlarged, by
            // capping its longer side.
            if (bmpWidth > maxWidth) {
                scale = maxWidth * 1.0f / bmpWidth;
                scaledWidth = maxWidth;
                scaledHeight = (int) (bmpHeight * scale);
            }
        } else {
            if (bmpHeight > maxHeight) {
                scale = maxHeight * 1.0f / bmpHeight;
                scaledHeight = maxHeight;
                scaledWidth = (int) (bmpWidth * scale);
            }
        }

        // The size is written only when the caller passes an array with at least two entries.
        if (outScaledSize != null && outScaledSize.length > 1) {
            outScaledSize[0] = scaledWidth;
            outScaledSize[1] = scaledHeight;
        }

        // An unchanged size returns null, and the caller draws the bitmap unscaled at the origin.
        if (scaledWidth != bmpWidth || scaledHeight != bmpHeight) {
            // computeCenterCropBounds takes the height before the width, which matches the order
            // used in this call.
            return computeCenterCropBounds(bitmap, scaledHeight, scaledWidth);
        }

        return null;
    }

    /**
     * 裁剪图片以适应ImageView
     */
    private RectF computeCenterCropBounds(Bitmap bmp, int desHeight, int desWidth) {
        // Scales the bitmap by the larger of the two ratios so it covers the target, then centres
        // it; whatever lies outside the target is cut off by the canvas. For 100x400 into 200x300,
        // the ratios are 2 and 0.75. Scaling by 2 gives 200x800 with a y offset of -250, so the
        // rect is (0, -250, 200, 550).
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        float zoomX = desWidth * 1.0f / bmpWidth;
        float zoomY = desHeight * 1.0f / bmpHeight;

        float dscale = Math.max(zoomX, zoomY);

        float bmpScaled[] = { bmpWidth, bmpHeight };
        float sx = bmpScaled[0] * dscale;
        float sy = bmpScaled[1] * dscale;

        // 图片居中裁剪
        float tx = (desWidth - sx) / 2.0f;
        float ty = (desHeight - sy) / 2.0f;

        return new RectF(tx, ty, tx + sx, ty + sy);
    }
}
