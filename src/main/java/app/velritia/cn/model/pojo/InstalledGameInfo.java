package app.velritia.cn.model.pojo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import unnamed.InstalledGameInfoCreator;
import unnamed.JsonUtils;

public class InstalledGameInfo implements Parcelable {

	public static final Parcelable.Creator<InstalledGameInfo> CREATOR = new InstalledGameInfoCreator();

	public NewGamePkgInfo newGamePkgInfo;
	public int gameId;
	public String gameName;
	public String channelId;
	public String packageName;
	public String sourceDir;
	public String publicSourceDir;
	public long firstInstallTime;
	public long lastUpdateTime;
	public int versionCode;
	public String versionName;
	public int flags;

	public InstalledGameInfo() {
	}

	public InstalledGameInfo(PackageInfo info, boolean loadChannel) {
		load(info);
		if (loadChannel) {
			loadCh();
		}
	}

	/**
	 * Takes the package's current name, version, times, paths and flags.
	 */
	public void load(PackageInfo info) {
		this.packageName = info.packageName;
		this.firstInstallTime = info.firstInstallTime;
		this.lastUpdateTime = info.lastUpdateTime;
		this.versionCode = info.versionCode;
		this.versionName = info.versionName;
		ApplicationInfo appInfo = info.applicationInfo;
		if (appInfo != null) {
			this.sourceDir = appInfo.sourceDir;
			this.publicSourceDir = appInfo.publicSourceDir;
			this.flags = appInfo.flags;
		}
	}

	public void loadCh() {
		if (this.sourceDir != null) {
			this.channelId = JsonUtils.readChannelFromApk(new File(this.sourceDir));
		}
	}

	public String loadLabel(PackageManager pm, String pkgName) {
		String name = pkgName != null ? pkgName : this.packageName;
		try {
			return pm.getApplicationInfo(name, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return name;
		}
	}

	public Drawable loadIcon(PackageManager pm) {
		try {
			return pm.getApplicationIcon(this.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return pm.getDefaultActivityIcon();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as InstalledGameInfoCreator reads.
		dest.writeParcelable(this.newGamePkgInfo, flags);
		dest.writeInt(this.gameId);
		dest.writeString(this.gameName);
		dest.writeString(this.channelId);
		dest.writeString(this.packageName);
		dest.writeString(this.sourceDir);
		dest.writeString(this.publicSourceDir);
		dest.writeLong(this.firstInstallTime);
		dest.writeLong(this.lastUpdateTime);
		dest.writeInt(this.versionCode);
		dest.writeString(this.versionName);
		dest.writeInt(this.flags);
	}
}
