/*
 * Draws a microphone picture with a colored overlay, cut from the picture's alpha, that covers the
 * bottom share of the view matching the current volume. setVolume either jumps to a level or
 * starts a TranslateAnimation used only as a tween: each draw reads the animation's x translation
 * as the level and keeps redrawing until the animation ends. Layout sets the destination
 * rectangle, so both bitmaps are scaled to the view's full size. On the hardware recording canvas
 * the view switches itself to a software layer through reflection.
 */
package cn.brivovia.im.biz.common.voice.ui;

import app.velritia.cn.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import java.lang.reflect.Method;

import unnamed.FieldReader;

/**
 * 麦克风音量标识
 * 
 */
public class VoiceVolumeDisplay extends View {

    private Bitmap volumeBitmap;
    /**
     * Alpha-only copy of volumeBitmap, drawn with maskPaint so it takes the mask color in the
     * shape of the picture.
     */
    private Bitmap maskBitmap;
    private Animation animation;
    private Transformation transformation = null;

    private Rect srcRect;
    private Rect dstRect;

    private int volumeLevel = 50;// 音量大小0-100

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint();

    public VoiceVolumeDisplay(Context context) {
        // Without attributes, the default mask color and image resource are used.
        super(context);
        initDefaults(context);
    }

    public VoiceVolumeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VoiceVolumeDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void initDefaults(Context context) {
        Resources res = context.getResources();
        setBitmaps(res.getColor(R.color.im_voice_volume_mask),
                BitmapFactory.decodeResource(res, R.drawable.im_voice_volume));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceVolumeDisplay);
        if (a != null) {
            int maskColor = a.getColor(R.styleable.VoiceVolumeDisplay_vvdMaskColor, context.getResources().getColor(
                    R.color.im_voice_volume_mask));
            Drawable d = a.getDrawable(R.styleable.VoiceVolumeDisplay_vvdVisual);
            // The visual is used only when it is a BitmapDrawable. Any other drawable, or none,
            // falls back to the default resource.
            Bitmap visual = d != null && d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
                    : BitmapFactory.decodeResource(context.getResources(), R.drawable.im_voice_volume);
            setBitmaps(maskColor, visual);
            a.recycle();
        } else {
            initDefaults(context);
        }
    }

    private void setBitmaps(int maskColor, Bitmap bitmap) {
        volumeBitmap = bitmap;
        maskBitmap = volumeBitmap.extractAlpha();
        srcRect = new Rect(0, 0, volumeBitmap.getWidth(), volumeBitmap.getHeight());
        maskPaint.setColor(maskColor);
    }

    /**
     * 设置音量
     * 
     * @param volume 0～100
     */
    public void setVolume(int volume, boolean animate) {
        if (animate) {
            // The x translation runs from the current level to the target; the view itself never
            // moves, because draw only reads the value.
            animation = new TranslateAnimation(volumeLevel, volume, 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.initialize(getWidth(), getHeight(), getWidth(), getHeight());
            // 5 ms per level, e.g. 50 to 90 gives 200 ms; an equal target gives 0, so setting the
            // duration and starting are skipped.
            int duration = Math.abs(volume - volumeLevel) * 5;
            if (duration > 0) {
                animation.setDuration(duration);
                animation.start();
            }
        } else {
            // Without animation the level is set at once; an animation still running is left in
            // place and overwrites the level on the next draw.
            volumeLevel = volume;
        }
        postInvalidate();
    }

    /**
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // On the hardware recording canvas the view switches to a software layer and requests
        // another frame; the current frame still draws normally.
        if (isGlesCanvas(canvas)) {
            setSWLayerTypeForHoneyComb(this);
            postInvalidate();
        }
        boolean hasMore = false;
        if (animation != null) {
            if (transformation == null) {
                transformation = new Transformation();
            }
            // Samples the tween at the current wall-clock time; values[2] is the matrix's x
            // translation, truncated to an int level.
            hasMore = animation.getTransformation(System.currentTimeMillis(), transformation);
            float[] values = new float[9];
            transformation.getMatrix().getValues(values);
            volumeLevel = (int) values[2];
            if (!hasMore) {
                animation = null;
            }
        }
        drawVolume(canvas);
        if (hasMore) {
            postInvalidate();
        }
    }

    public boolean isGlesCanvas(Canvas canvas) {
        // Compares the canvas class name as a string, so it matches only that exact class.
        return canvas.getClass().toString().equals("class android.view.GLES20RecordingCanvas");
    }

    public void setSWLayerTypeForHoneyComb(View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The layer type constant and setLayerType are looked up by reflection. If the method
            // cannot be found the views are left unchanged, and failures on single views are
            // ignored.
            int layerTypeSoftware = FieldReader.getStaticIntField(View.class, "LAYER_TYPE_SOFTWARE");
            Method method;
            try {
                method = View.class.getMethod("setLayerType", new Class[] { int.class, Paint.class });
            } catch (Exception e) {
                return;
            }

            if (method == null) {
                return;
            }
            Object[] params = new Object[] { layerTypeSoftware, null };
            for (View v : views) {
                try {
                    method.invoke(v, params);
                } catch (Exception e) {

                }
            }
        }
    }

    private void drawVolume(Canvas canvas) {
        int height = getHeight();
        canvas.drawBitmap(volumeBitmap, srcRect, dstRect, bitmapPaint);
        canvas.save();
        // Masks from the level line down: e.g. a height of 200 at volume 30 clips to y 140 to 200,
        // so the lower 60 px take the mask color.
        canvas.clipRect(0.0F, height * (100 - volumeLevel) / 100, getWidth(), height);
        canvas.drawBitmap(maskBitmap, srcRect, dstRect, maskPaint);
        canvas.restore();
    }

    /**
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt on each layout to match the view's own size in local coordinates.
        dstRect = new Rect(0, 0, r - l, b - t);
    }

}
