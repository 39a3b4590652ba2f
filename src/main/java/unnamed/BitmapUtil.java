/*
 * Loads an image from a content Uri at reduced resolution, optionally rotates it, shrinks its
 * longer side to a pixel limit and writes it as a JPEG, returning the saved file's path and final
 * size. compressImage drives the pipeline in order: decodeSampledBitmap (which relies on
 * decodeBounds and calculateInSampleSize), then rotateBitmap, scaleBitmap and saveBitmap. Steps
 * that produce a new bitmap recycle their input or leave that to the caller. Failures surface as
 * null or false, never as thrown exceptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {

    public static final int MAX_SIZE = 960;
    
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static int getCompressQuality() {
		return 40;
	}

	/**
	 * Uses the smaller rounded ratio so at least one side stays near the requested size. Example:
	 * 4000x3000 against 960x540 gives a height ratio of round(5.56)=6 and a width ratio of
	 * round(4.17)=4, so the sample size is 4 and decoding yields about 1000x750. An image already
	 * within both bounds gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {	
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    if (height > reqHeight || width > reqWidth) {
	        final int heightRatio = Math.round((float)height / (float)reqHeight);
	        final int widthRatio = Math.round((float)width / (float)reqWidth);
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
    }
	
	/**
	 * The bounds come from a second stream opened inside decodeBounds, because a bounds-only
	 * decode consumes its stream. Any exception or OutOfMemoryError yields null, and the stream
	 * opened here is closed in every case.
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int reqWidth) {
		
		Bitmap bitmap = null;
		
    	BitmapFactory.Options options;
    	
    	InputStream inputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(imageUri);
			options = decodeBounds(context, imageUri);
			if (options != null) {
				// The target height is the width divided by about 16:9, so reqWidth 960 gives
				// round(539.9)=540.
				float exactRatio = 1.778F;
				options.inSampleSize = calculateInSampleSize(options, reqWidth, Math.round((float)reqWidth/exactRatio));
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		} finally {
			JsonUtils2.close(inputStream);
		}

    	return bitmap;
	}

	/**
	 * With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
	 * allocated. The flag is reset afterwards so the same options can decode pixels. Returns null
	 * when the stream cannot be opened.
	 */
	public static BitmapFactory.Options decodeBounds(Context context, Uri imageUri) {
		
		BitmapFactory.Options options = null;

    	InputStream inputSteam = null;
		try {
			inputSteam = context.getContentResolver().openInputStream(imageUri);
			
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputSteam, null, options);
			options.inJustDecodeBounds = false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			JsonUtils2.close(inputSteam);
		}

    	return options;
	}
	
	/**
	 * Returns destFile's absolute path on success and null otherwise. sizeRef, when it has at
	 * least two slots, receives the saved width and height. Rotation is applied only for positive
	 * angles.
	 */
	public static String compressImage(Context context, Uri imageUri, File destFile, int reqWidth, int rotate, int[] sizeRef) {
		
		String path = null;
		Bitmap bitmap = BitmapUtil.decodeSampledBitmap(context, imageUri, reqWidth);
	      if (bitmap != null) {
	          if (rotate > 0) {
		            bitmap = BitmapUtil.rotateBitmap(bitmap, rotate);
		            if (bitmap == null) {
		            	return null;
		            }
	          }

	          Bitmap scaled = BitmapUtil.scaleBitmap(bitmap, reqWidth);
	          if(scaled == null) {
	          	return null;
	          }
	          // The dimensions are read before saving because saveBitmap recycles the scaled
	          // bitmap.
	          int height = scaled.getHeight();
	    	  int width = scaled.getWidth();

	          boolean saved = saveBitmap(scaled, destFile);

	          // When no scaling was needed, scaleBitmap returns the same instance, and saveBitmap
	          // has already recycled it, so both checks avoid a second recycle.
	          if (!bitmap.isRecycled()) {
	              bitmap.recycle();
	          }
	          if (!scaled.isRecycled()) {
	              scaled.recycle();
	          }
	      
	          if (saved) {
	        	  
	        	  if(sizeRef != null && sizeRef.length > 1) {
	        		  sizeRef[0] = width;
	        		  sizeRef[1] = height;
	        	  }
	        	  
	        	  File destCopyFile = new File(destFile.getAbsolutePath());
	        	  // A path is reported only when renameTo returns true for the file's own absolute
	        	  // path.
	        	  if(destFile.renameTo(destCopyFile)) {
	        		  path = destCopyFile.getAbsolutePath();
	        	  }
	          }
	      }

	      return path;
        
	}
    
    public static boolean saveBitmap(Bitmap bitmap, File file) {
    	// Saves at quality 40 and recycles the bitmap afterwards.
    	return saveBitmapToFile(bitmap, file, getCompressQuality(), true);
    }
	    
	/**
	 * Deletes any existing file and clamps quality to 0..100, so 150 becomes 100 and -5 becomes 0.
	 * The result is compress's return value, kept only if flush also succeeds. With recycle set,
	 * the bitmap is recycled even when writing fails.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, File file, int quality, boolean recycle) {
		
		boolean result = false;
		
		if (bitmap == null || file == null) {
			return result;
		}
		
		if (file.exists()) {
			file.delete();
		}
		
		if (quality < 0) {
			quality = 0;
		} else {
			if (quality > 100) {
				quality = 100;
			}
		}
		
		BufferedOutputStream bos = null;
		
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			result = compressed;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			JsonUtils2.close(bos);
		}
		
		if (recycle && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		return result;
	}
	
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotate) {

        return rotateBitmap(bitmap, rotate, true);
    }

    /**
     * The rotated copy is filtered. The source is recycled only after the copy exists, so an
     * OutOfMemoryError returns null and leaves the source usable.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotate, boolean recycle) {
        final Matrix m = new Matrix();
        m.postRotate(rotate);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap rotated = null;
        try {
             rotated = Bitmap.createBitmap(bitmap, 0, 0, width,
                     height, m, true);
             if (recycle) {
                 bitmap.recycle();
             }
        } catch (OutOfMemoryError e) {
            // Seems like error when rotate image.
        }
        return rotated;
    }
    
    /**
     * Only a File object named by the current time in milliseconds is built; nothing is created on
     * disk, and two calls within the same millisecond give the same name.
     */
    public static File createImageFile(Context context) {
    	
    	String path = StorageUtil.getSubDir(context, "image").getAbsolutePath();
    	return new File(path + File.separator + System.currentTimeMillis());
    }
    
    // Shrinks the longer side to maxSize; returns null if the scaled copy cannot be allocated
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        Bitmap canvasBitmap = null;

        int destWidth = bitmap.getWidth();
        int destHeight = bitmap.getHeight();
        float scale;

        // Landscape 4000x3000 with maxSize 960 gives a scale of 0.24 and 960x720. Portrait
        // 1080x1920 gives 0.5 and 540x960. A square image takes the height branch.
        if (destWidth > destHeight) {
            if (destWidth > maxSize) {
                scale = (float) maxSize / destWidth;
                destWidth = maxSize;
                destHeight = (int) (destHeight * scale);
            } else {
                scale = 1.0f;
            }
        } else if (destHeight > maxSize) {
            scale = (float) maxSize / destHeight;
            destWidth = (int) (destWidth * scale);
            destHeight = maxSize;
        } else {
            scale = 1.0f;
        }

        // When no scaling is needed, the input instance itself is returned, and the source is
        // never recycled here.
        if (scale != 1.0f) {
        	try {
				canvasBitmap = Bitmap.createBitmap(destWidth,destHeight,bitmap.getConfig());
				Canvas canvas = new Canvas(canvasBitmap);
				canvas.scale(scale, scale);
				canvas.drawBitmap(bitmap, 0, 0, null);
			} catch (OutOfMemoryError err) {
			}
        	// After an OutOfMemoryError canvasBitmap is still null, so null is returned.
        	bitmap = canvasBitmap;
        }
        return bitmap;
    }
    
}
