/*
 * Static helpers for an Android client, most of them reached through the application singleton and
 * its shared preferences. Device and build identifiers (template version, version name, IMEI,
 * IMSI, channel id) are read once, kept in static fields and, for some of them, mirrored into
 * preferences so a later process finds them without asking again. A Base64 layer around
 * PacketCipher and the shared cipherKey encrypts and decrypts strings and the lines of the bundled
 * channel config. Storage getters prefer external storage and fall back to internal folders. The
 * navigation methods turn a page type plus query parameters into a page id and launch bundle,
 * using parseQueryParams, extractQuery, buildQueryString and appendParams to take url queries
 * apart and rebuild them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.biz.util.NativeUtil;
import app.velritia.cn.model.parcel.recommend.RecommendKeywordInfo;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * Directory caches, each filled on the first call of its getter and reused for the rest of the
	 * process, so a later mount or unmount of external storage does not move a folder once it is
	 * chosen.
	 */
	private static File apksDir;
	private static File imagesDir;
	private static File webImagesDir;
	private static File packetImagesDir;
	private static File upgradeDir;
	
	private static File giftImagesDir;
	private static File cropDir;
	
	/**
	 * Lazily read identifiers; null means not read yet, and each getter fills its field on first
	 * use.
	 */
	private static String templateVersion;
	private static String uuid;
	private static String appVersionName;
	/**
	 * Starts as "" rather than null so that the isEmpty test in getDeviceImei triggers the first
	 * query.
	 */
	private static String deviceImei = "";
	private static String imsi;
	private static String encodedImei;
	/**
	 * Null until getChannelId runs; after that call it is never null, because every failure path
	 * falls back to "unknown".
	 */
	private static String channelId = null;
	private static String channelIdFromConfig;
	/**
	 * channelLock serializes the one-time loads of both channel fields; decodeLock serializes the
	 * PacketCipher decodes that run under it in this class.
	 */
	private static final Object channelLock = new Object();
	private static final Object decodeLock = new Object();
	
	/**
	 * Writes with commit(), so the value is on disk before the call returns and getTemplateVersion
	 * in a later process reads it from preferences.
	 */
	public static void setTemplateVersion(String version) {
		templateVersion = version;
		BrivoViaClientApplication.getInstance().getPreferences().edit().putString("pref_template_version", templateVersion).commit();
	}
	
	/**
	 * Lookup runs memory, then preferences, then the html/version file under the app's files dir,
	 * and a value read from the file is copied into preferences. An empty string counts as absent,
	 * so when neither preferences nor the file gives a value, "" is returned and every later call
	 * looks again. If the file is missing, the method returns "" before opening anything.
	 */
	public static String getTemplateVersion(Context context) {
		if(null == templateVersion || "".equals(templateVersion)) {
			BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
			templateVersion = app.getPreferences().getString("pref_template_version", "");
			FileInputStream fis = null;
			if(templateVersion.length() == 0) {
				try {
					File verFile = new File(context.getFilesDir(), "html/version");
					if (!verFile.exists()) {
						return templateVersion;
					}
					fis = new FileInputStream(verFile);
					// The stream is closed in the finally block whatever readStream does; only
					// FileNotFoundException is caught here.
					templateVersion = String.valueOf(JsonUtils2.readStream(fis));
					SharedPreferences.Editor editor = app.getPreferences().edit();
					editor.putString("pref_template_version", templateVersion).commit();
				} catch (FileNotFoundException e) {
					Logger.logException(e);
				}finally{
					JsonUtils2.closeQuietly(fis);
				}
			}
		}
		return templateVersion;
	}
	
	/**
	 * The context is unused; a null uuid from the application is not cached, so the next call asks
	 * again.
	 */
	public static String getUuid(Context context) {
		if(null == uuid) {
			uuid = BrivoViaClientApplication.getInstance().getUuid();
		}
		return uuid;
	}
	
	/**
	 * On NameNotFoundException the fallback text is returned but not cached, so the next call
	 * queries the package manager again.
	 */
	public static String getAppVersionName(Context context) {
		if(null == appVersionName) {
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				appVersionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logException(e);
				return "unknown version";
			}
		}
		return appVersionName;
	}

    /**
     * Never returns null: a missing or denied IMEI becomes "". A SecurityException (phone-state
     * permission absent) is logged and counted under a key built from the current value. Because
     * the cache test is isEmpty, a device without an IMEI re-queries the TelephonyManager on every
     * call.
     */
    public static String getDeviceImei(Context context){
        try {
            if (TextUtils.isEmpty(deviceImei)) {
                TelephonyManager tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceImei = tm.getDeviceId();
            }
        }catch(SecurityException se){
            Logger.logException(se);
            StatManager.getInstance().incrementCount("getDeviceIMEI SecurityException`" + deviceImei + "``");
        }
        if(TextUtils.isEmpty(deviceImei)){
            deviceImei = "";
        }
        return deviceImei;
    }
	
	//获取MAC地址
	public static String getMacAddress(Context context) {
		// Returns "" when there is no WifiManager or no connection info; any exception is logged
		// and the empty default kept.
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = (null == wifiManager) ? null : wifiManager.getConnectionInfo();
			if (wifiInfo != null)
				macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Logger.logException(e);
		}
		return macAddress;
	}

    /**
     * Same pattern as getDeviceImei, but the TelephonyManager comes from the application rather
     * than the passed context, which is unused; the result is never null.
     */
    public static String getImsi(Context context){
        try {
            if(StringUtils.isEmpty(imsi)){
                TelephonyManager tm= (TelephonyManager)BrivoViaClientApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            }
        }catch (SecurityException se){
            Logger.logException(se);
            StatManager.getInstance().incrementCount("getDeviceIMSI SecurityException`" + imsi + "``");
        }
        if(StringUtils.isEmpty(imsi)){
            imsi = "";
        }
        return imsi;
    }

	/**
	 * An empty IMEI is cached as "" and kept for the whole process, even if the IMEI becomes
	 * readable later. If encryption throws, encodedImei stays null, so this call returns null and
	 * the next one retries.
	 */
	public static String getEncodedImei(Context context) {
		if(null == encodedImei) {
			String imei = getDeviceImei(context);
			if(imei == null || imei.length() == 0) {
				encodedImei = "";
			} else {
				try {
					byte[] clear = imei.getBytes("utf-8");
					byte[] encrypted = encryptBytes(clear);
					encodedImei = new String(Base64.encode(encrypted, Base64.DEFAULT), "utf-8");
					// Base64.DEFAULT breaks its output into lines, and this removes every line
					// break so the encoded IMEI is a single line.
					encodedImei = encodedImei.replaceAll("(\r?\n)+", "");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		return encodedImei;
	}
	
	// 密钥（占位值）
	static int[] cipherKey = new int[] {'0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};
	
	/**
	 * Resolution runs memory, then preferences under "pref_channel_id", then the first line of the
	 * config asset. That line is Base64-decoded, deciphered, sliced, and the text between the
	 * first and second '=' is kept: "ch=abc" gives "abc" and "a=b=c" gives "b". Any failure, such
	 * as a missing asset, bad Base64, or no '=' (split index 1 throws), leaves channelId null so
	 * it becomes "unknown". "unknown" is only held in memory, so a later process reads the asset
	 * again.
	 */
	public static String getChannelId(Context context) {
		synchronized (channelLock) {
			if(channelId == null){
				BufferedReader br = null;
                BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
                channelId = app.getPreferences().getString("pref_channel_id", null);
                if (channelId == null) {
                    try {
                        br = new BufferedReader(new InputStreamReader(context.getAssets().open("VelriTiaConfig.ini")));
                        String decodedString = null;
                        while((decodedString = br.readLine())!= null){
                            synchronized (decodeLock) {
                                // The deciphered text is read back out of bkey, so
                                // PacketCipher.decode works on the array in place; decodeLock
                                // keeps each of these decodes from overlapping another one in this
                                // class.
                                byte[] bkey = android.util.Base64.decode(decodedString, Base64.DEFAULT);
                                PacketCipher.decode(bkey, cipherKey);
                                // The slice starts at byte 8 and is length-10 bytes long, so it
                                // drops the first 8 bytes and the last 2: a 30-byte buffer yields
                                // bytes 8 through 27.
                                channelId = new String(bkey, 8 , bkey.length - 10).split("=")[1];
                            }
                            // Saved only after a successful decode, so "unknown" never reaches
                            // preferences.
                            app.getPreferences().edit().putString("pref_channel_id", channelId).commit();
                            break;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally{
                        if(null != br){
                            try {
                                br.close();
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    }
                    if(channelId==null){
                        channelId = "unknown";
                    }
                }
			}
		}
		return channelId;
	}
	
	/**
	 * 从UCGameConfig.ini文件里获取渠道号
	 */
	public static String getChannelIdFromConfig(Context context){
		// Decodes the same asset line as getChannelId but never reads or writes preferences, so it
		// reports what the bundled asset says even when a different channel is stored. Sharing
		// channelLock makes it wait while getChannelId is loading, and the result is cached for
		// the process.
		BufferedReader br = null;
		synchronized (channelLock) {
			if(channelIdFromConfig == null){
				try {
					br = new BufferedReader(new InputStreamReader(context.getAssets().open("VelriTiaConfig.ini")));
					String decodedString = null;
					while((decodedString = br.readLine())!= null){
						synchronized (decodeLock) {
							byte[] bkey = android.util.Base64.decode(decodedString, Base64.DEFAULT);
							PacketCipher.decode(bkey, cipherKey);
							channelIdFromConfig = new String(bkey, 8 , bkey.length - 10).split("=")[1];
						}
						break;
					}
				} catch (Exception e) {
					Logger.logException(e);
				} finally{
					if(null != br){
						try {
							br.close();
						} catch (Exception e) {
							Logger.logException(e);
						}
					}
				}
				if(channelIdFromConfig == null){
					channelIdFromConfig = "unknown";
				}
			}
		}
		return channelIdFromConfig;
	}
	
	/**
	 * Reads the channel from the config asset inside another apk. A fresh AssetManager is created
	 * by reflection and pointed at the apk through its addAssetPath method, then the first line is
	 * decoded exactly as in getChannelId. Returns "" when the path check fails or when anything
	 * throws; failures are logged only at debug level. The check passes when the file exists or
	 * when the path merely ends in ".apk".
	 */
	public static String readChannelFromApk(File file){
		String result = "";
		String path = file.getAbsolutePath();
		if(file.exists() || path.toLowerCase().endsWith(".apk")) {
			InputStream is = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				Object assetMag = Class.forName("android.content.res.AssetManager").newInstance();
				Method method = assetMag.getClass().getDeclaredMethod("addAssetPath", String.class);
				method.invoke(assetMag, path);
				is = ((AssetManager)assetMag).open("VelriTiaConfig.ini");
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String decodedString = null;
				while((decodedString = br.readLine()) != null){
					synchronized (decodeLock) {
						byte[] bkey = android.util.Base64.decode(decodedString, Base64.DEFAULT);
						PacketCipher.decode(bkey, cipherKey);
						result = new String(bkey, 8 , bkey.length - 10).split("=")[1];
					}
					break;
				}
			} catch (Exception e) {
				Logger.logDebug("Pkg#app " + file + " have no VelriTiaConfig.ini");
			} finally {
				JsonUtils2.closeQuietly(br);
				JsonUtils2.closeQuietly(is);
				JsonUtils2.closeQuietly(isr);
				// Asks for a garbage collection after every call, whether or not the read
				// succeeded.
				System.gc();
			}
		}
		return result;
	}
	
	/**
	 * Version byte 5 is passed to PacketCipher.encode together with the shared cipherKey;
	 * encryptToBase64 and getEncodedImei both go through here.
	 */
	public static byte[] encryptBytes(byte[] data) {
		byte ver = 5;
		return PacketCipher.encode(ver, data, cipherKey);
	}
	
	/**
	 * Deciphers data in place and returns {offset, length} of the text inside it, the same 8 and
	 * length-10 slice used elsewhere: a 30-byte array gives {8, 20}. It holds the class monitor,
	 * not decodeLock.
	 */
	public static synchronized int[] decodeRange(byte[] data){
		PacketCipher.decode(data, cipherKey);
		return new int[]{8, data.length - 10};
	}
	
	/**
	 * Only tests for a fixed five-character prefix on non-empty text; nothing is decoded.
	 */
	public static boolean isEncrypted(String aes) {
		return !TextUtils.isEmpty(aes) && aes.startsWith("bTkwB");
	}
	
	public static String encryptString(String clear) {
		return encryptToBase64(clear, Base64.DEFAULT);
	}
	
	/**
	 * Returns null for null or empty input. clear.getBytes() uses the platform default charset,
	 * unlike getEncodedImei, which encodes as UTF-8.
	 */
	public static String encryptToBase64(String clear, int base64flags) {
		String encrypted = null;
		if(!TextUtils.isEmpty(clear)) {
			encrypted = Base64.encodeToString(encryptBytes(clear.getBytes()), base64flags);
		}
		return encrypted;
	}
	
	public static String decryptString(String encrypted) {
		return decryptFromBase64(encrypted, Base64.DEFAULT);
	}
	
	/**
	 * Returns null for null or empty input. Invalid Base64, or a deciphered buffer shorter than 10
	 * bytes, throws out of this method because nothing catches it; a buffer of exactly 10 bytes
	 * gives "".
	 */
	public static String decryptFromBase64(String encrypted, int base64Flags) {
		String result = null;
		if (TextUtils.isEmpty(encrypted)) {
			return result;
		}
		synchronized (decodeLock) {
			byte[] bkey = android.util.Base64.decode(encrypted, base64Flags);
			PacketCipher.decode(bkey, cipherKey);
			result = new String(bkey, 8 ,bkey.length - 10);
		}
		return  result;
	}

	private static void applyUserAgent(WebSettings settings) {
		String uaStr = UserAgentHelper.getUserAgent(BrivoViaClientApplication.getInstance());
        settings.setUserAgentString(uaStr);
	}
    
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void configureWebView(WebView webView) {
    	WebSettings webSettings = webView.getSettings();
    	applyUserAgent(webSettings);
        if (!webSettings.getJavaScriptEnabled()) {
        	try {
        		webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        final int cacheMode = WebSettings.LOAD_DEFAULT;
		webSettings.setCacheMode(cacheMode);
        webSettings.setAppCachePath(webView.getContext().getFilesDir()+"/webcache");
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(webView.getContext().getFilesDir()+"/localstorage");
        // setAllowUniversalAccessFromFileURLs exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setSavePassword(false);
        webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // setLayerType exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
	
	/**
	 * Returns null when isSdCardMounted fails, and that check also reports a stat event each time.
	 * When the platform gives no external files dir, a path under /sdcard built from the package
	 * name is created by hand. The result is still null if that folder does not exist after
	 * mkdirs.
	 */
	private static File getExternalDir(Context context, String name) {
		File externalDir = null;
		if(!isSdCardMounted()){
			return null;
		}
		externalDir = context.getExternalFilesDir(name);
		if(null == externalDir) {
			externalDir = new File("/sdcard/Android/data/" + context.getPackageName() + "/files/" + name);
			externalDir.mkdirs();
		}
		if(!externalDir.exists()) {
			externalDir = null;
		}
		return externalDir;
	}
	
	/**
	 * Same rules as getExternalDir, but for the external cache folder.
	 */
	private static File getExternalCacheDirectory(Context context) {
		if(!isSdCardMounted()){
			return null;
		}
		File externalDir = context.getExternalCacheDir();
		if(null == externalDir) {
			externalDir = new File("/sdcard/Android/data/" + context.getPackageName() + "/cache/");
			externalDir.mkdirs();
		}
		if(!externalDir.exists()) {
			externalDir = null;
		}
		return externalDir;
	}
	
	/** media files (pictures, voice) kept for a few days: external files/media, else internal */
	public static File getMediaDir(Context context) {
		// Never returns null: without usable external storage it creates and returns a media
		// folder in internal files.
		File dir = getExternalDir(context, "media");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "media");
			dir.mkdirs();
		}
		return dir;
	}

	/** the app's cache folder relative to external storage, ending in '/' */
	public static String getCacheRootPath(Context context) {
		return "Android/data/" + context.getPackageName() + "/cache/";
	}

	/** true when this build leaves upgrades to the market it came from */
	public static boolean isSelfUpgradeDisabled(Context context) {
		return "true".equalsIgnoreCase(context.getString(R.string.biz_disable_self_upgrade));
	}

	/**
	 * Unlike the other folder getters, there is no internal fallback: without external storage it
	 * returns null and caches nothing, so a later call tries again. Once cached, the folder is
	 * recreated if it has been deleted.
	 */
	public static File getApksDir(Context context) {
		if(null == apksDir) {
			File extDir = getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
			if(null == extDir){
				return null;
			}
			extDir.mkdirs();
			apksDir = new File(extDir, "apks");
		}
		if(!apksDir.exists()) {
			apksDir.mkdirs();
		}
		return apksDir;
	}
	
	/**
	 * Falls back to files/cache in internal storage. The chosen folder is cached even when it is
	 * the fallback, and it is recreated on every call with mkdirs.
	 */
	public static File getImagesDir(Context context) {
		if(null == imagesDir) {
			File extDir = getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
			if(null == extDir){
				extDir = new File(context.getFilesDir(), "cache");
			}
			extDir.mkdirs();
			imagesDir = new File(extDir, "images");
		}
		imagesDir.mkdirs();
		return imagesDir;
	}
	
	/**
	 * Same pattern as getImagesDir, with the packetimages subfolder.
	 */
	public static File getPacketImagesDir(Context context) {
		if(null == packetImagesDir) {
			File extDir = getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
			if(null == extDir){
				extDir = new File(context.getFilesDir(), "cache");
			}
			extDir.mkdirs();
			packetImagesDir = new File(extDir, "packetimages");
		}
		packetImagesDir.mkdirs();
		return packetImagesDir;
	}
	
	/**
	 * Same pattern as getImagesDir, with the gift_images subfolder; resolveCachedImagePath copies
	 * cached web images here.
	 */
	public static File getGiftImagesDir(Context context) {
		if(null == giftImagesDir) {
			File extDir = getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
			if(null == extDir){
				extDir = new File(context.getFilesDir(), "cache");
			}
			extDir.mkdirs();
			giftImagesDir = new File(extDir, "gift_images");
		}
		giftImagesDir.mkdirs();
		return giftImagesDir;
	}
	
	/**
	 * Same pattern as getImagesDir, but rooted in the external DCIM-type files folder.
	 */
	public static File getCropDir(Context context) {
		if(null == cropDir) {
			File extDir = getExternalDir(context, Environment.DIRECTORY_DCIM);
			if(null == extDir){
				extDir = new File(context.getFilesDir(), "cache");
			}
			extDir.mkdirs();
			cropDir = new File(extDir, "crop");
		}
		cropDir.mkdirs();
		return cropDir;
	}
	
	/**
	 * Same pattern as getImagesDir, but rooted in the external cache folder;
	 * resolveCachedImagePath looks for cached images here.
	 */
	public static File getWebImagesDir(Context context) {
		if(null == webImagesDir) {
			File extDir = getExternalCacheDirectory(context);
			if(null == extDir){
				extDir = new File(context.getFilesDir(), "cache");
			}
			extDir.mkdirs();
			webImagesDir = new File(extDir, "webimages");
		}
		webImagesDir.mkdirs();
		return webImagesDir;
	}
	
	public static File getUpgradeDir(Context context) {
		if(null == upgradeDir) {
			File extDir = getExternalDir(context, Environment.DIRECTORY_DOWNLOADS);
			if(null == extDir){
				extDir = new File(context.getFilesDir(), "cache");
			}
			extDir.mkdirs();
			upgradeDir = new File(extDir, "upgrade");
		}
		upgradeDir.mkdirs();
		return upgradeDir;
	}
	
	/**
	 * Not cached: it resolves the folder on each call and falls back to the internal cache dir,
	 * not files/cache.
	 */
	public static File getCrashDir(Context context) {
		File cacheDir = getExternalCacheDirectory(context);
		if (null == cacheDir) {
			cacheDir = context.getCacheDir();
		}
		File crashDir = new File(cacheDir, "crash");
		crashDir.mkdirs();
		return crashDir;
	}
	
	/**
	 * Same as getCrashDir, with the jnicrash subfolder.
	 */
	public static File getJniCrashDir(Context context) {
		File cacheDir = getExternalCacheDirectory(context);
		if (null == cacheDir) {
			cacheDir = context.getCacheDir();
		}
		File crashDir = new File(cacheDir, "jnicrash");
		crashDir.mkdirs();
		return crashDir;
	}
	
    public static String concat(int user, String suffix) {
        return user + suffix;
    }
	
	/**
	 * Finds the web image cached for a url, copies it into the gift images folder and returns the
	 * copy's path, or "" when neither name exists. The name keeps its leading '/'. When the exact
	 * name is missing, a name without '-' gets '_' before every '.' ("/a.png" becomes "/a_.png"),
	 * and a name containing '-' loses every '_' ("/a-b_.png" becomes "/a-b.png"). URI.create
	 * throws for a malformed url, and nothing here catches it.
	 */
	public static String resolveCachedImagePath(String url) {
		String cachedImagePath = "";
		final BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
		String dirPath = getWebImagesDir(app).getAbsolutePath();
		String path = URI.create(url).getPath();
		int pos = path.lastIndexOf('/');
		if(-1 == pos) {
			return cachedImagePath;
		}
		String name = path.substring(pos);
		String filePath = dirPath + name;
		if (NativeUtil.fileExists(filePath)) {
			// File.toString gives the folder path, and name begins with '/', so the concatenation
			// is a child path of that folder.
			cachedImagePath = getGiftImagesDir(app) + name;
			JsonUtils2.copyFile(filePath, cachedImagePath);
		} else {
			name = name.indexOf('-') == -1 ? name.replace(".", "_.") : name.replace("_", "");
			filePath = dirPath + name;
			if (NativeUtil.fileExists(filePath)) {
				cachedImagePath = getGiftImagesDir(app) + name;
				JsonUtils2.copyFile(filePath, cachedImagePath);
			}
		}
		return cachedImagePath;
	}
	
	/**
	 * 加载缓存图片的统一方法，先判断缓存中是否存在，如果没有则先加载，然后加入缓存
	 */
	public static Bitmap loadCachedBitmap(Context context, int resId) {
		BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
		Bitmap bitmap = null;
		try{
			IconCache cache = app.getIconCache();
			String cacheKey = String.valueOf(resId);
			BitmapDrawable bd = cache.get(cacheKey);
			if (bd != null && !bd.getBitmap().isRecycled()) {
				bitmap = bd.getBitmap();
			}else {
				if(bd != null){
					cache.remove(cacheKey);
				}
				Resources r = context.getResources();
				bitmap = BitmapFactory.decodeResource(r, resId);
				if (bitmap != null) {
					cache.put(cacheKey, new BitmapDrawable(r, bitmap));
				}
			}
			
		}catch(Exception e){
			Logger.logException(e);
		}catch(OutOfMemoryError e){
			Logger.logException(e);
		}
		return bitmap;
	}
	
	public static void removeBitmapCache(String cacheKey) {
		BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
		IconCache cache = app.getIconCache();
		cache.remove(cacheKey);
	}

	/** the page the app last opened (set through setFromWhichPage), "" when none */
	public static String getCurrentPage() {
		return BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_key_from_which_page", "");
	}

	public static String getAppName(Context context) {
		// Uses the app's own package with "" as the fallback.
		return getAppName(context.getPackageManager(), "", context.getPackageName());
	}

	/** the label of an installed package, or def when it is not installed */
	public static String getAppName(PackageManager pm, String def, String packageName) {
		try {
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return def;
		}
	}

	/** the part of the channel id after its first '_', "" when it has none */
	public static String getSubChannelId(Context context) {
		String channel = getChannelId(context);
		// Example: channel "abc_12_3" gives "12_3", and "abc" gives "".
		int cut = channel == null ? -1 : channel.indexOf('_');
		return cut < 0 ? "" : channel.substring(cut + 1);
	}

	/** "pad" on large screens, else "phone" */
	public static String getDeviceType(Context context) {
		// The mask keeps only the size bits, so both large and extra-large screens count as "pad".
		int layout = context.getResources().getConfiguration().screenLayout
				& android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
		return layout >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
	}

	/** the float-window game config is fetched only while the float window is switched on */
	public static boolean shouldCheckGames(Context context) {
		return BrivoViaClientApplication.getAppInstance().getPreferences().getBoolean("PREFS_KEY_OPEN_FLOAT_WINDOW", true);
	}

	/** when the notification list was last asked for (0 before the first time) */
	public static long getLastRequestTime() {
		return BrivoViaClientApplication.getAppInstance().getPreferences().getLong("notifications_push_last_time", 0);
	}

	/** true while this install was never updated (the first version the user installed) */
	public static boolean isFirstLaunch(Context context) {
		try {
			// A missing package counts as a first launch. Below API 9 isUpdated is always false,
			// so this is always true there.
			return !isUpdated(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	/** puts text on the clipboard */
	public static void copyText(String text) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BrivoViaClientApplication
				.getAppInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
	}

	/** identifies one installed apk: package and version */
	public static String getApkKey(PackageInfo packageInfo) {
		// Example: package "com.example.game" with versionCode 12 gives "com.example.game_12".
		return packageInfo.packageName + "_" + packageInfo.versionCode;
	}

	/** where the installed apk lies */
	public static String getApkSource(PackageInfo packageInfo) {
		return packageInfo.applicationInfo == null ? "" : packageInfo.applicationInfo.sourceDir;
	}

	/** stores the channel of a game installed from the app's own download, for the game's sdk */
	public static void saveChannel(int gameId, String chId, String apkKey, String apkSource) {
		// apkKey and apkSource are only logged. chId and the current time become saveChannelId's
		// second and third arguments, with updateOnly false.
		Logger.debug("%s save channel of %s (%s)", "Util#", apkKey, apkSource);
		saveChannelId(gameId, chId, System.currentTimeMillis(), false);
	}

	/** the client's version code, as the pull-up link reports it */
	public static String getVersionId(Context context) {
		return String.valueOf(InstalledGames.getVersionCode(context));
	}

	/** whether the url's query has key=value */
	public static boolean isParamEqual(String url, String key, String value) {
		// The query is not URI-decoded, so value must match the raw text; parseQueryParams never
		// returns null, so only a null value fails the first test.
		JSONObject params = parseQueryParams(url, false);
		return params != null && value != null && value.equals(params.optString(key, null));
	}

	public static long getLastStartUpTime(){
		long lastStartTime = BrivoViaClientApplication.getInstance().getPreferences()
				.getLong("pre_key_client_start_up_last_time", 0);
		// An absent preference (0) yields the current time, which is returned but not stored.
		if(lastStartTime == 0){
			lastStartTime = new Date().getTime();
		}
		return lastStartTime;
	}
	
	/**
	 * A null pageType is taken from the url's pageType parameter, defaulting to "common"; an
	 * explicitly empty one makes the call do nothing. A depend=guild parameter switches the target
	 * to the guild activity before the chain below picks a page id and an optional default html
	 * path. Some types open their page directly and return early. The rest build a url and bundle
	 * and are routed at the end.
	 */
	public static void switchToPage(String pageType, JSONObject h5Params, String localUrl) {
		Logger.logDebug("%s switchToPage pageType:%s, h5Params:%s, url:%s", "Util#",pageType, h5Params, localUrl);
		String url = null;
		Bundle initParams = null;
		Class<?> activityClass = SubActivity.class;
		int pageId = 0;
		if (pageType == null) {
			pageType = getPageType(localUrl, null, null);
		}
		if(JsonUtils.isGuildPage(localUrl)){
			activityClass = GuildSubActivity.class;
		}
		if (!TextUtils.isEmpty(pageType)) {
			// The five tab types open the main page on that tab, passing h5Params as JSON text,
			// and skip the url handling below.
			if ("main".equals(pageType)
					|| "category".equals(pageType)
					|| "rank".equals(pageType)
					|| "discovery".equals(pageType) || "mygame".equals(pageType)) {
				initParams = new Bundle();
				initParams.putString("launchPageType", pageType);
				if (h5Params != null) {
					initParams.putString("h5Params", h5Params.toString());
				}
				Navigator.openMainPage(initParams);
				return;
			} else if ("game_detail".equals(pageType)) {
				pageId = 1006;
				url = "/game/detail.html";
			} else if ("game_article".equals(pageType)) {
				pageId = 1024;
			} else if ("category_detail".equals(pageType)) {
				pageId = 1013;
				url = "/category/detail.html";			
			} else if ("collection_crack".equals(pageType)) {
				pageId = 1022;
				url = "/collection/crack.html";			
			} else if ("search".equals(pageType)) {
				// The keyword comes from h5Params, or else from the decoded query of localUrl when
				// that mentions "keyword". The search page 1014 opens even without a keyword, in
				// which case its extra bundle is empty.
				if (h5Params == null
						|| !h5Params.has("keyword")) {
					if(!TextUtils.isEmpty(localUrl) && localUrl.contains("keyword")){
						h5Params = JsonUtils.parseQueryParams(localUrl, true);
					}else {
						h5Params = null;
					}
				}
				Bundle extra = new Bundle();
				if (h5Params != null) {
					RecommendKeywordInfo r = new RecommendKeywordInfo();
					r.searchImmediately = true;
					r.adWord = h5Params.optString("keyword");
					extra.putParcelable("recommend_keyword_info", r);
				}
				Navigator.openSubPage(BrivoViaClientApplication.getInstance(),
						1014,
						extra);
				return;
			} else if ("game_event".equals(pageType)) {
				pageId = 1027;
				url = "/netgame/event.html";
			} else if ("pkg_manager".equals(pageType)) {
				pageId = 1025;
			} else if ("favorite".equals(pageType)) {
				pageId = 1010;
			} else if ("feedback".equals(pageType)) {
				pageId = 1011;
			} else if ("about".equals(pageType)) {
				pageId = 1012;
			} else if ("common".equals(pageType)) {
				pageId = 1007;
			} else if ("fullscreen".equals(pageType)) {
				if(localUrl.startsWith("file://") || localUrl.startsWith("/")){
					pageId = 1032;
				}else if(localUrl.startsWith("http")){
					pageId = 1031;
				}
			} else if ("setting".equals(pageType)) {
				pageId = 1017;
			} else if ("common_setting".equals(pageType)) {
				pageId = 1060;
			} else if ("remote".equals(pageType)) {
				pageId = 1029;
			} else if ("gift".equals(pageType)) {
				pageId = 1030;
				url = "/gift.html";
			} else if ("guild_gift_hall".equals(pageType)) {
				pageId = 2052;
				activityClass = GuildSubActivity.class;
			} else if ("guild_gift_shop".equals(pageType)) {
				pageId = 2055;
				activityClass = GuildSubActivity.class;
			} else if ("spoke_setting".equals(pageType)) {
				pageId = 2500;
				activityClass = GuildSubActivity.class;
			} else if ("custom_article".equals(pageType)) {
				pageId = 2501;
				activityClass = GuildSubActivity.class;
			} else if ("memberList".equals(pageType)) {
				pageId = 2000;
				activityClass = GuildSubActivity.class;
			} else if ("custom_module".equals(pageType)) {
				pageId = 2502;
				activityClass = GuildSubActivity.class;
			} else if ("forum".equals(pageType)) {
				pageId = 1008;
				url = "/forum.html";
			} else if ("forum_index".equals(pageType)) {
				pageId = 1069;
				url = "/forum.html";
			} else if("guild_manager".equals(pageType)) {
				pageId = 2012;
				activityClass = GuildSubActivity.class;
			} else if ("browser".equals(pageType)) {
				pageId = 1008;
			} else if ("activity".equals(pageType)) {
				pageId = 1050;
			} else if ("game_article_type".equals(pageType)) {
				pageId = 1056;
				url = "/article.html";
			} else if ("comment_list".equals(pageType)) {
				pageId = 1058;
			} else if("download_upgrade".equals(pageType)){
				pageId = 1059;
			} else if ("profile".equals(pageType)) {
				pageId = 3001;
			} else if ("forum_search_result".equals(pageType)) {
				pageId = 1064;
			} else if("search_post".equals(pageType)){
			    pageId = 1065;
			} else if("forum_search".equals(pageType)){
                pageId = 1071;
            } else if("my_thread".equals(pageType)){
                pageId = 1072;
            } else if ("game_forum".equals(pageType)) {
                // With a non-zero gameId this opens the game detail page on its forum tab,
                // building the file url from the html root with a1 defaulting to "bksy_all";
                // without one it falls through to page 1070.
                if (h5Params != null && h5Params.optInt("gameId", 0) != 0) {
                    String gameId = h5Params.optInt("gameId", 0) + "";
                    String path = PageNavigator.getHtmlUrl(BrivoViaClientApplication.getInstance());
                    String tabTag = "zq_forum";
                    String a1 = h5Params.optString("a1", "bksy_all");
                    url = "file://" + path + "/game/detail.html?gameId=" + gameId + "&tabTag=" + tabTag + "&a1=" + a1;
                    Navigator.openSubPageWithParam(BrivoViaClientApplication.getInstance(), 1006,
                            "url", url);
                    return;
                } else {
                    pageId = 1070;
                }
			} else if ("forum_msg_list".equals(pageType)) {
				pageId = 1074;
			} else if ("forum_detail".equals(pageType)) {
                // Params missing from the call are parsed, decoded, from localUrl. A topicId
                // missing from them gives 0, and it is paired with post id 0.
                if (h5Params == null) h5Params = JsonUtils.parseQueryParams(localUrl, true);
                Integer[] tidAndPid = new Integer[] {
                        h5Params.optInt("topicId"), 0
                };
                String openUrl = h5Params.optString("url");
                ForumNotifyHandler.getInstance().requestPostList(tidAndPid, openUrl, true);
                return;
            } else if ("upoint_prepaid".equals(pageType)) {
                // upoint_params comes only from localUrl's decoded query; h5Params is ignored for
                // this type.
                JSONObject jsonObject = JsonUtils.parseQueryParams(localUrl, true);
                String args = null;
                if (jsonObject != null) args = jsonObject.optString("upoint_params");

                initParams = new Bundle();
                initParams.putString("upoint_params", args);
                pageId = 1080;
                activityClass = GuildSubActivity.class;
			} else if ("im_home".equals(pageType)) {
                pageId = 3019;
			} else if ("guild_business_card".equals(pageType)) {
				pageId = 2060;
				activityClass = GuildSubActivity.class;
			} else if ("my_home_page".equals(pageType)) {
				pageId = 3001;
			} else if ("person_home_page".equals(pageType)) {
				// ucid is read as an int (0 when absent) and passed on as its decimal string.
				if (h5Params == null) h5Params = JsonUtils.parseQueryParams(localUrl, true);
				String ucidString = String.valueOf(h5Params.optInt("ucid"));
				int ucidType = h5Params.optInt("type");
				JSONObject statInfo = h5Params.optJSONObject("statInfo");
				UserPageOpener.openUserPage(ucidString, ucidType, StatInfo.parse(statInfo));
				return;
			} else {
				// Any other type, including the group info types routed at the end, falls back to
				// the common page id.
				pageId = 1007;
			}

			// An explicit localUrl wins over the default path. A leading '/' is made absolute
			// under the html root, and h5Params is merged into its query, with h5Params values
			// replacing url values under the same key.
			if (!TextUtils.isEmpty(localUrl)) {
				localUrl = localUrl.startsWith("/") ? PageNavigator.getHtmlUrl(BrivoViaClientApplication.getInstance()) + localUrl : localUrl;
				url = JsonUtils.appendParams(h5Params, localUrl, false, false);
			} else if(null != url){
				// Example: default path "/gift.html" with h5Params {"a":"1"} gives the html root +
				// "/gift.html?a=1".
				url = PageNavigator.getHtmlUrl(BrivoViaClientApplication.getInstance()) + url + JsonUtils.buildQueryString(h5Params);
			}
			if(initParams == null){
				initParams = new Bundle();
			}
			if (!TextUtils.isEmpty(url)) {
				initParams.putString("url", url);
			}
			if (h5Params != null) {
				initParams.putString("h5Params", h5Params.toString());
			}
			// Routing order matters. A guild activity class (compared by simple name) wins first,
			// then the IM home page, then the two group info types, which open page 3069 with
			// group type 3 or 2. Everything else opens as a sub page.
			if (activityClass.getSimpleName().equals(
					GuildSubActivity.class.getSimpleName())) {
				Navigator.openGuildPage(pageId, initParams);
			} else if ("im_home".equals(pageType)) {
				ImManager.getInstance(BrivoViaClientApplication.getInstance()).openMessagePage(initParams);
			} else if ("army_group_info".equals(pageType)){
                Navigator.openPage(3069, createGroupBundle(localUrl, 3));
			} else if ("guild_group_info".equals(pageType)){
                Navigator.openPage(3069, createGroupBundle(localUrl, 2));
            } else {
				Navigator.openSubPage(BrivoViaClientApplication.getInstance(), pageId,
						initParams);
			}
		}
	}

	/**
	 * groupId comes from localUrl's query. When it is missing or not numeric, Long.parseLong
	 * throws NumberFormatException, which is logged, and the bundle is returned without groupId or
	 * type.
	 */
	private static Bundle createGroupBundle(String localUrl, int type) {
		Bundle initParams = new Bundle();
		try {
			Uri uri = Uri.parse(localUrl);
			long groupId = Long.parseLong(uri.getQueryParameter("groupId"));
			initParams.putLong("groupId", groupId);
			initParams.putInt("type", type);
		} catch (NumberFormatException e) {
			Logger.logWarning(e.getMessage());
		}
		return initParams;
	}

	/**
	 * True only when the url's decoded query has depend=guild.
	 */
	public static boolean isGuildPage(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
        JSONObject obj = JsonUtils.parseQueryParams(url, true);
        String depend = JsonUtils2.optString(obj, "depend", "");
        return "guild".equals(depend);
	}

	/**
	 * Precedence: toParams.target, then pageType from h5Params, then pageType from the url. The
	 * url is parsed only when h5Params is null and the url text contains "pageType"; when h5Params
	 * is given but lacks the key, the url is not consulted. The result is never null and defaults
	 * to "common".
	 */
	public static String getPageType(String localUrl, JSONObject h5Params, JSONObject toParams){
		String pageType = null;
		try {
			if (toParams != null && toParams.has("target")) {
				pageType = toParams.getString("target");
			} else if (localUrl != null && localUrl.contains("pageType")) {
				if(h5Params == null) {
					h5Params = JsonUtils.parseQueryParams(localUrl, true);
				}
                if (h5Params != null && h5Params.has("pageType")) {
                    pageType = h5Params.getString("pageType");
                }
            }
		} catch (JSONException e) {
			Logger.logException(e);
		}
		if(pageType == null){
			pageType = "common";
		}
		return pageType;
	}
	
	/**
	 * tabIndex is 0-based here and stored 1-based in h5Params, which getTabIndex converts back; -1
	 * means no tab. h5Params is created when null and mutated. Its query is added to linkUrl here,
	 * and switchToPage merges it again by key, so each parameter still appears once.
	 */
	public static void switchToPageByTab(String pageType, int tabIndex, String linkUrl, JSONObject h5Params){
		Logger.logDebug("%s switchToPage pageType:%s,tabIndex:%d, mappingUrl:%s, params:%s", "Util#",pageType, tabIndex, linkUrl, h5Params);
		if(h5Params == null){
			h5Params = new JSONObject();
		}
		if(tabIndex != -1){
			JsonUtils2.putInt(h5Params, "tabIndex", tabIndex + 1);
		}
		
		String url = null;
		if(linkUrl != null){
			String queryString = JsonUtils.buildQueryString(h5Params);
			url = PageNavigator.getHtmlUrl(BrivoViaClientApplication.getInstance()) + linkUrl +  queryString;
		}
		switchToPage(pageType, h5Params, url);
	}
	/**
	 * 解析映射地址并打开对应的悬浮窗
	 */
	public static void openMappingUrl(String url, String mStatInfo) {
		Map<String, String> params = new HashMap<>();
		String[] urls = url.split("\\?");
		JSONObject h5Params = JsonUtils.parseQueryParams(url, false);
		String linkUrl;
		boolean isWeb = true;
		if (url.startsWith("native://")) {
			isWeb = false;
			linkUrl = url.subSequence("native://".length(), url.length()).toString();
		} else if (url.startsWith("file://")) {
			isWeb = false;
			linkUrl = url.subSequence("file://".length(), url.length()).toString();
		} else {
			linkUrl = url;
		}
		if (urls.length == 2 && h5Params.has("pageType")) {
			params.put("url", linkUrl);
			params.put("PageType", JsonUtils2.optString(h5Params, "pageType", "common"));
		} else if (urls.length == 1) {
			params.put("url", linkUrl);
		}
		JsonUtils.switchToWindow(params.get("PageType"), isWeb?url:params.get("url"), h5Params, mStatInfo);
	}
	
	/**
	 * An empty pageType is derived from the url and so becomes at least "common". "touchscript"
	 * opens the script window with the raw url. Every other type opens the html window with the
	 * url made absolute under the html root and merged with h5Params. The raw query string is
	 * passed along either way and may be null.
	 */
	public static void switchToWindow(String pageType, String url, JSONObject h5Params, String stat) {
		Logger.logDebug("%s switchToWindow pageType:%s, h5Params:%s, url:%s", "Util#",pageType, h5Params, url);
		String windowUrl = null;
		if (TextUtils.isEmpty(pageType)) {
			pageType = getPageType(url, null, null);
		}
		if (!TextUtils.isEmpty(pageType)) {
			final String queryStr = JsonUtils.extractQuery(url);
			
			if ("touchscript".equals(pageType)) {
				startFloatWindow(WindowClasses.WindowType.WINDOW_TYPE_SCRIPT, url, queryStr, stat);
			} else {
				// When url is empty, windowUrl stays null and the html window is started with a
				// null url.
				if (!TextUtils.isEmpty(url)) {
					windowUrl = url.startsWith("/") ? PageNavigator.getHtmlUrl(BrivoViaClientApplication.getInstance()) + url : url;
					windowUrl = JsonUtils.appendParams(h5Params, windowUrl, false, false);
				} else if (0 != 0) {
					windowUrl = PageNavigator.getHtmlUrl(BrivoViaClientApplication.getInstance()) + (String)null + queryStr;
				}
				startFloatWindow(WindowClasses.WindowType.WINDOW_TYPE_HTML, windowUrl, queryStr, stat);
			}
		}
	}
	
	/**
	 * 启动调出悬浮窗的Service
	 */
	private static void startFloatWindow(WindowClasses.WindowType windowType, String windowUrl, String queryStr, String stat){
		// The window type travels as its enum ordinal, so the receiving service must decode it
		// with the same WindowType order; reordering the enum changes what an old value means.
		Context context = BrivoViaClientApplication.getInstance();
		Intent intent = new Intent(context, FloatWindowService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("param_window_type", windowType.ordinal());
		bundle.putString("param_window_url", windowUrl);
		bundle.putString("param_window_query_str", queryStr);
		bundle.putString("window_stat", stat);
		intent.setAction("action_show_window");
		intent.putExtra("param_bundle", bundle);
		context.startService(intent);
	}
	
	/**
	 * 从url中解析出域名信息
	 */
	public static String extractDomain(String url){
		if (url == null || url.trim().equals("")) {
			return "";
		}
		String end = "";
		Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
		Matcher m = p.matcher(url);
		if (m.find()) {
			end = m.group();
		}
		return end;
	}
	// parse query parameters from an url string
	public static JSONObject parseQueryParams(String uri, boolean needClientParse){
		
		String queryString =  JsonUtils.extractQuery(uri);
		JSONObject result = null;
		
		if (queryString == null) {
			result = new JSONObject();
		} else {
			result = new JSONObject();
            int len = queryString.length();
            int pos = 0;
            while (pos < len) {
                int amp = queryString.indexOf('&', pos);
            	if (amp == -1) {
            		amp = len;
            	}
                // The search for '=' can run into a later segment, so an '=' past the next '&' is
                // treated as absent.
                int eq = queryString.indexOf('=', pos);
                if (eq > amp || eq == -1) {
                    // if "=" isn't found before "&", then use "&" instead
                    eq = amp;
                }
                if (eq != amp) {
					String key = queryString.substring(pos, eq);// 返回起始索引与结束索引间的一个字符串
					String value = queryString.substring(eq + 1, amp);// 参数值不做decode操作
	            	try {
						if(!needClientParse){
							result.put(key, value);
						}else{
							value = Uri.decode(value);
							if(JsonUtils2.isJsonObject(value)){
								result.put(key, new JSONObject(value));
							}else{
								result.put(key, value);
							}
						}
	            	} catch (JSONException e) {
						Logger.logError(e);
					}
                }
                // Moves past the '&'; a trailing '&' ends the loop because pos then equals len.
                pos = amp + 1;
            }
		}
		return  result;
	}
	public static String extractQuery(String uri) {
		String queryStr = null;
		if (uri != null) {
			int pos = uri.indexOf(':');
			int start = uri.indexOf("?", pos);// 开始请求
			if (start != -1) {
				int end = uri.indexOf('#', pos);// 结束
				if (end < start) {
					end = -1;
				}
				queryStr = end != -1 ? uri.substring(start + 1, end) : uri
						.substring(start + 1);
			}
		}
		return queryStr;
	}

	/**
	 * Rebuilds the url's query as a merge of its own params and h5Params, then reattaches any
	 * fragment that follows the query. With override false, h5Params values win over the url's.
	 * With override true, the url's values are copied into h5Params, which is mutated, and they
	 * win. Values pass through getString, so nested objects become JSON text. Example:
	 * "/a.html?x=1&y=2#t" with {"y":"3"} and override false gives x=1 and y=3, followed by "#t".
	 */
	public static String appendParams(JSONObject h5Params, String url, boolean override, boolean needClientParse) {
		if (h5Params != null && h5Params.length() > 0 && url != null) {
			int colon = url.indexOf(':');
			int endPos = url.indexOf('#', colon);// 结束
			int start = url.indexOf("?", colon);
			JSONObject extraParams = JsonUtils.parseQueryParams(url, needClientParse);
			String ex = "";
			if (start > 0 && endPos > 0 && start < endPos) {
				ex = url.substring(endPos);
				url = url.substring(0, endPos);
			}
			StringBuilder sb = null;
			if (start > 0) {
				sb = new StringBuilder(url.substring(0, start));
			} else {
				sb = new StringBuilder(url);
			}
			
			JSONObject allParams = null;
			if (override) {
				Iterator<String> itrator = extraParams.keys();
				while (itrator.hasNext()) {
					String key = itrator.next();
					try {
						h5Params.put(key, extraParams.getString(key));
					} catch (JSONException e) {
						Logger.logError(e);
					}
				}
				allParams = h5Params;
			} else {
				Iterator<String> itrator = h5Params.keys();
				while (itrator.hasNext()) {
					String key = itrator.next();
					try {
						extraParams.put(key, h5Params.getString(key));
					} catch (JSONException e) {
						Logger.logError(e);
					}
				}
				allParams = extraParams;
			}
			sb.append(buildQueryString(allParams)).append(ex);
			url = sb.toString();
		}
		// A trailing backslash is dropped even when no parameters were added.
		if(!TextUtils.isEmpty(url) && url.charAt(url.length() - 1) == '\\'){
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Returns "" for a null or empty object; values are not encoded. Example: {"a":1,"b":"x"}
	 * gives "?a=1&b=x" once the trailing '&' is trimmed.
	 */
	public static String buildQueryString(JSONObject h5Params) {
		StringBuilder sb = null;
		if (h5Params != null && h5Params.length() > 0) {
			sb = new StringBuilder("?");
			Iterator<String> keys = h5Params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					sb.append(key + "=" + h5Params.getString(key) + "&");
				} catch (JSONException e) {
					Logger.logException(e);
				}
			}
		}
		String queryStr = sb != null ? sb.toString() : "";

		return (!TextUtils.isEmpty(queryStr) && queryStr.endsWith("&")) ? queryStr
				.substring(0, queryStr.length() - 1) : queryStr;
	}

	public static void openInBrowser(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Needed because the activity is started from the application context; a missing
			// handler throws, and that is logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				BrivoViaClientApplication.getInstance().startActivity(intent);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}
	/**
	 * Play history stored as JSON that maps a package name to {"lastPlayTime": ...}. Never null:
	 * an absent or unparsable value gives an empty object.
	 */
	public static JSONObject getPlayGameSort() {
		String gameSortStr = BrivoViaClientApplication.getInstance().getPreferences().getString("prefs_key_play_game_sort", "");
		JSONObject sortObject = new JSONObject();
		if (gameSortStr != null && !"".equals(gameSortStr)) {
			try {
				sortObject = new JSONObject(gameSortStr);
			} catch (JSONException e) {
				Logger.logException(e);
			}
		}
		return sortObject;
	}
	
	/**
	 * A read-modify-write of the whole stored object: it adds or replaces the package's entry, or
	 * removes it, then commits the full JSON back.
	 */
	public static void updatePlayGameSort(String pkgName, long startTime, boolean isAdd) {
		JSONObject sortObject = getPlayGameSort();
		try {
			if (sortObject != null) {
				if (isAdd) {
					JSONObject value = new JSONObject();
					value.put("lastPlayTime", startTime);
					sortObject.put(pkgName, value);
				} else {
					sortObject.remove(pkgName);
				}
				BrivoViaClientApplication.getInstance().getPreferences().edit().putString("prefs_key_play_game_sort", sortObject.toString()).commit();
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
	}
	
	public static boolean isWithinOneWeek(long lastTime) {
		// 7*24*60*60*1000 = 604,800,000, which fits in an int (max 2,147,483,647), so the product
		// is exact before it widens to long. The comparison is strict, so exactly one week ago
		// counts as outside.
		long weekMiliSeconds = 7 * 24 * 60 * 60 * 1000;
		
		return lastTime + weekMiliSeconds > System.currentTimeMillis();
	}
	
	/**
	 * Maps a market-style host to a Play store web path: "details" to apps/details, "search" to
	 * search, "apps" to apps/collection/ plus the uri's last segment. The uri's query, as
	 * Uri.getQuery returns it, is appended after '?'. A null host is taken from the uri.
	 */
	public static String buildGooglePlayUrl(String host, Uri uri){
		String appendPath = null;
		if (host == null) {
			host = uri.getHost();
		}
		if ("details".equals(host)) {
            appendPath = "apps/details";
        } else if ("search".equals(host)) {
        	appendPath = "search";
        } else if ("apps".equals(host)) {
        	appendPath = "apps/collection/" + uri.getLastPathSegment();
        }
		String url = "http://play.google.com/store/" + appendPath;
		String queryString = uri.getQuery();
		if (queryString != null) {
			url += "?" + queryString;
		}
		return url;
	}
	
	public static void initTab(int index, BrowserTab[] tabs,String[] urls ,Context context){
    	// The tab at index is created on first use; the url is loaded every call, even into an
    	// existing tab.
    	if (tabs[index] == null) {
        	tabs[index] = new BrowserTab(context,new RoutingWebViewClient(), BrowserChromeClient.getInstance());
        }
    	BrowserTab tab = tabs[index];
        tab.loadFileOrUrl(urls[index]);
	}
	
    public static void selectTab(int index,ViewPager viewPager,View movingIndicator,int offX,int childWidth, RadioButton[] tabRbs) {
		// Unchecks the radio of the page currently shown, checks the new one, then moves the pager
		// and indicator.
		if (tabRbs[viewPager.getCurrentItem()].isChecked()) {
			tabRbs[viewPager.getCurrentItem()].setChecked(false);
		}
		tabRbs[index].setChecked(true);
		moveIndicator(index ,viewPager,movingIndicator,offX,childWidth);
	}
    
	public static int getTabIndex(String fullUrl) {
		int tabIndex = 0;
		JSONObject params = JsonUtils.parseQueryParams(fullUrl, true);
		if (params != null) {
			try {
				// The url's tabIndex is 1-based: tabIndex=3 gives 2, and a missing one gives 0.
				tabIndex = JsonUtils2.optInt(params, "tabIndex", 1) - 1;
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return tabIndex;
	}
	
    private static void moveIndicator(final int itemIndex,
			ViewPager viewPager, View movingIndicator, int offset,
			int width) {

		viewPager.setCurrentItem(itemIndex);
		ViewGroup.MarginLayoutParams lp;
		lp = (ViewGroup.MarginLayoutParams) movingIndicator.getLayoutParams();
		// Example: index 2, width 120 and offset 10 put the indicator at left margin 250.
		lp.leftMargin = itemIndex * width + offset;
		movingIndicator.requestLayout();

	}
    
    public static JSONObject buildGameInfoObject(JSONObject gameInfoWebJson, JSONObject uploadJson) {
		JSONObject jsonObj = new JSONObject();
		JSONObject gameInfo = null;
		try {
			// Only gameInfo is copied. If the key is missing, the exception is logged and an empty
			// object is returned.
			gameInfo = gameInfoWebJson.getJSONObject("gameInfo");
			jsonObj.put("gameInfo", gameInfo);
			Logger.logDebug(jsonObj.toString());
			StatHelper.setStatInfo(jsonObj, uploadJson);
		} catch (Exception e) {
			Logger.logException(e);
		}
    	return jsonObj;
    }
    
    public static boolean isSdCardMounted() {
		// Needs both the mounted state and a writable storage root; each failure reports a stat
		// event with the state and the writability.
		File path = Environment.getExternalStorageDirectory();
		String state = Environment.getExternalStorageState();
		boolean canWrite = path.canWrite();
		if(!state.equals(Environment.MEDIA_MOUNTED) || !canWrite){
			StatHelper.reportWithJson(null, "save_ch_failed", "isSDCardMouted", "a", state+"_" +canWrite);
			return false;
		}
		return true;
	}
    
    public static void saveChannelId(int gameId, String url, long apkSize, boolean updateOnly) {
    	// Runs on TaskExecutor, so the channel is saved after this returns.
    	ChannelIdSaver idSaver = new ChannelIdSaver(gameId, url, apkSize, updateOnly);
    	TaskExecutor.execute(idSaver);
    }
    
    /**
     * Reads the config file in a per-game folder on external storage, joining its lines without
     * newlines and parsing the result as one JSON object. Returns null when the file is missing; a
     * read or parse failure is reported and also gives null.
     */
    public static JSONObject readSdkConfig(int gameId) {
    	JSONObject result = null;
    	File path = new File(Environment.getExternalStorageDirectory()+"/ucgamesdk/"+gameId+"/");
        File file = new File(path.getAbsolutePath()+"/config");
        if (file.exists()) {
            BufferedReader reader = null;
            try {
    	        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath())));
    	        StringBuilder sb = new StringBuilder();
                String line = null;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = new JSONObject(sb.toString());
            } catch (Exception e) {
            	StatHelper.reportWithJson(null, "save_ch_failed", "readSDKJsonObjectByGameId", gameId+"", e.getMessage());
                Logger.logError(e);
            } finally{
            	JsonUtils2.closeQuietly(reader);
            }
        }
        return result;
    }

    /**
     * True when the file already exists or is created. False when the folder cannot be made or
     * creation fails.
     */
    public static boolean createFileIfMissing(File path, File file) {
        boolean result = false;
        if (path.exists() || path.mkdirs()) {
            if (!file.exists()) {
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                	Logger.logError(e);
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * The channel id is decrypted first, and bad cipher text throws out of this method. A null
     * json gets a new object. On API 9+ with isUpdate, existing channel fields are kept and only
     * installTime is refreshed; in every other case all three fields are overwritten.
     */
    public static JSONObject fillChannelInfo(JSONObject json, String encryptChannelId, long lastTime, boolean isUpdate) throws JSONException{
        String channelId = decryptString(encryptChannelId);
        JSONObject result = json;
        if(result == null)
        	result = new JSONObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	if (isUpdate) {
        		if(!result.has("channelId")){
        			result.put("channelId", channelId);
        		}
        		if(!result.has("channelIdEncrypt")){
        			result.put("channelIdEncrypt", encryptChannelId);
        		}
        		result.put("installTime", lastTime);
        	} else {
        		result.put("channelId", channelId);
        		result.put("channelIdEncrypt", encryptChannelId);
        		result.put("installTime", lastTime);
        	}
        } else {
        	result.put("channelId", channelId);
        	result.put("channelIdEncrypt", encryptChannelId);
    		result.put("installTime", lastTime);
        }
        return result;
    }

	/**
	 * On API 9+ this is the package's first install time. Earlier, it falls back to the apk file's
	 * last-modified time, or 0 if the package is gone.
	 */
	public static long getFirstInstallTime(android.content.pm.PackageInfo packageInfo) {
		long lastTime = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lastTime = packageInfo.firstInstallTime;
		} else {
			BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
			try {
				android.content.pm.ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
				File f = new File(appInfo.sourceDir);
				lastTime = f.lastModified();
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logException(e);
			}
		}
		return lastTime;
	}
    
	/**
	 * Always false below API 9, because the install and update times it compares are not available
	 * there.
	 */
	public static boolean isUpdated(PackageInfo pi) {
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
    		return false;
    	}
    	return pi.firstInstallTime != pi.lastUpdateTime;
    }
    
	public static boolean shareText(Context context, String txt) {
		// The chooser title and mail subject come from a string resource.
		String title = context.getString(R.string.share_via);
		return shareTextWithSubject(context, title, txt);
	}
	
	public static boolean shareTextWithSubject(Context context, String title, String txt) {
		boolean result = false;
		Intent intent = null;
		try{
			intent = new Intent();
			
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/*");
			if(!TextUtils.isEmpty(txt)){
				// 分享链接字段
				intent.putExtra(Intent.EXTRA_TEXT, txt);
				intent.putExtra("sms_body", txt);//sms_body是给短信分享使用的
			}
			
			//邮件标题
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			// Wrapped in a chooser; when startActivity throws, for example from a context that
			// cannot start it, the error is logged and false is returned.
			intent = Intent.createChooser(intent, title);
			
			context.startActivity(intent);
			
			result = true;
		}catch(Exception e){
			Logger.logError(e);
		}
		return result;
	}
    
    /**
     * 获取消息中的索引，获取不到返回-1
     */
	public static int getSwitchIndex(Message3 message) {
		// A valid index 1..4 becomes 0..3 (3 gives 2). A missing index, an out-of-range one, or a
		// payload that is not a JSONObject all give -1, because index starts at 0 and the result
		// is index - 1.
		int index = 0;
		try {
			JSONObject jsonObj = (JSONObject) message.payload;
			if (jsonObj.has("index")) {
				index = jsonObj.getInt("index");
				if (index < 1 || index > 4) {
					Logger.logWarning("NetGame#index is wrong!");
					return -1;
				}
			}
		} catch (Exception e) {
			Logger.logErrorMessage("NetGame#get switch index error# exception:" + e);
		}
		return index - 1;
	}
	
	public static boolean isFromMsg(String url) {
		// Compares the raw, undecoded from value.
		JSONObject h5Params = JsonUtils.parseQueryParams(url, false);
		return h5Params != null && h5Params.has("from") && "msg".equals(JsonUtils2.getString(h5Params, "from"));
	}
	
	public static String getMsgId(String uri){
		JSONObject params = JsonUtils.parseQueryParams(uri, false);
		// Returns "" when there is no msgId; the value is not decoded.
		if(params.has("msgId")){
			return params.optString("msgId");
		}
		return "";
	}
	
	public static void removePendingMsgId(SharedPreferences.Editor editor) {
		// Committed immediately rather than applied.
		editor.remove("pref_from_msg_id").commit();
	}
	
    public static JSONObject buildPkgMap(JSONObject json) {
		JSONObject result = new JSONObject();
		JSONArray list = JsonUtils2.getJSONArray(json, "list");
		// Keys each package object by its pkgName; when a name repeats, the later entry wins.
		for (int i = 0; i < list.length(); i++) {
	        JSONObject pkg = JsonUtils2.getJSONObject(list, i);
	        JsonUtils2.put(result, JsonUtils2.getString(pkg, "pkgName"), pkg);
		}
		return result;
	}
	
	public static JSONObject buildInstalledGameJson(InstalledGameInfo info) throws JSONException {
        JSONObject gameJson = new JSONObject();
        // fileSize and bigFileSize are both the apk's size at sourceDir; File.length gives 0 if
        // that file is missing.
        File file = new File(info.sourceDir);
        gameJson.put("packageName",   info.packageName);
        gameJson.put("appName",       info.gameName);
        gameJson.put("fileSize",      file.length());
        gameJson.put("bigFileSize",   file.length() );
        return gameJson;
	}
	
	public static void onPackageInstalled(DownloadRecord record, InstalledGameInfo installed) {
		BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
		// Order: register and replace the game in the installed-games manager, add it to the play
		// history with time 0, then send both parcelables to the background process under the
		// PACKAGE_INSTALLED ordinal.
		app.getInstalledGamesManager().addGameInfo(installed.packageName, installed.gameId, installed.gameName);
		app.getInstalledGamesManager().replaceGameInfo(installed);

        Bundle data = new Bundle();
        data.putParcelable("installed_game_info", installed);
        data.putParcelable("download_record", record);

        JsonUtils.updatePlayGameSort(installed.packageName, 0, true);
        
		BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_INSTALLED.ordinal(), data);
	}
	
    public static boolean[] computeFlags(JSONObject template, JSONObject localCache, JSONObject clientCache, String idKey) {
    	// firstLoadTime is the stored game-info update time. hasNewTemplate means it is newer than
    	// the template's idKey time. hasNewUpdate means it is more than 60 s past the local cache
    	// time, or the cache lacks idKey. Both flags also need hasIncrKa to be non-zero. Example:
    	// first 100,000, template 90,000, local 30,000 and hasIncrKa 1 give {true, true}, since
    	// 70,000 > 60,000.
    	long time = JsonUtils2.getLong(template, idKey);
    	long firstLoadTime = ShareUtils.getGameInfoUpdateTime(BrivoViaClientApplication.getInstance());
    	boolean hasNewTemplate = firstLoadTime > time;
    	boolean hasNewUpdate = false;
        if (localCache.has(idKey)) {
        	 hasNewUpdate = firstLoadTime - JsonUtils2.getLong(localCache, idKey)  > 60*1000;
        } else {
            hasNewUpdate = true;
        }
        boolean hasTag = hasNewUpdate && JsonUtils2.optInt(clientCache, "hasIncrKa" ,0) != 0;
        boolean[] flags = new boolean[] { hasNewTemplate && hasTag, hasTag};
        return flags;
    }
    /**
     * @return hasIncrement,
     *         hasModify,
     */
    public static boolean[] computeModifyFlags(JSONObject template,
			JSONObject localCache, JSONObject clientCache, String idKey){
    	// hasIncrement means the client's modifyTime is newer than the template's idKey time. The
    	// local cache holds, under idKey, JSON text with its own modifyTime, and hasModify means
    	// the client is newer than that. With no local entry, hasModify is true when the client
    	// modifyTime is above 0. Unparsable local text leaves hasModify false.
    	String modifyKey = "modifyTime";
		boolean hasIncrement = false;
		long time = JsonUtils2.getLong(template, idKey);
		long modifyTime = JsonUtils2.getLong(clientCache, modifyKey);
		hasIncrement = modifyTime > time;
		boolean hasModify = false;
		if (localCache.has(idKey)) {
			String localCacheStr = JsonUtils2.getString(localCache, idKey);
			JSONObject jsonCache = null;
			try {
				jsonCache = new JSONObject(localCacheStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonCache != null && jsonCache.has(modifyKey)) {
				hasModify = modifyTime > JsonUtils2.getLong(jsonCache, modifyKey);
			}
		} else if (!localCache.has(idKey) && clientCache.has(modifyKey) && JsonUtils2.getLong(clientCache, modifyKey) > 0) {
			hasModify = true;
		}
		boolean[] flags = new boolean[] { hasIncrement, hasModify };
		return flags;
	}
    
    public static void setFavorite(StatableItem si, boolean isAdd) {
    	// Favorites are identified by iconUrl. The stat report, toast and bus events fire only
    	// when the add or remove actually took effect, checked right after. The click counter
    	// increments on every call, even for a null item.
    	final BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
    	EventBus bus = app.getEventBus();
    	if (isAdd) {
    		if (si != null) {
    			FavoriteUtils.addFavorite(si);
    			if(FavoriteUtils.isFavorite(si.iconUrl)){
    				StatHelper.reportFromProvider(si);
    				bus.sendMessage(Message3.MessageType.FAVORITE_BOOKMARK_ADD, null, 3);
    			}
    		}
    	} else {
    		if (si != null) {
    			FavoriteUtils.removeFavorite(si.iconUrl);
    			if (!FavoriteUtils.isFavorite(si.iconUrl)) {
    				app.showToastResPair(R.string.favorite_removed, -1, 0, 0);
    				bus.sendMessage(Message3.MessageType.FAVORITE_BOOKMARK_REMOVE, null, 3);
    			}
    		}
    	}
    	StatManager.getInstance().incrementCount("btn_collet`lt``");
    }
    
	public static void saveImage(String imgUrl) {
		// Runs the save on TaskExecutor, so the call returns before the image is written.
		final BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
		ImageSaver is = new ImageSaver(imgUrl, app);
		TaskExecutor.execute(is);
	}
	
	public static boolean isSpecialChannel(Context context) {
		// Matches the three prefixes in any case; "unknown" and other channels give false.
		String channel = getChannelId(context).toLowerCase();
		return !TextUtils.isEmpty(channel) && (channel.startsWith("wm") || channel.startsWith("km") || channel.startsWith("zd"));
	}
	
    /**
     * Characters from isCjkChar's blocks count 2 and all others 1, so "ab中" gives 4. Each UTF-16
     * char is counted on its own, and null text throws.
     */
    public static int getByteLength(String text) {
    	char[] arrChr = text.toCharArray();
    	int total = 0;
    	for(int i = 0; i < arrChr.length; i++) {
    		if(isCjkChar(arrChr[i])) {
    			total += 2;
    		} else {
    			total += 1;
    		}
    	}
    	return total;
    }
    
    /**
     * Besides ideographs, this also counts general punctuation, CJK symbols and half/full-width
     * forms, so a fullwidth letter or an em dash counts too.
     */
    public static boolean isCjkChar(char c) {
    	boolean result = false;
    	Character.UnicodeBlock block=Character.UnicodeBlock.of(c);
    	if(block==Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
    			|| block==Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
    			|| block==Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
    			|| block==Character.UnicodeBlock.GENERAL_PUNCTUATION
    			|| block==Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
    			|| block==Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
    		result = true;
    	}
    	return result;
    }
	/**
	 * 从Uri中获取文件路径
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String result = "";
		if(uri != null){
			if("content".equals(uri.getScheme())){
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							result = cursor.getString(0);
						}
					} finally {
						cursor.close();
					}
				}
			}else {
				result = uri.getPath();
			}
		}
		return result;
	}
	
	public static void showSignInFromJson(Context context, JSONObject json) {
		// The dialog opens only when both ucid and nickName are present; ucid is read as an int.
		boolean relogin = json != null && json.has("ucid") && json.has("nickName");
		if (relogin) {
			final int defaultUcid = json.optInt("ucid");
			final String defaultNickName = json.optString("nickName");
			AccountManager.getInstance().showSignInDialog(context, defaultUcid, defaultNickName);
		}
	}
	
	public static boolean shouldShowFloatWindowNotice(Context context) {
		boolean show = false;
		try {
			final BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
			final SharedPreferences sp = app.getPreferences();
			final boolean pref = sp.getBoolean("PREFS_KEY_OPEN_FLOAT_WINDOW", true);
			// Shows the notice when the float-window preference is on (default true), the
			// permission is missing, and the notice state has never been set (-1).
			show = pref && !JsonUtils2.hasFloatWindowPermission(context) && sp.getInt("prefs_key_is_notice_open_float_window", -1) == -1;
		} catch(Exception e) {
			Logger.logException(e);
		}
		return show;
	}
	
	public static boolean shouldShowFloatWindowGuide(Context context) {
		boolean show = false;
		try {
			final BrivoViaClientApplication app = BrivoViaClientApplication.getInstance();
			final SharedPreferences sp = app.getPreferences();
			// Same test as the notice, but for notice state 2; any other state hides both the
			// notice and the guide.
			show = sp.getBoolean("PREFS_KEY_OPEN_FLOAT_WINDOW", true) && !JsonUtils2.hasFloatWindowPermission(context) && sp.getInt("prefs_key_is_notice_open_float_window", -1) == 2;
		} catch(Exception e){
			Logger.logException(e);
		}
		return show;
	}
	
	/**
	 * label is the fallback: it is returned unchanged when the package is missing or has no label.
	 */
	public static String getAppLabel(PackageManager pm, String label, String packageName) {
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(packageName, 0);
			CharSequence appLabel = pm.getApplicationLabel(ai);
			if(appLabel != null) {
				label = appLabel.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		return label;
	}
	
	/**
	 * Returns null when the package is missing or any other exception is logged.
	 */
	public static Drawable getAppIcon(PackageManager pm, String packageName) {
		Drawable icon = null;
		try {
			icon = pm.getApplicationIcon(packageName);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return icon;
	}
	
	/**
	 * The first argument is parsed as a url query with decoding, not as JSON text: "p?k=v" matches
	 * key "k" with value "v". An empty value never matches.
	 */
	public static boolean jsonFieldEquals(String json, String key, String value) {
		boolean result = false;
		if(!TextUtils.isEmpty(json)) {
			JSONObject jsonObj = JsonUtils.parseQueryParams(json, true);
			if(jsonObj != null && jsonObj.has(key) && !TextUtils.isEmpty(value) && value.equals(jsonObj.optString(key))) {
				result = true;
			}
		}
		return result;
	}
}
