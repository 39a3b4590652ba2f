package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: JSON access, keyboard, sizes, files, time and device facts.
 */
public class JsonUtils2 {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final AtomicLong idSeq = new AtomicLong(System.currentTimeMillis());
	private static final Random random = new Random();
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	// ---------------- JSON ----------------

	public static String getString(JSONObject json, String key) {
		return getString(json, key, null);
	}

	public static String getString(JSONObject json, String key, String def) {
		if (json == null || key == null || json.isNull(key)) {
			return def;
		}
		return json.optString(key, def);
	}

	public static String getStringOrDefault(JSONObject json, String key, String def) {
		return getString(json, key, def);
	}

	public static String optString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	public static String optString(JSONObject json, String key, String def) {
		return getString(json, key, def);
	}

	public static String optStringOr(JSONObject json, String key, String def) {
		return getString(json, key, def);
	}

	public static int getInt(JSONObject json, String key, int def) {
		return json == null || key == null ? def : json.optInt(key, def);
	}

	public static int getIntOrDefault(JSONObject json, String key, int def) {
		return getInt(json, key, def);
	}

	public static int optInt(JSONObject json, String key, int def) {
		return getInt(json, key, def);
	}

	public static long getLong(JSONObject json, String key) {
		return json == null || key == null ? 0L : json.optLong(key, 0L);
	}

	public static long getLongValue(JSONObject json, String key) {
		return getLong(json, key);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && key != null && json.optBoolean(key, false);
	}

	public static Object opt(JSONObject json, String key) {
		return json == null || key == null ? null : json.opt(key);
	}

	public static Object optValue(JSONObject json, String key) {
		return opt(json, key);
	}

	public static JSONObject getJsonObject(JSONObject json, String key) {
		return json == null || key == null ? null : json.optJSONObject(key);
	}

	public static JSONObject optJsonObject(JSONObject json, String key) {
		return getJsonObject(json, key);
	}

	public static JSONObject getJsonObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONObject getJsonObjectAt(JSONArray array, int index) {
		return getJsonObject(array, index);
	}

	public static JSONObject getJSONObjectAt(JSONArray array, int index) {
		return getJsonObject(array, index);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return getJsonObject(array, index);
	}

	public static JSONObject getObject(JSONArray array, int index) {
		return getJsonObject(array, index);
	}

	public static JSONObject optJsonObject(JSONArray array, int index) {
		return getJsonObject(array, index);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null || key == null ? null : json.optJSONArray(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return getJsonArray(json, key);
	}

	public static JSONArray getArray(JSONObject json, String key) {
		return getJsonArray(json, key);
	}

	public static JSONArray optArray(JSONObject json, String key) {
		return getJsonArray(json, key);
	}

	public static JSONArray optJsonArray(JSONObject json, String key) {
		return getJsonArray(json, key);
	}

	public static JSONObject put(JSONObject json, String key, Object value) {
		if (json != null && key != null) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				Logger.logException(e);
			}
		}
		return json;
	}

	public static JSONObject putValue(JSONObject json, String key, Object value) {
		return put(json, key, value);
	}

	public static JSONObject putSafe(JSONObject json, String key, Object value) {
		return put(json, key, value);
	}

	public static JSONObject putJsonValue(JSONObject json, String key, Object value) {
		return put(json, key, value);
	}

	public static JSONObject putString(JSONObject json, String key, String value) {
		return put(json, key, value);
	}

	public static JSONObject putInt(JSONObject json, String key, int value) {
		return put(json, key, value);
	}

	public static JSONObject parseJson(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			Logger.logException(e);
			return null;
		}
	}

	public static JSONObject parseObject(String text) {
		return parseJson(text);
	}

	public static JSONObject parseJsonObject(String text) {
		return parseJson(text);
	}

	public static JSONObject parse(String text) {
		return parseJson(text);
	}

	public static JSONArray toJsonArray(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			Logger.logException(e);
			return null;
		}
	}

	public static boolean isJsonObject(String text) {
		if (text == null || !text.trim().startsWith("{")) {
			return false;
		}
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** {offset, length} of the encoded data inside a reply body */
	public static int[] locateEncodedData(byte[] data) {
		return JsonUtils.decodeRange(data);
	}

	// ---------------- strings, numbers ----------------

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static StringBuilder newStringBuilder() {
		return new StringBuilder();
	}

	public static StringBuilder obtainStringBuilder() {
		return new StringBuilder();
	}

	public static StringBuilder createBuilder() {
		return new StringBuilder();
	}

	public static StringBuilder newBuilder() {
		return new StringBuilder();
	}

	public static byte[] newBuffer() {
		return new byte[8192];
	}

	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String encodeParam(String s) {
		return encode(s);
	}

	public static String decodeUrl(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** model names and the like with their blanks and separators replaced */
	public static String normalize(String s) {
		return s == null ? "" : s.trim().replaceAll("[\\s`]+", "_");
	}

	public static String md5(String s) {
		if (s == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	public static String encodePassword(String password) {
		return md5(password);
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static String generateId() {
		return String.valueOf(idSeq.incrementAndGet());
	}

	public static int randomInt(int bound) {
		return bound <= 0 ? 0 : random.nextInt(bound);
	}

	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	/** compares dotted version names part by part; above 0 when a is newer */
	public static int compareVersions(String a, String b) {
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? (int) parseLong(pa[i].replaceAll("\\D.*", "")) : 0;
			int vb = i < pb.length ? (int) parseLong(pb[i].replaceAll("\\D.*", "")) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	/** The part of the total in percent (0-100), as the download rows' bars and texts show it. */
	public static double computeRatio(long part, long total) {
		return total <= 0 ? 0D : part * 100D / total;
	}

	public static String formatPercent(double percent) {
		return (int) percent + "%";
	}

	public static String formatProgress(double percent) {
		return new DecimalFormat("0.0").format(percent) + "%";
	}

	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "K";
		}
		if (size < 1024L * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024) + "M";
		}
		return df.format(size / 1024.0 / 1024 / 1024) + "G";
	}

	public static String formatFileSize(long size) {
		return formatSize(size);
	}

	// ---------------- time ----------------

	public static String formatTime(long time) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** seconds as h:mm:ss or m:ss */
	public static String formatDuration(int seconds) {
		int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
				: String.format(Locale.CHINA, "%d:%02d", m, s);
	}

	/** "yyyy-MM-dd HH:mm:ss" (or a plain number of ms) to ms */
	public static long parseTime(String s) {
		if (TextUtils.isEmpty(s)) {
			return 0L;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime();
		} catch (ParseException e) {
			return parseLong(s);
		}
	}

	public static long toTimestamp(String s) {
		return parseTime(s);
	}

	public static int year(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR);
	}

	public static int monthOf(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.MONTH);
	}

	public static int dayOf(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isSameDay(long a, long b) {
		return formatDate(a).equals(formatDate(b));
	}

	public static boolean isToday(long time) {
		return isSameDay(time, System.currentTimeMillis());
	}

	/** within the last day */
	public static boolean isRecent(long time) {
		long now = System.currentTimeMillis();
		return time <= now && now - time < DAY;
	}

	/** a day or more ago */
	public static boolean isTimeExpired(long time) {
		return !isRecent(time);
	}

	public static boolean isExpired(long time) {
		return !isRecent(time);
	}

	/** the once-a-day report is due: last sent on another day, or in the future (clock set back) */
	public static boolean shouldSend(long lastTime) {
		return !isToday(lastTime) || lastTime >= System.currentTimeMillis();
	}

	public static int getAge(Date birth) {
		Calendar now = Calendar.getInstance();
		Calendar b = Calendar.getInstance();
		b.setTime(birth);
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	// ---------------- screen, keyboard, views ----------------

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static float measureTextWidth(Typeface typeface, String text, float textSize) {
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	public static Animation createAnimation() {
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(300);
		return animation;
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void hideSoftInput(Context context, IBinder token) {
		if (context != null && token != null) {
			imm(context).hideSoftInputFromWindow(token, 0);
		}
	}

	public static void hideKeyboard(Context context, IBinder token) {
		hideSoftInput(context, token);
	}

	/** hides the keyboard of the activity's focused view */
	public static void hideKeyboard(Activity activity) {
		if (activity != null && activity.getCurrentFocus() != null) {
			hideSoftInput(activity, activity.getCurrentFocus().getWindowToken());
		}
	}

	public static void closeKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	public static void init(Activity activity) {
		showSoftInput(activity);
	}

	public static void showSoftInput(Context context, View view) {
		if (context != null && view != null) {
			view.requestFocus();
			imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showKeyboard(Context context, View view) {
		showSoftInput(context, view);
	}

	public static void openKeyboard(Context context, View view) {
		showSoftInput(context, view);
	}

	public static void openSoftInput(Context context, View view) {
		showSoftInput(context, view);
	}

	public static void showSoftInput(Context context) {
		if (context != null) {
			View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
			if (focus != null) {
				imm(context).showSoftInput(focus, InputMethodManager.SHOW_FORCED);
			} else {
				imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}
	}

	public static void showKeyboard(Context context) {
		showSoftInput(context);
	}

	public static void openKeyboard(Context context) {
		showSoftInput(context);
	}

	public static void toggleSoftInput(Context context) {
		if (context != null) {
			imm(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// ---------------- streams and files ----------------

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Logger.debugException(e);
			}
		}
	}

	public static void close(Closeable c) {
		closeQuietly(c);
	}

	public static void consumeQuietly(HttpEntity entity) {
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				Logger.debugException(e);
			}
		}
	}

	public static void consumeEntity(HttpEntity entity) {
		consumeQuietly(entity);
	}

	/** reads a decimal number written as text */
	public static int readInt(InputStream in) {
		return (int) parseLong(readStream(in));
	}

	/** the stream's text (UTF-8); what was read before a read error */
	public static String readStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = newBuffer();
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Logger.logException(e);
		}
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return out.toString();
		}
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dest = new File(to);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(dest);
			byte[] buf = newBuffer();
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static boolean moveFile(String from, String to) {
		if (from == null || to == null || !new File(from).exists()) {
			return false;
		}
		File dest = new File(to);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		if (new File(from).renameTo(dest)) {
			return true;
		}
		return copyFile(from, to) && new File(from).delete();
	}

	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path), true);
	}

	public static boolean deleteFile(File file, boolean recursive) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (recursive && file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child, true);
				}
			}
		}
		return file.delete();
	}

	public static long getFileSize(File file, boolean followLinks) {
		if (file == null || !file.exists()) {
			return 0L;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0L;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child, followLinks);
			}
		}
		return size;
	}

	public static void unzip(InputStream in, File destDir) throws IOException {
		ZipInputStream zipIn = new ZipInputStream(in);
		ZipEntry ze;
		byte[] buf = newBuffer();
		String root = destDir.getCanonicalPath();
		while ((ze = zipIn.getNextEntry()) != null) {
			File f = new File(destDir, ze.getName());
			if (!f.getCanonicalPath().startsWith(root + File.separator)) {
				continue;
			}
			if (ze.isDirectory()) {
				f.mkdirs();
				continue;
			}
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			try {
				int n;
				while ((n = zipIn.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				closeQuietly(out);
			}
			zipIn.closeEntry();
		}
	}

	/** the top folder a data package zip unpacks into */
	public static String getDataPackageName(String zipPath) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			if (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				int slash = name.indexOf('/');
				return slash > 0 ? name.substring(0, slash) : name;
			}
		} catch (IOException e) {
			Logger.logException(e);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					Logger.debugException(e);
				}
			}
		}
		return null;
	}

	/** unpacks the data package zip into destDir, telling the callback the percent done */
	public static void extractDataPackage(String zipPath, File destDir, ProgressCallback callback) {
		callback.onStart();
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			long total = 0L, done = 0L;
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				total += Math.max(0L, e.nextElement().getSize());
			}
			byte[] buf = newBuffer();
			String root = destDir.getCanonicalPath();
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry ze = e.nextElement();
				File f = new File(destDir, ze.getName());
				if (!f.getCanonicalPath().startsWith(root + File.separator)) {
					continue;
				}
				if (ze.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(ze);
				OutputStream out = new FileOutputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						callback.onProgress(total <= 0 ? 100D : done * 100D / total);
					}
				} finally {
					closeQuietly(in);
					closeQuietly(out);
				}
			}
		} catch (IOException e) {
			Logger.logException(e);
			callback.onPause();
			return;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					Logger.debugException(e);
				}
			}
		}
		callback.onComplete();
	}

	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			Logger.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	// ---------------- storage and memory ----------------

	/** a folder of the app's files: on the sd card when there is one, else internal */
	public static File getStorageDir(Context context, String name) {
		File base = hasSdCard() ? context.getExternalFilesDir(null) : null;
		File dir = new File(base != null ? base : context.getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** a cache folder: on the sd card when there is one, else internal */
	public static File getDiskCacheDir(Context context, String name) {
		File base = hasSdCard() ? context.getExternalCacheDir() : null;
		File dir = new File(base != null ? base : context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardAvailable() {
		return hasSdCard();
	}

	private static Pair2<Long, Long> sizeOf(File dir) {
		StatFs fs = new StatFs(dir.getPath());
		return new Pair2<Long, Long>(fs.getBlockCountLong() * fs.getBlockSizeLong(),
				fs.getAvailableBlocksLong() * fs.getBlockSizeLong());
	}

	/** (total, available) bytes of the sd card; null without one */
	public static Pair2<Long, Long> getSdcardSize() {
		return hasSdCard() ? sizeOf(Environment.getExternalStorageDirectory()) : null;
	}

	/** (total, available) bytes of the internal data partition */
	public static Pair2<Long, Long> getInternalStorageSize() {
		return sizeOf(Environment.getDataDirectory());
	}

	/** (used, total) bytes of the sd card; null without one */
	public static Pair<Long, Long> getStorageSpace() {
		Pair2<Long, Long> s = getSdcardSize();
		return s == null ? null : new Pair<Long, Long>(s.first - s.second, s.first);
	}

	private static boolean freeMb(long mb) {
		Pair2<Long, Long> s = hasSdCard() ? getSdcardSize() : getInternalStorageSize();
		return s != null && s.second >= mb * 1024L * 1024L;
	}

	/** at least mb megabytes free for new pictures */
	public static boolean hasEnoughMemory(long mb) {
		return freeMb(mb);
	}

	public static boolean hasFreeSpaceForPicture(long mb) {
		return freeMb(mb);
	}

	public static boolean hasFreeSpaceForCrop(long mb) {
		return freeMb(mb);
	}

	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}

	// ---------------- apps, services, device ----------------

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isAppForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo p : procs) {
				if (p.processName.equals(packageName)) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void openAppSettings(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean hasFloatWindowPermission(Context context) {
		return Settings.canDrawOverlays(context);
	}

	/** the download service runs while any download is unfinished */
	public static boolean shouldStartDownloadService() {
		return DownloadTaskHelper.hasActiveDownloadTasks();
	}

	/** md5 of the signing certificate of an apk file */
	public static String getApkSignature(String apkPath) {
		if (apkPath == null || !new File(apkPath).exists()) {
			return null;
		}
		PackageManager pm = BrivoViaClientApplication.getAppInstance().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		return md5(info.signatures[0].toCharsString());
	}

	public static JSONObject getDeviceInfo() {
		JSONObject json = new JSONObject();
		Context context = BrivoViaClientApplication.getAppInstance();
		put(json, "model", normalize(Build.MODEL));
		put(json, "brand", normalize(Build.BRAND));
		put(json, "osVersion", Build.VERSION.RELEASE);
		put(json, "sdk", Build.VERSION.SDK_INT);
		if (context != null) {
			put(json, "width", getScreenWidth(context));
			put(json, "height", getScreenHeight(context));
		}
		return json;
	}

	public static String getDeviceInfoJson(Context context) {
		return getDeviceInfo().toString();
	}

	public static String getClientParams(Context context) {
		return ClientInfoBuilder.buildClientInfo(context, true).toString();
	}
}
