/*
 * Builds usage reports and sends them as HTTP GET requests away from the calling thread. The
 * constructor decides once whether reporting is on. Only then does it create the pool and capture
 * the network type and event id that every request reuses. submitPost and submitSudoPost wrap a
 * map in a runnable that calls back into post or postSudo on a pool thread. Both send methods
 * share the same query prefix, connection setup and error handling, and differ only in which map
 * entries they append.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends reports as HTTP GETs on a five-thread pool, only when the "agoo_postData" preference is
 * true. The pool stays open for later reports; its idle threads end after a minute.
 */
public class ReportClient {
	
	
	/**
	 * Package-private so the runnables can pass it to post and postSudo.
	 */
	String baseUrl = "http://stats.example";
	private boolean  postDataEnabled = false;
	/**
	 * These fields stay null when reporting is off. They are volatile so that values set in the
	 * constructor are seen by pool threads.
	 */
	private volatile ThreadPoolExecutor executor ;
	private volatile String netType;
	private volatile String eventId;
	/**
	 * Replaced on each submit, so it refers only to the most recently queued task.
	 */
	private volatile Future<?> future = null;
	
	public ReportClient( Context context,String eventId){
		// Read only once, so a later change to the preference does not affect this instance.
		postDataEnabled = isPostDataEnabled(context);	
		if(postDataEnabled){
			executor =(ThreadPoolExecutor) Executors.newFixedThreadPool(5);
			executor.setKeepAliveTime(60, TimeUnit.SECONDS);
			executor.allowCoreThreadTimeOut(true);
			netType = NetworkUtil.getNetworkType(context).getApn();
			this.eventId = eventId;
		}	
	}
	public void submitPost(LinkedHashMap<String, String> params){
		
		if( postDataEnabled){
			// Queues the caller's map itself, so it must not be changed until the task has run.
			future = executor.submit(new PostRunnable(this,params));
		}
	}
	/**
	 * Same as submitPost, but routes to postSudo, which sends only its fixed keys.
	 */
	public void submitSudoPost(LinkedHashMap<String, Object> params){
		
		if( postDataEnabled){
			future = executor.submit(new SudoPostRunnable(this,params));
		}
	}
	public static boolean isPostDataEnabled(Context context)
	  {
	    boolean enabled = false;
	    try
	    {
	      // Any failure reading the preference leaves reporting disabled.
	      SharedPreferences prefs = context.getSharedPreferences("AppStore", Context.MODE_MULTI_PROCESS);
	      enabled = prefs.getBoolean("agoo_postData", false);
	    }
	    catch (Throwable ignored)
	    {
	    }
	    return enabled;
	  }
	
	/**
	 * A key missing from params is left out of the query, and a key present with a null value is
	 * sent as the text null.
	 */
	final void postSudo(String baseUrl,LinkedHashMap<String, Object> params){
		HttpURLConnection conn = null;
		// Null or empty params send nothing.
		if(params == null || params.isEmpty()){
			return;
		}		
		Log.d("ReportClient", "ReportClient postSudo is begin,param=" + params.toString());
		int result = 0;
		try{
			
			  // Only these six named keys are copied into the query, with values URL-encoded.
			  String requestString = "?netType=" + netType+"&eventId="+eventId+"&phoneMode="+ URLEncoder.encode(android.os.Build.MODEL, "UTF-8")
					  +"&phoneAndroidSdk="+ android.os.Build.VERSION.RELEASE;			
				if(params.containsKey("currentPackName")){
					requestString +=  "&currentPackName=" + URLEncoder.encode(String.valueOf(params.get("currentPackName")), "UTF-8");
				}
				if(params.containsKey("currentSudoPack")){
					requestString +=  "&currentSudoPack=" + URLEncoder.encode(String.valueOf(params.get("currentSudoPack")), "UTF-8");
				}
				if(params.containsKey("lastSudoPack")){
					requestString +=  "&lastSudoPack=" + URLEncoder.encode(String.valueOf(params.get("lastSudoPack")), "UTF-8");
				}				
				if(params.containsKey("appkey")){
					requestString +=  "&appkey=" + URLEncoder.encode(String.valueOf(params.get("appkey")), "UTF-8");
				}
				if(params.containsKey("deviceId")){
					requestString +=  "&deviceId=" + URLEncoder.encode(String.valueOf(params.get("deviceId")), "UTF-8");
				}				
				if(params.containsKey("sdkVersion")){
					requestString +=  "&sdkVersion=" + URLEncoder.encode(String.valueOf(params.get("sdkVersion")), "UTF-8");
				}
				
			    // The prefix already begins with '?', so baseUrl must carry no query string of its
			    // own.
			    requestString = baseUrl + requestString;
				
			Log.d("ReportClient", "ReportClient url="+requestString);
			URL url = new URL(requestString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setRequestProperty("Host", "stats.example");
			conn.setReadTimeout(10000);
		   	conn.connect();
		   	
		   	// The response body is never read, so only the status code is used.
		   	result = conn.getResponseCode();
		   	Log.d("ReportClient", "ReportClient post,result="+result);
		   	
		   	// A non-200 status is only logged; there is no retry and nothing reaches the caller.
		   	if(HttpURLConnection.HTTP_OK !=result ){
		   		Log.d("ReportClient", "ReportClient post is failed,result="+result);
		   	}
		}catch (Throwable e){
			// Encoding, URL and network failures are all printed and swallowed here, so the pool
			// thread keeps running.
			e.printStackTrace();
		}finally{
			if(conn != null){
				conn.disconnect();
			}
		}		
	}
	
	/**
	 * After the shared prefix, appends currentPackage if present, then every other entry in the
	 * map's insertion order; keys go in unencoded. For example, {a=1, currentPackage=x y} appends
	 * &currentPackage=x+y&a=1.
	 */
	final void post(String baseUrl,LinkedHashMap<String, String> params){
		HttpURLConnection conn = null;
		if(params == null || params.isEmpty()){
			return;
		}		
		Log.d("ReportClient", "ReportClient post is begin,param=" + params.toString());
		int result = 0;
		try{
			
			String requestString = "?netType=" + netType+"&eventId="+eventId+"&phoneMode="+ URLEncoder.encode(android.os.Build.MODEL, "UTF-8")
					+"&phoneAndroidSdk="+ android.os.Build.VERSION.RELEASE;			
			if(params.containsKey("currentPackage")){
				requestString +=  "&currentPackage=" + URLEncoder.encode(String.valueOf(params.get("currentPackage")), "UTF-8");
			}
			for(String key: params.keySet()){
				
				// Skipped because it was already appended ahead of the loop.
				if("currentPackage".equals(key)){
					continue;
				}
				requestString +=  "&"+key+"=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
			}			
			requestString = baseUrl + requestString;
			Log.d("ReportClient", "ReportClient url="+requestString);
			URL url = new URL(requestString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setRequestProperty("Host", "stats.example");
			conn.setReadTimeout(10000);
			conn.connect();
			
			result = conn.getResponseCode();
			Log.d("ReportClient", "ReportClient post,result="+result);
			
			if(HttpURLConnection.HTTP_OK !=result ){
				Log.d("ReportClient", "ReportClient post is failed,result="+result);
			}
		}catch (Throwable e){
			e.printStackTrace();
		}finally{
			if(conn != null){
				conn.disconnect();
			}
		}
	}
}
