package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The last play session of each game (network_monitor_apps table, one row per package).
 */
public class PackageDbDao extends DatabaseAccessor {

	private PackageDbDao() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
	}

	public long save(TrafficRecord record) {
		ContentValues v = new ContentValues();
		v.put("pkg_name", record.packageName);
		v.put("wifi", record.wifiTraffic);
		v.put("gprs", record.mobileTraffic);
		v.put("start_time", record.startTime);
		v.put("end_time", record.endTime);
		return getWritableDb().insertWithOnConflict("network_monitor_apps", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<TrafficRecord> getTrafficRecords() {
		List<TrafficRecord> list = new ArrayList<TrafficRecord>();
		Cursor c = null;
		try {
			c = getReadableDb().query("network_monitor_apps", new String[] { "pkg_name", "wifi", "gprs", "start_time",
					"end_time" }, null, null, null, null, null);
			while (c.moveToNext()) {
				list.add(new TrafficRecord(c.getString(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4)));
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public int deleteByPackage(String pkgName) {
		return getWritableDb().delete("network_monitor_apps", "pkg_name=?", new String[] { pkgName });
	}
}
