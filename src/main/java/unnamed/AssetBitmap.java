/*
 * Loads an emotion image from the app's assets at path and keeps it behind a SoftReference, so the
 * garbage collector may reclaim it under memory pressure and the next call decodes it again.
 * decodeBitmap and decodeGif share the one cachedBitmap field, so whichever runs first fills the
 * cache that the other then returns while the reference holds. The scaled variants call those two
 * and resize the result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 从asset目录加载的表情
 */
public class AssetBitmap extends EmotionEntry {

    public AssetBitmap() {}

    @Override
    public Bitmap decodeBitmap(Context context) {
        // A cleared reference or a recycled bitmap both force a fresh decode from the asset.
        Bitmap bmp = cachedBitmap == null ? null : cachedBitmap.get();
        if (bmp == null || bmp.isRecycled()) {
            InputStream fIn = null;
            try {
                fIn = context.getAssets().open(path);
                bmp = BitmapFactory.decodeStream(fIn);
                // Setting a density makes Android scale the bitmap against the target density when
                // it is drawn.
                bmp.setDensity(240);
                cachedBitmap = new SoftReference<Bitmap>(bmp);
            } catch (OutOfMemoryError ex) {
            } catch(IOException e) {
            } finally {
                if(fIn != null) {
                    try {
                        fIn.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bmp;
    }

    @Override
    public Bitmap decodeGif(Context context) {
        Bitmap bmp = cachedBitmap == null ? null : cachedBitmap.get();
        if (bmp == null || bmp.isRecycled()) {
            InputStream fIn = null;
            try {
                fIn = context.getAssets().open(path);
                // Takes the bitmap field of the element at index 1 of the array that
                // GifDecoder.decode returns.
                bmp = GifDecoder.decode(fIn)[1].bitmap;
                bmp.setDensity(240);
                cachedBitmap = new SoftReference<Bitmap>(bmp);
            } catch (OutOfMemoryError ex) {
            } catch (IOException e) {
            } finally {
                if(fIn != null) {
                    try {
                        fIn.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bmp;
    }

    @Override
    public Bitmap decodeScaledBitmap(Context context, int width, int height) {
        // Passing false to createScaledBitmap turns off bilinear filtering when resizing.
        return Bitmap.createScaledBitmap(decodeBitmap(context), width, height, false);
    }

    @Override
    public Bitmap decodeScaledGif(Context context, int width, int height) {
        return Bitmap.createScaledBitmap(decodeGif(context), width, height, false);
    }
}
