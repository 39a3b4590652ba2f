/*
 * Holds one script's description as public fields, plus groups of int status codes, and moves it
 * across a Parcel. writeToParcel and readFromParcel form one wire format: the same fields, the
 * same types and the same order, with the nested ManifestInfo last. ScriptEntry.CREATOR hands a
 * Parcel to ScriptEntryCreator, which calls the Parcel constructor, which delegates to
 * readFromParcel.
 */
package com.rallano.octopus.api.pub.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The constant groups reuse the same small numbers (STATE_* for the state field, SCRIPT_STATE_*
 * for stop reasons, ENGINE_START_* and INIT_* for start and init results), so a code only means
 * something together with its group.
 */
public class ScriptEntry implements Parcelable{
	
	/** 脚本位置未配置 */
	public static final int STATE_DISABLE = 0;
	
	/** 脚本位置已配置 */
	public static final int STATE_ENABLED  = 1;
	
	/** 脚本sdk版本不匹配 */
	public static final int STATE_SDK_VERSION_NOT_MATCH  = 2;
	
	/** 脚本无法在当前屏幕运行*/
	public static final int STATE_SCREEN_NOT_MATCH  = 3;
	
	/** 脚本版本号不匹配 */
	public static final int STATE_VERSION_CODE_NOT_MATCH  = 4;
	
	/** 脚本参数不正确 */
	public static final int STATE_INVALID_PARAM = 5;

	/** 	正常停止*/
	public static final int SCRIPT_STATE_NORMAL_STOP = 0;
	
	/** 	点击按钮停止*/
	public static final int SCRIPT_STATE_BUTTON_STOP = 1;
	
	/** 	强制停止*/
	public static final int SCRIPT_STATE_FORCE_STOP = 2;
	
	/** 	脚本启动的页面错误无法关闭*/
	public static final int SCRIPT_STATE_STOP_IN_WRONG_START_SCREEN = 3;
	
	/**<p>启动成功</p>*/
	public static final int  ENGINE_START_SUCCESS = 0;
	
	/**<p>用户拒绝root</p>*/
	public static final int  ENGINE_START_REJECT_ROOT = 3;
	
	/**<p>服务异常，取不到用户的root状态时返回这个错误码</p>*/
	public static final int  ENGINE_START_SERVICE_ERROR = 2;
	
	/**<p>用户手机未取得root权限</p>*/
	public static final int  ENGINE_START_NO_ROOT = 1;
	
	/**<p>脚本初始化成功</p>*/
	public static final int INIT_SUCCESS = 0;
	
	/**<p>脚本初始化失败</p>*/
	public static final int INIT_FAILED = 1;


	/**<p>脚本Id</p>*/
	public int scriptId;
    
    /**<p>脚本名称</p>*/
    public String scriptName;
    
    /**<p>脚本下载到本地后所在的文件目录</p>*/
    public String scriptDir;
    
    /**<p>脚本所属游戏的名称</p>*/
    public String appName;
    
    /**<p>游戏的包名</p>*/
    public String pkgName;
    
    /**<p>脚本所运行的游戏屏幕</p>*/
    public String screen;
 
    /**<p>脚本适用的游戏的版本</p>*/
    public String appVersion;
    
    /**<p>脚本的版本号</p>*/
    public int scriptVersion;
    
    /**<p>下载脚本的地址</p>*/
    public String scriptUrl;
    
    /**<p>该脚本所使用的SDK版本号</p>*/
    public String sdkVersion;
    
    /**<p>任务下发的时间</p>*/
    public long createTime;
    
    /**<p>用户修改任务配置的时间</p>*/
    public long modifyTime;
    
    /**<p>任务配置选项，0为禁用本脚本， 1为启用本脚本，2为SDK版本不匹配</p>*/
    public int state;
    
	/***
	 * <p>脚本的清单信息</p>
	 */
	public ManifestInfo manifest;
    
    /**
     * The argument order (appName and pkgName before scriptName) differs from the parcel order, so
     * positional callers must follow this signature rather than writeToParcel.
     */
    public ScriptEntry(int scriptId, String appName, String pkgName, String scriptName,
			String scriptDir, String screen, String appVersion,
			int scriptVersion, String scriptUrl, String sdkVersion,
			long createTime, long modifyTime, int state, ManifestInfo manifest) {
		super();
		this.scriptId = scriptId;
		this.appName = appName;
		this.pkgName = pkgName;
		this.scriptName = scriptName;
		this.scriptDir = scriptDir;
		this.screen = screen;
		this.appVersion = appVersion;
		this.scriptVersion = scriptVersion;
		this.scriptUrl = scriptUrl;
		this.sdkVersion = sdkVersion;
		this.createTime = createTime;
		this.modifyTime = modifyTime;
		this.state = state;
		this.manifest  = manifest;
	}
	
	/**
	 * Leaves every field at 0 or null; fill it by direct assignment or by readFromParcel.
	 */
	public ScriptEntry() {
	}

	@Override
	public int describeContents() {
		// Zero declares no special contents, such as file descriptors, in the written data.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format; any field added, removed or reordered here must change
		// identically in readFromParcel, or every later field is read shifted.
		dest.writeInt(scriptId);
		dest.writeString(scriptName);
		dest.writeString(scriptDir);
		dest.writeString(appName);
		dest.writeString(pkgName);
		dest.writeString(screen);
		dest.writeString(appVersion);
		dest.writeInt(scriptVersion);
		dest.writeString(scriptUrl);
		dest.writeString(sdkVersion);
		dest.writeLong(createTime);
		dest.writeLong(modifyTime);
		dest.writeInt(state);
		// writeParcelable writes the object's class name ahead of its data and also accepts a null
		// manifest, which comes back as null.
		dest.writeParcelable(manifest, flags);
	}
	
	/**
	 * Android looks up a static field with exactly this name to unmarshal the type.
	 */
	public static final Parcelable.Creator<ScriptEntry> CREATOR = new ScriptEntryCreator();

	/**
	 * Used by ScriptEntryCreator; everything is read by readFromParcel.
	 */
	ScriptEntry(Parcel source) {
		readFromParcel(source);
	}
	
	/**
	 * Public, so an existing instance can be refilled in place; it must read exactly what
	 * writeToParcel wrote, in the same order.
	 */
	public void readFromParcel(Parcel source) {
		scriptId = source.readInt();
		scriptName = source.readString();
		scriptDir = source.readString();
		appName = source.readString();
		pkgName = source.readString();
		screen = source.readString();
		appVersion = source.readString();
		scriptVersion = source.readInt();
		scriptUrl = source.readString();
		sdkVersion = source.readString();
		createTime = source.readLong();
		modifyTime = source.readLong();
		state = source.readInt();
		// ManifestInfo's own class loader is passed so the class name stored by writeParcelable
		// can be resolved when the parcel is read.
		manifest = (ManifestInfo) source.readParcelable(ManifestInfo.class.getClassLoader());
    }


	
}
