/*
 * Enumerates the connection kinds that NetworkUtil distinguishes, each with a fixed label and a
 * numeric type code. Enum constants are single shared instances, so the operator name and extra
 * info set on a constant are seen by every holder of it and are overwritten by the next detection.
 */
package unnamed;

import android.net.Proxy;

public enum NetworkType {

	WIFI("wifi"),

	NET_2G("2gnet"),

	WAP_2G("2gwap"),

	NET_3G("3gnet"),

	WAP_3G("3gwap"),

	UNAVAILABLE("unavailable");

	private String apn;

	private String operatorName;

	private String extraInfo;

	NetworkType(final String apn) {
		this.apn = apn;
	}

	public String getApn() {
		return this.apn;
	}

	public String getOperatorName() {
		return this.operatorName;
	}

	public String getDisplayName() {
		return this.extraInfo != null ? this.extraInfo : this.apn;
	}

	/**
	 * WIFI maps to 1, the two plain mobile kinds to 2, the two WAP kinds to 3 and UNAVAILABLE to
	 * 0.
	 */
	public int getTypeCode() {
		int code;
		switch (this) {
			case WIFI:
				code = 1;
				break;
			case NET_2G:
			case NET_3G:
				code = 2;
				break;
			case WAP_2G:
			case WAP_3G:
				code = 3;
				break;
			case UNAVAILABLE:
			default:
				code = 0;
				break;
		}
		return code;
	}

	public void setOperatorName(final String operatorName) {
		this.operatorName = operatorName;
	}

	public void setExtraInfo(final String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Reads the system default proxy, not anything stored on the constant; host h with port 80
	 * yields "h:80", and no host yields null.
	 */
	public String getProxyAddress() {
		final String host = Proxy.getDefaultHost();
		return host != null ? String.format("%s:%d", host, Proxy.getDefaultPort()) : null;
	}
}
