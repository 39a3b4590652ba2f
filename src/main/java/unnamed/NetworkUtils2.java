package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.velritia.cn.app.BrivoViaClientApplication;

public class NetworkUtils2 {

	private static final NetworkUtils2 instance = new NetworkUtils2();

	public static NetworkUtils2 getInstance() {
		return instance;
	}

	public static void init() {
		getNetworkState();
	}

	public static NetworkState getNetworkState() {
		NetworkState state = NetworkState.UNAVAILABLE;
		try {
			ConnectivityManager cm = (ConnectivityManager) BrivoViaClientApplication.getAppInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					state = NetworkState.WIFI;
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int subtype = info.getSubtype();
					if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
						state = NetworkState.NET_4G;
					} else if (subtype <= TelephonyManager.NETWORK_TYPE_EDGE
							|| subtype == TelephonyManager.NETWORK_TYPE_CDMA
							|| subtype == TelephonyManager.NETWORK_TYPE_1xRTT
							|| subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
						state = NetworkState.NET_2G;
					} else {
						state = NetworkState.NET_3G;
					}
				} else {
					state = NetworkState.NET_3G;
				}
			}
		} catch (Exception e) {
			state = NetworkState.UNAVAILABLE;
		}
		return state;
	}

	public static NetworkState getCurrentState() {
		return getNetworkState();
	}

	public static boolean isConnected() {
		return getNetworkState() != NetworkState.UNAVAILABLE;
	}

	public String getNetworkType() {
		return getNetworkState().getName();
	}
}
