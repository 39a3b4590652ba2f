/*
 * Collects usage counters in memory and moves them through local storage to the server. Callers
 * bump a key with incrementCount or its wrappers. flush empties the counters into two JSON objects
 * split by ActionWhitelist, passes each through JsonUtils.encryptBytes and stores it with priority
 * 2 or 3. uploadBatch later loads one priority's records, sums their counts and sends them along
 * with the records' id list. Those rows are deleted only when a type 5401 request finishes in
 * onRequestFinished.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatManager extends BatchSender implements RequestManager.RequestListener {

	private static StatManager instance;
	/**
	 * Maps each key to its pending count. Every read-modify-write and the drain in flush hold
	 * lock, so no increment is lost between get and put.
	 */
	private final ConcurrentHashMap<String, Integer> counts =  new ConcurrentHashMap(16, 0.9F, 1);
	private final Object lock = new Object();
	/**
	 * Used only by formatTime, which recreates it if null.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Created lazily on first call; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized StatManager getInstance() {
		if (instance == null) {
			instance = new StatManager(BrivoViaClientApplication.getAppInstance());
		}
		
		return instance;
	}

	private StatManager(final Context context) {
		super(context);
	}

	/**
	 * 冷外部直接调用该方法记录用户操作，如果需要马上上传传true, 否则传false即可
	 */
	public void recordAndMaybeFlush(String key, boolean needFlush) {
		incrementCount(key);

		if (needFlush) {
			flush();
		}
	}

	public void addStatWithValue(final String key, final String value) {
		addStatWithAllValues(key, value, null, null);
	}

	public void addStatWithValues(final String key, final String value, final String typeId) {
		addStatWithAllValues(key, value, typeId, null);
	}


    /**
     * 这里对值为空的需要保留分隔符
     */
    public void addStatWithAllValues(final String key, final String value, final String typeId, final String keyword) {
		// Joins the four fields with backticks so the same combination sums into one counter. For
		// example, key "down", value "12", typeId null and keyword "x" give "down`12``x".
		StringBuilder sb = new StringBuilder();
        String tmpValue = TextUtils.isEmpty(value) ? "" : value;
        String tmpTypeId = TextUtils.isEmpty(typeId) ? "" : typeId;
        String tmpKeyword = TextUtils.isEmpty(keyword) ? "" : keyword;

		sb.append(key);
		sb.append('`');
		sb.append(tmpValue);
		sb.append('`');
        sb.append(tmpTypeId);
        sb.append('`');
        sb.append(tmpKeyword);
		incrementCount(sb.toString());
	}

	/**
	 * Like record(String), logEvent and statAction, it counts the key as given, with no backtick
	 * fields.
	 */
	public void addStat(String key) {
		incrementCount(key);
	}

	public void record(String key) {
		incrementCount(key);
	}

	public void logEvent(String key) {
		incrementCount(key);
	}

	public void statAction(String key) {
		incrementCount(key);
	}

	public void record(final String key, final String value, final String typeId, final String keyword) {
		addStatWithAllValues(key, value, typeId, keyword);
	}

	public void logStat(final String key, final String value, final String typeId, final String keyword) {
		addStatWithAllValues(key, value, typeId, keyword);
	}

	public void incrementCount(String key) {
		// Null keys are ignored. An OutOfMemoryError below drops every pending count instead of
		// failing the caller.
		if (key == null) return;
		synchronized (lock) {
			Integer count = counts.get(key);
			try {
				if (count == null) {
					counts.put(key, 1);
					Logger.debug("%s key: %s count: 1", "Stat#", key);
				} else {
					counts.put(key, count + 1);
					Logger.debug("%s key: %s count: %d", "Stat#", key, count + 1);
				}
			} catch (final OutOfMemoryError e) {
				counts.clear();
			}
		}
	}

	@Override
	protected void flush() {
		// Read without the lock as a quick exit; an increment racing with it is picked up by a
		// later flush.
		if (counts.size() == 0) {
			return;
		}

		try {
			JSONObject importantData = new JSONObject();
			JSONObject noImportantData = new JSONObject();
			synchronized (lock) {
				Set<String> keys = counts.keySet();

				// Removing entries while iterating is allowed on ConcurrentHashMap's key view.
				// Holding lock keeps new increments out until the drain ends.
				for (String key : keys) {
					int value = counts.remove(key);
					int sep = key.indexOf('`');
					// Classifies by the text before the first backtick, so "btn_play`330`7`"
					// checks "btn_play". A key with no backtick is checked whole.
					if(ActionWhitelist.isWhitelisted(sep < 0 ? key : key.substring(0, sep))) {
						importantData.put(key, value);
					} else {
						noImportantData.put(key, value);
					}
				}
			}

			if (importantData.length() > 0) {
				Logger.debug("%s flush hightPriorityData: %s", "Stat#",importantData.toString());
				saveStatData(2,
						JsonUtils.encryptBytes(importantData.toString().getBytes()));
			}
			if (noImportantData.length() > 0) {
				Logger.debug("%s flush lowPriorityData: %s", "Stat#",noImportantData.toString());
				saveStatData(3,
						JsonUtils.encryptBytes(noImportantData.toString().getBytes()));
			}
		} catch (OutOfMemoryError e) {
			// Counts already moved into the JSON objects are lost, and clear drops any that
			// remain.
			counts.clear();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	protected void uploadBatch(int priority) {
		// Steps run in order: drop expired rows, load this priority, merge, build the payload and
		// id list, then send. An empty load or merge returns early without sending a request.
		try {
			cleanOldStats();
			List<PacketData> datas = loadStatRecords(priority);

			if (datas == null || datas.size() <= 0) {
				return;
			}
			
			HashMap<String, Integer> tempMap = mergeStatCounts(datas);
			if (tempMap.size() <= 0) {
				return;
			}
			
			String data = buildStatString(tempMap);
			String ids = buildIdList(datas);
			sendStatData(data, ids);
		} catch (OutOfMemoryError e) {
			Logger.logException(e);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * 清空一个星期之前的记录
	 */
	private void cleanOldStats() {
        StatClient statClient = ServiceLocator.get(StatClient.class);
		// The cutoff is 7 × 24 × 3600 × 1000 = 604800000 ms before now.
		statClient.deleteExpiredStats(System.currentTimeMillis() - 604800000L);
	}

	private HashMap<String, Integer> mergeStatCounts(final List<PacketData> datas) throws JSONException {
		HashMap<String, Integer> tempMap = new HashMap<String, Integer>();
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		for (final PacketData data : datas) {
			// decodeRange yields an offset and a length into the stored bytes. That slice is
			// parsed as a JSON object mapping each key to a count.
			int[] offsets = JsonUtils.decodeRange(data.data);
			bs.write(data.data, offsets[0], offsets[1]);
			String json = bs.toString();
			bs.reset();
			JSONObject jo = new JSONObject(json);
			Logger.debug("%s send data: %s", "Stat#", jo);
			Iterator<?> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				int value = jo.getInt(key);

				// Counts for the same key are summed across records, so {"a":2} and {"a":3,"b":1}
				// give a=5 and b=1.
				Integer oldValue = tempMap.get(key);
				if (oldValue == null) {
					tempMap.put(key, value);
				} else {
					tempMap.put(key, oldValue + value);
				}
			}
		}
		return tempMap;
	}
	
	private String buildStatString(HashMap<String, Integer> tempMap) {
		// Builds a JSON array of "key=count" strings, e.g. ["a=5","b=1"]. The order follows
		// HashMap iteration and is not fixed.
		JSONArray tempArr = new JSONArray();
		StringBuilder sb = JsonUtils2.obtainStringBuilder();
		Iterator<Map.Entry<String, Integer>> it = tempMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Integer> e = it.next();
			sb.append(e.getKey());
			sb.append('=');
			sb.append(e.getValue());
			tempArr.put(sb.toString());
			sb.delete(0, sb.length());
		}
		String data = tempArr.toString();
		Logger.debug("%s tempMap: %s", "Stat#", data);
		return data;
	}

	private void sendStatData(String statsData, String ids) {
		if (TextUtils.isEmpty(statsData)) {
			Logger.info("%s send no data", "Stat#");
			return;
		}

		Request request = ApiRequestFactory.createBusinessStatRequest(statsData, ids);
		BrivoViaClientApplication.getAppInstance().getRequestManager()
				.execute(request, this);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		int requestType = request.getRequestType();
		// Only type 5401 triggers deletion. The ids come back from the request's
		// "business_stat_ids" value.
		switch (requestType) {
		case 5401:
			String ids = request.getString("business_stat_ids");
			deleteStatFromDb(ids);
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		// Only logs; no rows are deleted after a failed send.
		Logger.warn("%s onRequestError statusCode: %d errorType: %d", "Stat#",
				statusCode, errorType);
	}

	protected void saveStatData(int priority, byte[] data) {
		PacketData dataObj = new PacketData(0, data, priority, System.currentTimeMillis());
        StatClient statClient = ServiceLocator.get(StatClient.class);
		statClient.insertStat(dataObj);
	}

	protected List<PacketData> loadStatRecords(int priority) {
		StatClient statClient = ServiceLocator.get(StatClient.class);
		return statClient.queryStatsByPriority(priority);
	}

	protected void deleteStatFromDb(String ids) {
		// Deletion runs as a StatDeleteTask on TaskExecutor, not inside the request callback.
		StatDeleteTask task = new StatDeleteTask(this, ids);
		TaskExecutor.execute(task);
	}

	protected String buildIdList(final List<PacketData> datas) {
		// Joins each record's version field, so versions 4 and 9 give "(4,9)". It relies on a
		// non-empty list, which uploadBatch checks before calling.
		StringBuilder builder = new StringBuilder();
		builder.append('(');
		for (final PacketData data : datas) {
			builder.append(data.version);
			builder.append(',');
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append(')');
		return builder.toString();
	}
	
	public String formatTime(long mills) {
		// Produces 14 digits in yyyyMMddHHmmss form, or "" if formatting throws.
		String result = "";
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		}
		try {
			Date d = new Date(mills);
			result = this.dateFormat.format(d);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}

}
