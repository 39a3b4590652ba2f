/*
 * Loads the imcore native library once, when the class loads, and wraps the native IM engine in
 * static methods. initIfNeed pushes path, network, server, version and threshold settings from
 * SdkConfig into native code in a fixed order, guarded by a class lock and a flag so that it runs
 * once. The out_ and onAction methods turn byte arrays into JSON or strings and hand results and
 * errors to the ActionThread singleton, logging rather than rethrowing any exception. The
 * wake-lock pair forwards to WakeLockUtil.
 */
package cn.brivovia.imcore.coreapi;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.json.JSONObject;

import unnamed.ActionThread;
import unnamed.SdkConfig;
import unnamed.LogUtil;
import unnamed.NetworkType;
import unnamed.NetworkUtil;
import unnamed.WakeLockUtil;

public class CoreApi {

	static {
		// A load failure is only logged, so the class still loads and later native calls throw
		// UnsatisfiedLinkError instead.
		try {
			System.loadLibrary("imcore");
		} catch (UnsatisfiedLinkError e) {
			LogUtil.error("CoreApi","Load IMCore native library fail!",e);
		} catch (Exception e) {
			LogUtil.error("CoreApi","Load IMCore native library fail!",e);
		}
	}

	private static boolean initialized = false;

	private CoreApi(){}

	public static void initIfNeed(Context context) {
		// The flag is set only after every native setup call returns, so if one throws, the next
		// call retries the whole sequence.
		if (!initialized) {
			synchronized (CoreApi.class) {
				if (!initialized) {
					File sdcard = Environment.getExternalStorageDirectory();
					// Passes an empty path when there is no external storage directory or it does
					// not exist.
					String sdcardpath=(sdcard != null && sdcard.exists())?sdcard.getAbsolutePath():"";
					nat_InitPath(SdkConfig.appSecret, sdcardpath);
					setNetworkType(NetworkUtil.getNetworkType(context.getApplicationContext()));
					nat_Init(SdkConfig.serverHost, SdkConfig.serverPort);
					nat_SetVersion(SdkConfig.tcpMode, SdkConfig.logLevel, SdkConfig.protocolVersion, SdkConfig.appId);
                    // The native side takes ints, so the auto-reconnect boolean becomes 1 or 0.
                    nat_SetMessageControlThreshold(SdkConfig.autoReconnect ? 1 : 0,
                            SdkConfig.heartbeatInterval, SdkConfig.requestTimeout,
                            SdkConfig.syncInterval);
                    LogUtil.debug(
                            "CoreApi",
                            "set message control threshold: enable=%d, number=%d, time=%d, gauge=%d",
                            SdkConfig.autoReconnect ? 1 : 0, SdkConfig.heartbeatInterval,
                            SdkConfig.requestTimeout, SdkConfig.syncInterval);
					initialized = true;
					LogUtil.info("CoreApi","IM Core native initialized: %s:%d", SdkConfig.serverHost, SdkConfig.serverPort);
				}
			}
		}
	}
	
	/** 设置Core网络类型 */
	public static void setNetworkType(NetworkType type) {
		int netType = type.getTypeCode();
		String netName = type.getApn();
		String proxyIpStr = type.getProxyAddress();
		// Null APN and proxy values become empty strings before they reach native code.
		netName = netName == null ? "" : netName;
		proxyIpStr = proxyIpStr == null ? "" : proxyIpStr;
		LogUtil.info("CoreApi","net status is [" + netType + "] [" + netName + "] [" + proxyIpStr
				+ "]");
		nat_SetNetStatus(netType, netName, proxyIpStr);
	}

	public static void out_ActionResult(final byte[] result, final int length) {
		try {
			// Decodes only the first length bytes, using the platform default charset.
			String json = new String(result, 0, length);
			LogUtil.debug("CoreApi","onActionResult: " + json);
			ActionThread.getInstance().onResponse(new JSONObject(json));
		} catch (Exception e) {
			LogUtil.warn("CoreApi","Exception on onActionResult()", e);
		}
	}
	
	public static void onActionError(int SEQuenceID, int nErrno,final byte[] abErrMsg) {
		try {
			// The whole array is decoded as UTF-8 and passed on as raw text; it is not parsed as
			// JSON here.
			String json = new String(abErrMsg,"utf-8");
			LogUtil.debug("CoreApi","onActionError: SEQuenceID=%d, ERRNO=%d, content=%s", SEQuenceID,nErrno, json);
			ActionThread.getInstance().onError(SEQuenceID, nErrno, json);
		} catch (Exception e) {
			LogUtil.warn("CoreApi","Exception on onActionError()", e);
		}
	}

	public static void out_HandleError(final byte[] result, final int length) {
		try {
			// Unlike out_ActionResult, this decodes the whole array and does not use length.
			String json = new String(result);
			JSONObject error = new JSONObject(json);
			// SEQ and ERRNO are required. If either is missing, getInt throws, the stack trace is
			// printed and onError is not called. ERRMSG falls back to an empty string.
			int SEQuenceID = error.getInt("SEQ");
			int nErrno = error.getInt("ERRNO");
			String abErrMsg =error.optString("ERRMSG");
			LogUtil.debug("CoreApi","out_HandleError: SEQuenceID=%d, ERRNO=%d, msg=%s", SEQuenceID,nErrno, abErrMsg);
			ActionThread.getInstance().onError(SEQuenceID, nErrno, abErrMsg);
		} catch (Exception e) {
		    e.printStackTrace();
		}

	}

	public static void out_AcquireWakeLock() {
		WakeLockUtil.acquireLocks();

	}

	public static void out_ReleaseWakeLock() {
		WakeLockUtil.releaseLocks(true);
	}

	public static native void nat_DoInvoke(String action);

	public static native void nat_StartIMLogin(long nID,String strLoginName, String strPasswd);

	public static native void nat_StartIMLogoff();

	private static native void nat_InitPath(String imei,String sdcardpath);

	private static native void nat_SetNetStatus(int nNetType,String aBearName,String aProxyIP);
	
	private static native void nat_SetVersion(int nTcpMode,int nLoglevel,int nMsgprotoVersion,String aProtoName);
	
	private static native void nat_Init(String serverURL,int iServerPort);

	public static native void nat_EnterBackGroundProcess(int nIsBg);
	
	public static native void nat_Destory();
	
	private static native void nat_SetMessageControlThreshold(int nIsHBControlEnable,int nHBControlThreshold, int nRequestTimeOutControlThreshold,int nPullMsgControlThreshold);
}
