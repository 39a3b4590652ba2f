package unnamed;

/**
 * The traffic of one play session of a game: Wi-Fi and mobile bytes, start and end times.
 */
public class TrafficRecord {
	public String packageName;
	public long wifiTraffic;
	public long mobileTraffic;
	public long startTime;
	public long endTime;

	public TrafficRecord(String packageName) {
		this.packageName = packageName;
		this.startTime = System.currentTimeMillis();
	}

	public TrafficRecord(String packageName, long wifiTraffic, long mobileTraffic, long startTime, long endTime) {
		this.packageName = packageName;
		this.wifiTraffic = wifiTraffic;
		this.mobileTraffic = mobileTraffic;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
