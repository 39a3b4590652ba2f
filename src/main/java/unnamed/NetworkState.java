package unnamed;

public enum NetworkState {

	UNAVAILABLE("unavailable", 0),

	WIFI("wifi", 1),

	NET_2G("2g", 2),

	NET_3G("3g", 3),

	NET_4G("4g", 4);

	private final String name;

	private final int netEnv;

	NetworkState(final String name, final int netEnv) {
		this.name = name;
		this.netEnv = netEnv;
	}

	public String getName() {
		return this.name;
	}

	public int getNetEnv() {
		return this.netEnv;
	}

	public boolean isMobile() {
		return this == NET_2G || this == NET_3G || this == NET_4G;
	}
}
