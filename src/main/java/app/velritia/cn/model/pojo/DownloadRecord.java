/*
 * Holds everything known about one app download: identity, URLs and local paths, progress
 * counters, a download state and a separate error state, install status, channel data and
 * integrity fields. The state and error constants give the codes that downloadState and errorState
 * hold, isOnErrorState picks out a subset of the error codes, and writeToParcel flattens the
 * record so it can cross a Parcel, including nested inside DownloadEventData.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DownloadRecordCreator;

/**
 * 下载记录
 * 
 */
public class DownloadRecord implements Parcelable {
	
	public static final String KEY_ITEM_GAME_ICON = "gameIcon";
	
	public static final String DOWNLOAD_STATE = "state";

	public static final String DOWNLOAD_RECORD = "download_record";

	public static final int VIEW_TYPE = -1;
	public static final int APP_TYPE = 0;
	public static final int PACKET_TYPE = 1;
	

	// 玩法现状:非游戏，仅有游戏包，只有html游戏
	public static final int PLAY_TYPE_NONE_GAME = 0;
	public static final int PLAY_TYPE_ONLY_PKG = 1;
	public static final int PLAY_TYPE_ONLY_HTML = 2;
	
	/**
	 * 系统默认HashSize
	 */
	public static final int DEFAULT_HASHSIZE = 10;
	
	//文件下载状态
	public static final int STATE_DEFAULT = -1;
	/**
	 * downloadState takes one of these codes and errorState one of the codes below, so a record
	 * can be STATE_ERROR and ERROR_STATE_NO_SPACE at once.
	 */
	public static final int STATE_INIT = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_COMPLETE = 3;
	public static final int STATE_ERROR = 4;
	public static final int STATE_INSTALLING = 5;
	public static final int STATE_EXTRACTING = 6;
	public static final int STATE_QUEUE = 7;// 排队中
	public static final int STATE_PENDING = 8;//准备中
	public static final int STATE_STOP = 9;//中止

	//下载错误状态
	public static final int ERROR_STATE_NO_ERROR = 100;		//没有错误
	/**
	 * Error codes are grouped by hundreds: 100 for none, 2xx for connection or status code, 3xx
	 * for retries, 4xx for extract and install, 501 for storage, 900 for anything else.
	 */
	public static final int ERROR_STATE_WIFI_INTERRUPT = 200;	//wifi中断
	public static final int ERROR_STATE_WRONG_STATUS_CODE = 201;//状态码错误
	public static final int ERROR_STATE_RETRYING = 300;		//重试中
	public static final int ERROR_STATE_RETRY_FAILED = 301;		//重试失败
	public static final int ERROR_STATE_RETRY_NEYWORK_UNAVAILABLE = 302; //重试阶段网络不可用
	public static final int ERROR_STATE_EXTRACT_FAILED = 400;
	public static final int ERROR_STATE_INSTALL_FAILED = 401;
	public static final int ERROR_STATE_NO_SPACE = 501; // 空间不足
	public static final int ERROR_STATE_OTHER_ERROR = 900;

	public int gameId;
	public int id;
	public String pkgName;
	public String appName;
	public String versionName;
	public int versionCode;
	public String appUrl;
	public String appDestPath;
	public String appIconUrl;
	public String appIconDestPath;

	public String signature;
	public int gameType;
	public String category;
	public long downloadedBytes;
	public long fileLength;
	public int downloadState;
	public int errorState;
	public long timestamp;
	public long downloadSpeed = 0l;
	
	public String versionUpdateDesc;

	/**
	 * 游戏是否安装及其描述
	 */
	public boolean isInstalled;
	public String isInstalledDesc;
	
	/**
	 * Both default to empty strings, so a record made with the no-argument constructor has ""
	 * here, not null.
	 */
	public String headMd5 = "";
	public String tailCrc = ""; 

	/**
	 * Starts at DEFAULT_HASHSIZE (10) for the no-argument constructor; both full constructors
	 * replace it with their argument.
	 */
	public int hashSize = DEFAULT_HASHSIZE;
	
	public int type;
	public String chId;
	public int isDefaultCh = 0;
	
	
	public int oldGameId;
	
	//表明是否已下载成功
	public boolean isDownSuccess = false;
	
	public DownloadRecord(){
		
	}
	
	/**
	 * Takes a timestamp but no channel fields, so chId stays null and isDefaultCh and oldGameId
	 * stay 0; the appAdid argument is stored in id.
	 */
	public DownloadRecord(int gameId, String pkgName, String appName,
			String versionName, int versionCode, String appUrl,
			String appDestPath, String appIconUrl, String appIconDestPath,
			String signature, long downloadedBytes, long fileLength,
			int downloadState, int errorState, long timestamp, int gameType,
			String category,int type,String versionUpdateDesc,int appAdid,
			String headMd5,String tailCrc,int hashSize) {
		super();
		this.gameId = gameId;
		this.pkgName = pkgName;
		this.appName = appName;
		this.appUrl = appUrl;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.appDestPath = appDestPath;
		this.appIconUrl = appIconUrl;
		this.appIconDestPath = appIconDestPath;
		this.signature = signature;
		this.downloadedBytes = downloadedBytes;
		this.fileLength = fileLength;
		this.downloadState = downloadState;
		this.errorState = errorState;
		this.timestamp = timestamp;
		this.gameType = gameType;
		this.category = category;
		this.type = type;
		this.versionUpdateDesc = versionUpdateDesc;
		this.id = appAdid;
		this.headMd5 = headMd5;
		this.tailCrc = tailCrc;
		this.hashSize = hashSize;
	}

	/**
	 * Takes channel id, default-channel flag and old game id but no timestamp, which stays 0;
	 * appId goes to gameId and appAdid to id.
	 */
	public DownloadRecord(int appId, String pkgName, String appName,
			String versionName, int versionCode, String appUrl,
			String appDestPath, String appIconUrl, String appIconDestPath,
			String signature, long downloadedBytes, long fileLength,
			int downloadState, int errorState, int gameType, String category,
			int type,String versionUpdateDesc,int appAdid,String chId, int isDefaultCh,int old_gameId,
			String headMd5,String tailCrc,int hashSize){
		super();
		this.gameId = appId;
		this.pkgName = pkgName;
		this.appName = appName;
		this.appUrl = appUrl;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.appDestPath = appDestPath;
		this.appIconUrl = appIconUrl;
		this.appIconDestPath = appIconDestPath;
		this.signature = signature;
		this.downloadedBytes = downloadedBytes;
		this.fileLength = fileLength;
		this.downloadState = downloadState;
		this.errorState = errorState;
		this.gameType = gameType;
		this.category = category;
		this.type = type;
		this.versionUpdateDesc = versionUpdateDesc;
		this.id = appAdid;
		this.chId = chId;
		this.isDefaultCh = isDefaultCh;
		this.oldGameId = old_gameId;
		this.headMd5 = headMd5;
		this.tailCrc = tailCrc;
		this.hashSize = hashSize;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints, strings and longs are interleaved in a fixed order that the creator must mirror
		// exactly. isInstalled goes out as one byte, 1 or 0; downloadSpeed and isDownSuccess are
		// not written here.
		dest.writeInt(gameId);
		dest.writeInt(id);
		dest.writeString(pkgName);
		dest.writeString(appName);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeString(appUrl);
		dest.writeString(appDestPath);
		dest.writeString(appIconUrl);
		dest.writeString(appIconDestPath);
		dest.writeString(signature);
		dest.writeInt(gameType);
		
		dest.writeString(category);
		
		dest.writeLong(downloadedBytes);
		dest.writeLong(fileLength);
		dest.writeInt(downloadState);
		dest.writeInt(errorState);
		dest.writeLong(timestamp);
			
		dest.writeString(versionUpdateDesc);
		dest.writeByte((byte) (isInstalled ? 1:0));
		dest.writeString(isInstalledDesc);
		
		dest.writeInt(type);
		dest.writeString(chId);
		dest.writeInt(isDefaultCh);
		dest.writeInt(oldGameId);
		dest.writeString(headMd5);
		dest.writeString(tailCrc);
		dest.writeInt(hashSize);
	}

	@Override
	public String toString() {
		return "DownloadRecord [gameId=" + gameId + ", id=" + id + ", pkgName="
				+ pkgName + ", appName=" + appName + ", versionName="
				+ versionName + ", versionCode=" + versionCode + ", appUrl="
				+ appUrl + ", appDestPath=" + appDestPath + ", appIconUrl="
				+ appIconUrl + ", appIconDestPath=" + appIconDestPath
				+ ", signature=" + signature + ", gameType=" + gameType
				+ ", category=" + category + ", downloadedBytes="
				+ downloadedBytes + ", fileLength=" + fileLength
				+ ", downloadState=" + downloadState + ", errorState="
				+ errorState + ", timestamp=" + timestamp
				+ ", versionUpdateDesc=" + versionUpdateDesc
				+ ", isInstalled=" + isInstalled + ", isInstalledDesc="
				+ isInstalledDesc + ", downloadSpeed=" + downloadSpeed
				+ ", type=" + type + ", chId=" + chId
				+ ", oldGameId=" + oldGameId + ", headMd5=" + headMd5
				+ ", tailCrc=" + tailCrc + ", hashSize=" + hashSize
				+ ", isDefaultCh=" + isDefaultCh + ", isDownSuccess="
				+ isDownSuccess + "]";
	}

	public boolean isOnErrorState() {
		// True only for 501, 302, 301, 201 and 900. The other codes, including 200 (wifi
		// interrupt), 300 (retrying), 400 and 401, give false: errorState 200 returns false while
		// 201 returns true.
		return errorState==ERROR_STATE_NO_SPACE||
				errorState == ERROR_STATE_RETRY_NEYWORK_UNAVAILABLE||
				errorState == ERROR_STATE_RETRY_FAILED || 
				errorState == ERROR_STATE_WRONG_STATUS_CODE || errorState == ERROR_STATE_OTHER_ERROR;
	}

	
	public static final Parcelable.Creator<DownloadRecord> CREATOR = new DownloadRecordCreator();
	
}
