/*
 * Emotions whose images are decoded from the app's assets. The decoded bitmap and one scaled copy
 * are held in soft references, so the system may reclaim them under memory pressure.
 * loadScaledBitmap builds on loadBitmap, and both expect assetPath to be set first;
 * EmotionRegistry sets it for every parsed config entry.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class AssetEmotion extends Emotion {

    @Override
    public String getFolderName() {
        // Asset folder that holds this set's config.ini and its image files.
        return "im_chat_emotion_default";
    }

    @Override
    public Bitmap loadBitmap(Context context) {
        Bitmap cache = null;
        if (null != cachedBitmap) {
            cache = cachedBitmap.get();
        }
        // Decodes again when the soft reference was cleared or the bitmap was recycled. Decode
        // failures, including out of memory, are swallowed, so the caller gets null when nothing
        // was cached.
        if (null == cache || cache.isRecycled()) {
            InputStream is = null;
            try {
                is = context.getAssets().open(assetPath);
                cache = BitmapFactory.decodeStream(is);
                if (cache != null) {
                    // Marks the bitmap as high density, so drawing scales it relative to the
                    // screen density.
                    cache.setDensity(DisplayMetrics.DENSITY_HIGH);
                    cachedBitmap = new SoftReference<>(cache);
                }
            } catch (IOException e) {

            } catch (OutOfMemoryError e) {

            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {}
                }
            }
        }
        return cache;
    }

    @Override
    public Bitmap loadScaledBitmap(Context context, int width, int height) {
        Bitmap bitmap = null;
        if (null != cachedBitmap) {
            bitmap = cachedBitmap.get();
            if (null != bitmap && (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
                return bitmap;
            }
        }

        if (null == bitmap) {
            bitmap = loadBitmap(context);
        }

        // Only the last scaled size is kept. For example, two calls at 30×30 scale once and reuse
        // the copy, while a call at another size replaces it.
        Bitmap scaled = null == scaledBitmap ? null : scaledBitmap.get();
        if (null == scaled || scaled.getWidth() != width || scaled.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            scaledBitmap = new SoftReference<>(bitmap);
        } else {
            bitmap = scaled;
        }


        return bitmap;
    }

    @Override
    public Emotion copy() {
        // Returns a blank instance; the registry fills in its name, path and type.
        return new AssetEmotion();
    }
}
