/*
 * Reads images from the device's external MediaStore. getImages returns file paths of JPEG and PNG
 * images, newest modification first, optionally limited to the bucket set by setBucketId.
 * listFolders returns one entry per bucket, with a micro thumbnail, name, id and one file path.
 * setBucketId must come before getImages to take effect; null means every bucket.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.velritia.cn.biz.base.ui.MultiImageChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalImageSource implements MultiImageChooser.ImageSource {

  public LocalImageSource(Context context) {
    this.context = context;
  }

  /**
   * Null by default, which leaves the bucket condition out of the query.
   */
  private String bucketId;

  private Context context;

  @Override public List<String> getImages() {
    final ContentResolver resolver = context.getContentResolver();
    final StringBuilder builder = new StringBuilder();
    // With a bucket the selection reads "bucket_id=?  and (mime_type=? or mime_type=? )". The
    // argument array below adds the bucket id before the two MIME types, so the placeholders line
    // up in that order.
    if(bucketId != null) {
      builder.append(MediaStore.Images.Media.BUCKET_ID)
          .append("=? ")
          .append(" and ");
    }
    builder.append("(").append(MediaStore.Images.Media.MIME_TYPE)
        .append("=? or ")
        .append(MediaStore.Images.Media.MIME_TYPE)
        .append("=? )");
    String selection = builder.toString();
    String[] selectionArgs = bucketId != null ? new String[]{bucketId ,
        "image/jpeg",
        "image/png"} : new String[]{
        "image/jpeg",
        "image/png"};
    // A null projection asks for every column, so the DATA column read below is present.
    final Cursor cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        null, selection,
        selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    List<String> result;
    if (cursor == null) {
      result = Collections.emptyList();
    } else {
      // Sized to the row count, though rows are dropped below.
      result = new ArrayList<String>(cursor.getCount());
      while (cursor.moveToNext()) {
        final String path =
            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        // Rows with an empty path, or whose file no longer exists on disk, are left out, so the
        // list can be shorter than the cursor.
        if(TextUtils.isEmpty(path)) continue;
        final File file = new File(path);
        if(file.exists()) result.add(path);
      }
      cursor.close();
    }
    // A null cursor gives an empty immutable list, never null.
    return result;
  }

  public void setBucketId(String bucketId) {
    this.bucketId = bucketId;
  }

  public List<ImageFolder> listFolders() {
    final String[] projection = {
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA
    };
    // Stays null when the query fails or finds no rows, unlike getImages, which returns an empty
    // list; callers must check for null.
    List<ImageFolder> folders = null;
    ContentResolver resolver = context.getContentResolver();
    // the selection closes the WHERE clause early to group the rows by bucket
    Cursor cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, "1) GROUP BY 1,(2",
        null, "MAX(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
    // The provider wraps the selection in parentheses, so the SQL becomes WHERE (1) GROUP BY
    // 1,(2). Rows group on the first two projection columns, bucket id and display name. The
    // MAX(date_taken) order puts the folder with the newest photo first.
    if(cursor != null && cursor.moveToFirst()) {
      int count = cursor.getCount();
      folders = new ArrayList<ImageFolder>(count);
      do {
        ImageFolder folder = new ImageFolder();
        // One blocking thumbnail lookup per folder, using the _ID of the row the grouping returned
        // for that bucket.
        folder.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver,
            cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
            MediaStore.Images.Thumbnails.MICRO_KIND, null);
        folder.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media
            .BUCKET_DISPLAY_NAME));
        folder.bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        folder.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        folders.add(folder);
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    return folders;
  }

  /**
   * Plain holder filled by listFolders; bucketId is the value to pass back to setBucketId.
   */
  public static class ImageFolder {

    public Bitmap thumbnail;

    public String name;

    public String path;

    public String bucketId;
  }
}
