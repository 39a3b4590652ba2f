/*
 * Decodes, scales, crops, rotates, rounds and recolours Android bitmaps, and builds the
 * image-loader display options used elsewhere in the program. File and resource decoding first
 * reads only the image bounds, then calls calculateInSampleSize before the real decode. A Uri goes
 * through decodeBitmapFromUri, rotateBitmap, scaleBitmapToMax and saveBitmapToFile to become a
 * size-tagged JPEG on disk. Most transforms take a recycleSource flag that recycles the input once
 * a new bitmap exists, so callers must stop using the input after passing true. Several methods
 * are static synchronized and so run one at a time under the class lock, and most catch
 * OutOfMemoryError, returning either the input or null.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils
{

    // Image size bucket chosen from the longer side of the display
    public static final int maxDisplaySize;

    /**
     * Runs once when the class loads and reads the real display metrics through the application
     * context. A 1080x1920 screen gives maxSide 1920 and bucket 1280, a 480x800 screen gives 960,
     * and anything under 800 gives 640.
     */
    static 
    {
        Context context = BrivoViaClientApplication.getAppInstance();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int maxSide = Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels);
        if (maxSide >= 1280)
            maxDisplaySize = 1280;
        else
            if (maxSide >= 800)
                maxDisplaySize = 960;
            else
                maxDisplaySize = 640;
    }

    /**
     * Needs options already filled by a bounds-only decode, because it reads outWidth and
     * outHeight. It takes the smaller of the two rounded ratios so the decoded image stays at
     * least about as large as requested on both sides. For a 4000x3000 image and a 1000x1000
     * request, heightRatio is 3 and widthRatio is 4, so it returns 3. An image already within the
     * request returns 1.
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int height = options.outHeight;
        int width = options.outWidth;
        Logger.debug("%s calculateInSampleSize: %d, %d, %d, %d",
            "Util#", reqWidth, reqHeight, width, height);
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            int heightRatio = Math.round((float)height / (float)reqHeight);
            int widthRatio = Math.round((float)width / (float)reqWidth);
            if (heightRatio >= widthRatio)
                heightRatio = widthRatio;
            inSampleSize = heightRatio;
        }
        return inSampleSize;
    }

    /**
     * A width or height of 0 means keep the source's size on that side. The source is stretched
     * into the destination rectangle rather than cropped.
     */
    public static synchronized Bitmap createRoundCornerBitmap(Bitmap bitmap, float radius, int width, int height, boolean recycleSource)
    {
        if (width == 0)
            width = bitmap.getWidth();
        if (height == 0)
            height = bitmap.getHeight();
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dstRect = new Rect(0, 0, width, height);
        Logger.debug("%s createRoundCornerBitmap: %d,%d ",
            "Util#", bitmap.getWidth(), bitmap.getHeight());
        Bitmap output;
        try
        {
            output = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            Logger.error(outofmemoryerror);
            // Allocation failed, so the untouched source is returned and is not recycled, even
            // when recycleSource is true.
            return bitmap;
        }
        Canvas canvas = new Canvas(output);
        // Draw filter flags 3 add anti-aliasing (1) and bitmap filtering (2) to every draw on this
        // canvas, and Paint(1) turns on anti-aliasing.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint paint = new Paint(1);
        // The rounded rectangle has to be drawn before the xfermode is set. SRC_IN then keeps
        // bitmap pixels only where this shape left opaque pixels, which cuts the corners away.
        canvas.drawRoundRect(new RectF(dstRect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        if (recycleSource && bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = output;
        return bitmap;
    }

    /**
     * Builds the same rounded-corner image as createRoundCornerBitmap, then redraws the output
     * onto itself through a colour matrix. ColorMatrix results are clamped to 0–255, so a
     * brightness of -40 darkens each channel by 40 and never goes below 0.
     */
    public static synchronized Bitmap createRoundCornerMaskedBitmap(Bitmap bitmap, float radius, int brightness, int width, int height, boolean recycleSource)
    {
        try
        {
            if (width == 0)
                width = bitmap.getWidth();
            if (height == 0)
                height = bitmap.getHeight();
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dstRect = new Rect(0, 0, width, height);
            Logger.debug("%s createRoundCornerAndMaskedBitmap: %d, %d",
                "Util#", bitmap.getWidth(), bitmap.getHeight());
            Bitmap output = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            Paint paint = new Paint(1);
            canvas.drawRoundRect(new RectF(dstRect), radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            ColorMatrix colormatrix = new ColorMatrix();
            // shifts the red, green and blue channels by the given brightness
            float matrixValues[] = new float[] {
                1.0F, 0.0F, 0.0F, 0.0F, brightness,
                0.0F, 1.0F, 0.0F, 0.0F, brightness,
                0.0F, 0.0F, 1.0F, 0.0F, brightness,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F
            };
            colormatrix.set(matrixValues);
            Paint filterPaint = new Paint(1);
            filterPaint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
            canvas.drawBitmap(output, 0, 0, filterPaint);
            if (recycleSource && bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = output;
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            Logger.error(outofmemoryerror);
        }
        // On OutOfMemoryError the source is returned because the reassignment to output never ran.
        // The source is also not recycled in that case.
        return bitmap;
    }

    /**
     * Only the rectangle's width and height are used, and its position has no effect on the crop.
     */
    public static synchronized Bitmap cropBitmapToRect(Rect rect, Bitmap bitmap, boolean fitWidth, boolean recycleSource)
    {
        return scaleAndCropBitmap(bitmap, fitWidth, recycleSource, rect.width(), rect.height());
    }

    /**
     * Decodes twice. The first pass with inJustDecodeBounds only fills the size fields, so no
     * pixel memory is used before the sample size is chosen. The second pass decodes at that
     * sample size into ALPHA_8, which keeps only the alpha channel at one byte per pixel.
     */
    public static synchronized Bitmap decodeSampledAlpha8BitmapFromFile(String path, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;
        Bitmap result;
        try
        {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Logger.debug("%s decodeSampledBitmapFromFileName inSampleSize: %d",
                "Util#", options.inSampleSize);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = android.graphics.Bitmap.Config.ALPHA_8;
            options.inPurgeable = true;
            options.inInputShareable = true;
            result = BitmapFactory.decodeFile(path, options);
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            Logger.error(outofmemoryerror);
            // Returns null when memory runs out. BitmapFactory also returns null when the file
            // cannot be decoded.
            result = bitmap;
        }
        return result;
    }

    /**
     * Uses the same two-pass decode as the ALPHA_8 variant but keeps the decoder's default pixel
     * format.
     */
    public static synchronized Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;
        Bitmap result;
        try
        {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Logger.debug("%s decodeSampledBitmapFromFileName inSampleSize: %d",
                "Util#", options.inSampleSize);
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(path, options);
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            Logger.error(outofmemoryerror);
            result = bitmap;
        }
        return result;
    }

    /**
     * Uses the same two-pass decode for a drawable resource, but an OutOfMemoryError is not caught
     * here and reaches the caller.
     */
    public static synchronized Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    public static synchronized Bitmap rotateBitmapByAngle(Bitmap bitmap, int degrees, boolean recycleSource)
    {
        try
        {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            // Bitmap.createBitmap may hand back the source itself when the matrix changes nothing,
            // so the check below skips recycling when rotated is the same object.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (recycleSource && bitmap != null && rotated != bitmap && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = rotated;
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            // The source is returned unrotated and not recycled when the new bitmap cannot be
            // allocated.
            Logger.error(outofmemoryerror);
        }
        return bitmap;
    }

    /**
     * With fitWidth false, the image is scaled to the requested height unless that would make it
     * wider than width, in which case it is scaled to width instead. Those results are returned
     * without cropping. With fitWidth true, the image is scaled to width and then centre-cropped
     * vertically to height.
     */
    public static Bitmap scaleAndCropBitmap(Bitmap bitmap, boolean fitWidth, boolean recycleSource, int width, int height)
    {
        Bitmap scaled;
        try
        {
            if (!fitWidth)
            {
                if (height != bitmap.getHeight())
                {
                    int scaledWidth = (int)((float)height / (float)bitmap.getHeight() * (float)bitmap.getWidth());
                    // For example, a 400x200 source with a 300x300 request gives scaledWidth 600,
                    // which is too wide. So f is 0.75 and the result is 300x150.
                    if (scaledWidth > width)
                    {
                        float f = (float)width / (float)bitmap.getWidth();
                        Bitmap byWidth = Bitmap.createScaledBitmap(bitmap, width, (int)((float)bitmap.getHeight() * f), true);
                        if (recycleSource && f != 1.0F && !bitmap.isRecycled())
                            bitmap.recycle();
                        return byWidth;
                    }
                    Bitmap byHeight = Bitmap.createScaledBitmap(bitmap, scaledWidth, height, true);
                    if (recycleSource && !bitmap.isRecycled())
                        bitmap.recycle();
                    return byHeight;
                }
                // The height already matches, so the same instance comes back unscaled even if it
                // is wider than width.
                return bitmap;
            }
            if (width != bitmap.getWidth())
            {
                // For example, a 200x400 source with width 100 scales by 0.5 to 100x200. The crop
                // below then turns that into 100x100 starting at y 50.
                scaled = Bitmap.createScaledBitmap(bitmap, width, (int)(((float)width / (float)bitmap.getWidth()) * (float)bitmap.getHeight()), true);
                if (recycleSource && !bitmap.isRecycled())
                    bitmap.recycle();
            } else
            {
                scaled = bitmap;
            }
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            Logger.error(outofmemoryerror);
            return bitmap;
        }
        try
        {
            // crop the vertical center when the scaled image is taller than requested
            if (scaled.getHeight() > height)
            {
                // The x offset is 0 and the crop width is width, which matches the scaled bitmap's
                // width in this path.
                Bitmap cropped = Bitmap.createBitmap(scaled, 0, (scaled.getHeight() - height) / 2, width, height);
                if (recycleSource && !scaled.isRecycled())
                    scaled.recycle();
                return cropped;
            }
            return scaled;
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            Logger.error(outofmemoryerror);
            // If cropping fails, the uncropped scaled bitmap is returned. At that point the source
            // may already have been recycled.
            return scaled;
        }
    }

    /**
     * Mode 1 fits inside width by height while keeping the aspect ratio, mode 0 stretches each
     * axis on its own, and any other mode keeps the original size. Passing 0 for width or height
     * keeps that side unchanged.
     */
    public static synchronized Bitmap scaleBitmapByMode(Bitmap bitmap, int width, int height, boolean recycleSource, int mode)
    {
        Bitmap scaled;
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        if (width == 0)
            width = srcWidth;
        if (height == 0)
            height = srcHeight;
        float scaleY;
        float scaleX;
        Matrix matrix;
        if (mode == 1)
        {
            // Taking the smaller ratio keeps both sides within the target. A 400x200 source with a
            // 100x100 target gives ratios 0.25 and 0.5, so the result is 100x50 in mode 1 and
            // 100x100 in mode 0.
            if ((float)width / (float)srcWidth < (float)height / (float)srcHeight)
                scaleX = (float)width / (float)srcWidth;
            else
                scaleX = (float)height / (float)srcHeight;
            scaleY = scaleX;
        } else
        if (mode == 0)
        {
            scaleX = (float)width / (float)srcWidth;
            scaleY = (float)height / (float)srcHeight;
        } else
        {
            scaleY = 1.0F;
            scaleX = 1.0F;
        }
        matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        scaled = null;
        try
        {
            scaled = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            // On failure scaled stays null and null is what the method returns.
            Logger.error(outofmemoryerror);
        }
        if (recycleSource && scaled != bitmap)
            bitmap.recycle();
        return scaled;
    }

    /**
     * Opens its own stream because a bounds-only decode reads the stream, and that stream is not
     * reused for pixels. inJustDecodeBounds is switched off again so the caller can pass these
     * options straight to a full decode. The result is null when the stream cannot be opened.
     */
    public static android.graphics.BitmapFactory.Options decodeBoundsOptions(Context context, Uri uri)
    {
        android.graphics.BitmapFactory.Options options = null;
        InputStream stream = null;
        try
        {
            stream = context.getContentResolver().openInputStream(uri);
            options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            options.inJustDecodeBounds = false;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            JsonUtils2.closeQuietly(stream);
        }
        return options;
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int maxSize)
    {
        Bitmap bitmap = null;
        InputStream stream = null;
        try
        {
            // This stream is separate from the one the bounds pass reads, and it is used only for
            // the full decode below.
            stream = context.getContentResolver().openInputStream(uri);
            android.graphics.BitmapFactory.Options options = decodeBoundsOptions(context, uri);
            if (options != null)
            {
                // The requested height is maxSize divided by 1.778 and rounded, so a maxSize of
                // 1280 asks for 1280x720.
                options.inSampleSize = calculateInSampleSize(options, maxSize, Math.round((float)maxSize / 1.778F));
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            // not enough memory: no bitmap is returned
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            JsonUtils2.closeQuietly(stream);
        }
        return bitmap;
    }

    /**
     * Always recycles the input when a new rotated bitmap is produced.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees)
    {
        return rotateBitmapWithRecycle(bitmap, degrees, true);
    }

    /**
     * Unlike rotateBitmapByAngle, this returns null when allocation fails, not the source.
     */
    public static Bitmap rotateBitmapWithRecycle(Bitmap bitmap, float degrees, boolean recycleSource)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated;
        try
        {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (recycleSource && rotated != bitmap)
                bitmap.recycle();
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            return null;
        }
        return rotated;
    }

    /**
     * Shrinks the image so its longer side is at most maxSize, with height used when the sides are
     * equal. For example, 2000x1000 with maxSize 1000 gives scale 0.5 and a 1000x500 result. An
     * image that already fits comes back as the same instance.
     */
    public static Bitmap scaleBitmapToMax(Bitmap bitmap, int maxSize)
    {
        Bitmap scaled = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetHeight;
        float scale;
        if (width > height)
        {
            if (width > maxSize)
            {
                scale = (float)maxSize / (float)width;
                width = maxSize;
                targetHeight = (int)((float)height * scale);
            } else
            {
                scale = 1.0F;
                targetHeight = height;
            }
        } else
        if (height > maxSize)
        {
            scale = (float)maxSize / (float)height;
            width = (int)((float)width * scale);
            targetHeight = maxSize;
        } else
        {
            scale = 1.0F;
            targetHeight = height;
        }
        if (scale != 1.0F)
        {
            try
            {
                scaled = Bitmap.createBitmap(width, targetHeight, bitmap.getConfig());
                Canvas canvas = new Canvas(scaled);
                // The canvas is scaled instead of the bitmap, so drawing at the origin fills the
                // smaller target exactly.
                canvas.scale(scale, scale);
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            }
            catch (OutOfMemoryError outofmemoryerror)
            {
                // keep whatever was created before running out of memory
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Saves as JPEG at the default quality of 80 and always recycles the bitmap afterwards.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file)
    {
        return saveBitmapToFileWithQuality(bitmap, file, getDefaultJpegQuality(), true);
    }

    /**
     * Returns false and recycles nothing when the bitmap or file is null. Otherwise any existing
     * file is deleted first and quality is clamped, so 150 becomes 100 and -5 becomes 0.
     */
    public static boolean saveBitmapToFileWithQuality(Bitmap bitmap, File file, int quality, boolean recycleSource)
    {
        boolean saved = false;
        if (bitmap != null && file != null)
        {
            if (file.exists())
                file.delete();
            if (quality < 0)
                quality = 0;
            else
            if (quality > 100)
                quality = 100;
            saved = false;
            BufferedOutputStream stream = null;
            try
            {
                stream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, stream);
                stream.flush();
                // Success here means that compressing and flushing threw no exception.
                saved = true;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                JsonUtils2.closeQuietly(stream);
            }
            // The bitmap is recycled when recycleSource is true, whether or not the write
            // succeeded.
            if (recycleSource && !bitmap.isRecycled())
                bitmap.recycle();
        }
        return saved;
    }

    /**
     * Each call makes a new subdirectory under the "image" disk cache directory, named with the
     * current time in milliseconds, so separate calls normally get separate folders.
     */
    public static File getImageCacheDir(Context context)
    {
        String cacheRoot = JsonUtils2.getDiskCacheDir(context, "image").getAbsolutePath();
        File file = new File((new StringBuilder()).append(cacheRoot).append(File.separator).append(System.currentTimeMillis()).toString());
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public static int getDefaultJpegQuality()
    {
        return 80;
    }

    /**
     * A rotation of 0 means the decoded image is saved without rotating.
     */
    public static String saveImageFromUri(Context context, Uri uri, File file, int maxSize)
    {
        return saveImageFromUriWithRadius(context, uri, file, maxSize, 0);
    }

    /**
     * The last parameter is used as a rotation angle, and only positive values rotate. The flow is
     * decode with sampling, optional rotation, downscale to maxSize, JPEG save, then rename. Every
     * failure along the way returns null.
     */
    public static String saveImageFromUriWithRadius(Context context, Uri uri, File file, int maxSize, int rotation)
    {
        Bitmap bitmap = decodeBitmapFromUri(context, uri, maxSize);
        if (bitmap != null)
        {
            if (rotation > 0)
            {
                // rotateBitmap recycles the decoded bitmap when it makes a new one, so the old
                // reference must be replaced here.
                Bitmap rotated = rotateBitmap(bitmap, rotation);
                if (rotated != null)
                    bitmap = rotated;
                else
                    return null;
            }
        } else
        {
            return null;
        }
        Bitmap scaled = scaleBitmapToMax(bitmap, maxSize);
        if (scaled != null)
        {
            int height = scaled.getHeight();
            int width = scaled.getWidth();
            boolean saved = saveBitmapToFile(scaled, file);
            // saveBitmapToFile has already recycled scaled, and scaled can be the same object as
            // bitmap when no downscale was needed. The isRecycled checks stop either one being
            // recycled twice.
            if (!bitmap.isRecycled())
                bitmap.recycle();
            if (!scaled.isRecycled())
                scaled.recycle();
            if (saved)
            {
                // the saved file name gets the image size appended
                File renamed = new File((new StringBuilder()).append(file.getAbsolutePath()).append("_").append(width).append("x").append(height).toString());
                if (file.renameTo(renamed))
                    return renamed.getAbsolutePath();
            }
        }
        return null;
    }

    public static DisplayImageOptions createDefaultDisplayOptions()
    {
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha. IN_SAMPLE_INT has the
        // loader decode with an integer sample size, and images are cached both in memory and on
        // disk.
        return (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public static DisplayImageOptions createDefaultPlaceholderDisplayOptions()
    {
        // Same as the default options, but the avatar placeholder is shown when the Uri is empty
        // or loading fails.
        return (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.avatar_placeholder).showImageOnFail(R.drawable.avatar_placeholder).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public static DisplayImageOptions createDefaultRoundedDisplayOptions()
    {
        // Adds a corner radius of 10 to the placeholder options.
        return (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.avatar_placeholder).showImageOnFail(R.drawable.avatar_placeholder).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    public static DisplayImageOptions createRoundedDisplayOptions(int radius)
    {
        // Uses the caller's corner radius and shows the default image while loading as well as for
        // empty or failed loads.
        return (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.default_image).showImageOnLoading(R.drawable.default_image).showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * Reads every pixel of reference into an int array, so a 1000x1000 reference needs 4 MB. The
     * first HSL component of the first entry from getDominantColors is passed, minus 220, to
     * HueColorFilter.adjustHue. target is drawn through that filter into a new bitmap of the same
     * size and config, and neither input is recycled.
     */
    public static Bitmap applyHueFilter(Bitmap reference, Bitmap target)
    {
        int width = reference.getWidth();
        int height = reference.getHeight();
        int pixels[] = new int[width * height];
        reference.getPixels(pixels, 0, width, 0, 0, width, height);
        float hue = (new PixelAnalyzer(pixels, 1)).getDominantColors()[0].getHsl()[0];
        Bitmap output = Bitmap.createBitmap(target.getWidth(), target.getHeight(), target.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColorFilter(HueColorFilter.adjustHue(hue - 220F));
        canvas.drawBitmap(target, new Matrix(), paint);
        return output;
    }
}
