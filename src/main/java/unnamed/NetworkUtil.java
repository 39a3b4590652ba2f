/*
 * Classifies the active connection into a NetworkType, records display info and the carrier name
 * on that constant, and caches the result in a static field. The one-argument overload always
 * detects again; passing refresh as false reuses the cached value once one exists.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	private static NetworkType cachedNetworkType;

	public static NetworkType getNetworkType(final Context context) {
		return NetworkUtil.getNetworkType(context, true);
	}

	public static NetworkType getNetworkType(final Context context, final boolean refresh) {
		NetworkType networkType = null;
		NetworkInfo info = null;
		if (refresh || NetworkUtil.cachedNetworkType == null) {
			try {
				ConnectivityManager cm;
				cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = cm.getActiveNetworkInfo();
				// Only a network that is connected, connecting or roaming is classified; any type
				// other than WiFi or mobile leaves networkType null.
				if (info != null && (info.isConnectedOrConnecting() || info.isRoaming())) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						networkType = NetworkType.WIFI;
					}
					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						final int subtype = info.getSubtype();
						// These mobile subtypes count as 2G and every other subtype as 3G; within
						// each, extra info containing lowercase "wap" selects the WAP variant.
						if (subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN || subtype == TelephonyManager.NETWORK_TYPE_GPRS
								|| subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_CDMA
								|| subtype == TelephonyManager.NETWORK_TYPE_1xRTT) {
							if (NetworkUtil.isWapApn(info.getExtraInfo())) {
								networkType = NetworkType.WAP_2G;
							}
							else {
								networkType = NetworkType.NET_2G;
							}
						}
						else {
							if (NetworkUtil.isWapApn(info.getExtraInfo())) {
								networkType = NetworkType.WAP_3G;
							}
							else {
								networkType = NetworkType.NET_3G;
							}
						}
					}
				}
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
			// An exception inside the try, no active network, or an unmatched type all end as
			// UNAVAILABLE.
			if (networkType == null) {
				networkType = NetworkType.UNAVAILABLE;
			}

			if (networkType == NetworkType.WIFI) {
				// WiFi's display info is the Context.WIFI_SERVICE constant string.
				networkType.setExtraInfo(Context.WIFI_SERVICE);
			}
			else {
				if (info != null) {
					networkType.setExtraInfo(NetworkUtil.getNetworkName(info));
				}
				else {
					networkType.setExtraInfo(null);
				}
			}

			// This lookup sits outside the try, so an exception from the telephony service reaches
			// the caller and nothing is cached.
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operatorName = tm.getNetworkOperatorName();
			if (operatorName == null || operatorName.length() == 0) {
				operatorName = "unknown";
			}
			networkType.setOperatorName(operatorName);

			NetworkUtil.cachedNetworkType = networkType;
		}
		else {
			networkType = NetworkUtil.cachedNetworkType;
		}
		return networkType;
	}

	public static boolean isWapApn(final String apn) {
		// The match is case-sensitive, so "xwap" counts and "XWAP" does not.
		return apn != null && apn.contains("wap");
	}

	private static String getNetworkName(final NetworkInfo ni) {
		// Falls back to the subtype name when the network has no extra info.
		String name = ni.getExtraInfo();

		if (name == null) {
			name = ni.getSubtypeName();
		}

		return name;
	}
}
