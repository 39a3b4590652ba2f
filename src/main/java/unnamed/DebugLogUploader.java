/*
 * Collects debug log lines in memory, stores them as encrypted JSON packets in the stat record
 * store, and uploads the stored packets in batch mode. addLog serialises each entry into the
 * queue. flush is called on every StatSender cycle; it drains the queue into one JSON array,
 * encrypts it and inserts it as one ChunkPacket. uploadBatch in mode 1 passes a one-day cutoff to
 * deleteBefore, reloads the stored packets, keeps the entries whose level Logger accepts, and
 * sends them along with a parenthesised id list. When a type 5501 request finishes, the ids it
 * carries are deleted from the store.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugLogUploader extends BatchSender implements
		RequestManager.RequestListener {

	/**
	 * Created lazily on the first getInstance call and bound to the application instance.
	 */
	private static DebugLogUploader instance;
	/**
	 * Each element is one log entry already serialised to a JSON string. addLog fills it and flush
	 * drains it.
	 */
	private ConcurrentLinkedQueue<String> logQueue = new ConcurrentLinkedQueue<String>();
	private final Object queueLock = new Object();
	/**
	 * This object is reused for every entry: its fields are overwritten and it is serialised at
	 * once, so it must only be touched while holding queueLock.
	 */
	private JSONObject currentLog = new JSONObject();


	public static synchronized DebugLogUploader getInstance() {
		if (instance == null) {
			instance = new DebugLogUploader(
					BrivoViaClientApplication.getAppInstance());
		}

		return instance;
	}


	private DebugLogUploader(Context context) {
		super(context);
	}

	
	public void addLog(long currentTimeInMillis, int level, String tag, String msg) {
		synchronized (queueLock) {
			try {
				// Each call overwrites all five fields of the shared object before queueing its
				// string form. The time is stored as the string of the millisecond value, and
				// extra is always empty.
				currentLog.put("level", level);
				currentLog.put("time", String.valueOf(currentTimeInMillis));
				currentLog.put("tag", tag);
				currentLog.put("msg", msg);
				currentLog.put("extra", "");

				// On OutOfMemoryError the whole pending queue is dropped, not only this entry.
				logQueue.add(currentLog.toString());
			} catch (OutOfMemoryError oome) {
				// ignore to lose this log
				logQueue.clear();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void flush() {
		// This check runs outside the lock as a cheap early exit. An entry added just after it
		// waits for the next flush.
		if (logQueue.isEmpty()) {
			return;
		}

		try {
			JSONObject jsonObj;
			JSONArray jsonArray = new JSONArray();

			synchronized (queueLock) {
				String logLine;
				// Each queued string is parsed back into a JSONObject, so the batch is stored as a
				// single JSON array and not as concatenated text.
				while ((logLine = logQueue.poll()) != null) {
					jsonObj = new JSONObject(logLine);
					jsonArray.put(jsonObj);
				}
				logQueue.clear();
			}

			// getBytes uses the platform default charset. The encrypted result is stored through
			// saveLog as one packet per flush.
			byte[] content = jsonArray.toString().getBytes();
			content = JsonUtils.encryptBytes(content);
			saveLog(content);

		} catch (OutOfMemoryError oome) {
			// ignore to lose this log
			logQueue.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void uploadBatch(int mode) {
		// only upload log on batch mode
		if (mode != 1) {
			return;
		}

		try {
			// clean out-of-date data
			cleanOldStats();

			// If loading or building runs out of memory, the whole stored log table is cleared.
			List<ChunkPacket> content = loadStatsFromDb();

			if ((content != null) && (content.size() > 0)) {
				JSONArray jsonArray = buildStatArray(content);

				// buildStatArray may drop every entry by level, so an empty result sends no
				// request.
				if (jsonArray.length() > 0) {
					// The id list names every loaded packet, including any packet whose entries
					// were all filtered out.
					String syncId = buildIdList(content);
					uploadLogs(jsonArray.toString(), syncId);
				}

			}
		} catch (OutOfMemoryError oome) {
			// drop the stored logs
			ServiceLocator.get(StatRecordDao.class).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void cleanOldStats() {
		// The cutoff is now minus 86400000 ms, which is one day.
		long timeLimit = System.currentTimeMillis() - 86400000L; // Milliseconds
																// Per Day
		ServiceLocator.get(StatRecordDao.class).deleteBefore(timeLimit);
	}


	/**
	 * Each packet's data holds a JSON array at the offset and length that JsonUtils.decodeRange
	 * returns. Those bytes are copied through the reused stream and parsed. Entries that
	 * Logger.isLoggable rejects are dropped. The kept entries have their numeric level replaced by
	 * the value of Logger.mapLevel.
	 */
	private JSONArray buildStatArray(List<ChunkPacket> content)
			throws JSONException {
		// join all stat JSON arrays together
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		String jsonString;
		JSONArray logsJsonArray;
		int level;

		for (ChunkPacket packet : content) {
			// offset and length of the JSON content inside the packet data
			int[] range = JsonUtils.decodeRange(packet.data);
			bos.write(packet.data, range[0], range[1]);
			jsonString = bos.toString();
			// The reset keeps the next packet's bytes from being appended to this packet's text.
			bos.reset();

			logsJsonArray = new JSONArray(jsonString);
			for (int j = 0, len = logsJsonArray.length(); j < len; j++) {
				jsonObj = logsJsonArray.getJSONObject(j);
				level = jsonObj.getInt("level");
				if (Logger.isLoggable(level)) {
					jsonObj.remove("level");
					jsonObj.put("level", Logger.mapLevel(level));
					jsonArray.put(jsonObj);
				}
			}
		}
		return jsonArray;
	}


	private void uploadLogs(String jsonString, String sequenceId) {
		// A null or empty body sends nothing.
		if (TextUtils.isEmpty(jsonString)) {
			return;
		}

		// replace all '`' to '~'
		jsonString = jsonString.replace('`', '~');

		BrivoViaClientApplication.getAppInstance()
				.getRequestManager()
				.sendRequest(
						ApiRequestFactory.createDebugLogRequest(jsonString,
								sequenceId), this);
	}


	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Only request type 5501 deletes anything. The ids are read from the request's
		// debug_log_ids value.
		switch (request.getRequestType()) {
		case 5501:
			deleteStatsByIds(request.getString("debug_log_ids"));
			break;
		default:
			break;
		}
	}


	/**
	 * Errors are ignored and the packets stay stored, so the next batch run loads them again
	 * unless they fall behind the one-day cutoff.
	 */
	@Override
	public void onRequestError(Request request, Bundle resultData,
			int statusCode, int errorType, String message) {

	}


	private void saveLog(byte[] content) {
		// Wraps the encrypted bytes with the fixed value 3 and the current time.
		ChunkPacket packet = new ChunkPacket(0L, content,
				3, System.currentTimeMillis());

		ServiceLocator.get(StatRecordDao.class).insert(packet);
	}


	private List<ChunkPacket> loadStatsFromDb() {
		return ServiceLocator.get(StatRecordDao.class).loadAll();
	}


	private void deleteStatsByIds(String ids) {
		Logger.log("%s debuglog deleteStatFromDB ids: %s %s deleted", "DebugLog#", ids, Integer.valueOf(ServiceLocator.get(StatRecordDao.class).deleteByIds(ids)));
	}

	
	/**
	 * Packets with sequence ids 4, 7 and 9 give "(4,7,9)". The caller only calls this with a
	 * non-empty list; an empty list would give just ")", because the opening parenthesis would be
	 * the character deleted.
	 */
	private String buildIdList(List<ChunkPacket> content) {
		StringBuilder buffer = new StringBuilder();
		buffer.append('(');
		for (ChunkPacket p : content) {
			buffer.append(p.sequenceId);
			buffer.append(',');
		}

		// replace the last ',' by ')'
		buffer.deleteCharAt(buffer.length() - 1).append(')');

		return buffer.toString();
	}

}
