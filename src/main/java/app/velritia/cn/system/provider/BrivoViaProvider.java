package app.velritia.cn.system.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.ProviderDatabaseHelper;

public class BrivoViaProvider extends ContentProvider
{

  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static
  {
    {
      uriMatcher.addURI("app.velritia.cn.privider", "stat", 0x01);
      uriMatcher.addURI("app.velritia.cn.privider", "debuglog", 0x02);
    }
    {
      uriMatcher.addURI("app.velritia.cn.privider", "tracestat", 0x03);
      uriMatcher.addURI("app.velritia.cn.privider", "tracestat", 0x03);
    }
    {
      uriMatcher.addURI("app.velritia.cn.privider", "float_window_config", 0x04);
    }
  }

  /**
   * 把各种业务数据存放到各个表中的帮助类
   */
  private ProviderDatabaseHelper dbHelper;

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    return db.delete(getType(uri), selection, selectionArgs);
  }

  @Override
  public String getType(Uri uri)
  {
    String type;

    switch (uriMatcher.match(uri))
    {
      case 0x01:
        type = "stat";
        break;

      case 0x02:
        type = "debuglog";
        break;

      case 0x03:
        type = "tracestat";
        break;

      case 0x04:
        type = "float_window_config";
        break;

      default:
        throw new IllegalArgumentException("未知Uri:" + uri);

    }

    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long rowId = db.insert(getType(uri), null, values);
    if (rowId != -1)
    {
      Uri insertUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
      return insertUri;
    }
    return null;
  }

  @Override
  public boolean onCreate()
  {
    dbHelper = new ProviderDatabaseHelper(getContext().getApplicationContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
          String sortOrder)
  {
    SQLiteDatabase sdb = dbHelper.getReadableDatabase();
    Cursor cursor = sdb.query(getType(uri), projection, selection, selectionArgs, null, null,
            sortOrder);
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    SQLiteDatabase sdb = dbHelper.getWritableDatabase();
    int count = sdb.update(getType(uri), values, selection, selectionArgs);
    return count;
  }

}
