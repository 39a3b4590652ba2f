/*
 * Stores one game's floating-window settings: the raw config JSON in gameConfigData, validity and
 * expiry times, last position and dismiss time, plus three spare text fields. getMenuString parses
 * that stored JSON on each call to list the menu names, and writeToParcel and the private
 * constructor exchange the fields in one shared order.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowMenu;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FloatWindowConfigCreator;
import unnamed.Logger;

public class FloatWindowConfig implements Parcelable {

	public static final Parcelable.Creator<FloatWindowConfig> CREATOR = new FloatWindowConfigCreator();
	
	public String key;
	// 游戏id
	public int      gameId;
	public String   pkgName;
	// 游戏配置
	public String   gameConfigData;
	// 数据有效时间
	public long     dataEffectiveTime;
	// 数据过期时间
	public long     dataExpireTime;
	// 最后的上次位置
	public String   lastPosition;
	// 最后消失时间
	public long     lastDismissTime;
	// 是否包含悬浮菜单
	public boolean  haveMenu = false;
	// 扩展字段 1
	public String   ext1;
	// 扩展字段 2
	public String   ext2;
	// 扩展字段 3
	public String   ext3;
	

	public FloatWindowConfig(Parcel in, FloatWindowConfigCreator creator) {
		this(in);
	}

	private FloatWindowConfig(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them. haveMenu is neither read
		// nor written, so it is false on an instance built here.
		key = in.readString();
		gameId = in.readInt();
		pkgName = in.readString();
		gameConfigData = in.readString();
		dataEffectiveTime = in.readLong();
		dataExpireTime = in.readLong();
		lastPosition = in.readString();
		lastDismissTime = in.readLong();
		ext1 = in.readString();
		ext2 = in.readString();
		ext3 = in.readString();
	}

	public FloatWindowConfig() {
		
	}

	public FloatWindowConfig(String key,
	        final int      gameId, 
	        final String   pkgName, 
	        final String   gameConfigData, 
	        final long     dataEffectiveTime,
	        final long     dataExpireTime, 
	        final String   lastPosition,
	        final long     lastDismissTime
			) {

		// Shorter form that fills ext1, ext2 and ext3 with empty strings instead of leaving them
		// null.
		this(key, gameId, pkgName,  gameConfigData,  dataEffectiveTime, dataExpireTime, lastPosition, lastDismissTime, "", "", "");
	}
	
	public FloatWindowConfig(String key,
	        final int      gameId, 
	        final String   pkgName, 
	        final String   gameConfigData, 
	        final long     dataEffectiveTime,
	        final long     dataExpireTime, 
	        final String   lastPosition,
	        final long     lastDismissTime,
	        final String   ext1,
	        final String   ext2,
	        final String   ext3) {
		
	    this.key = key;
		this.gameId = gameId;
		this.pkgName = pkgName;
		this.gameConfigData = gameConfigData;
		this.dataEffectiveTime = dataEffectiveTime;
		this.dataExpireTime = dataExpireTime;
		this.lastPosition = lastPosition;
		this.lastDismissTime = lastDismissTime;
		this.ext1 = ext1;
		this.ext2 = ext2;
		this.ext3 = ext3;
	}
	
	public String getMenuString() {
	    // Returns "" when gameConfigData is null or empty, or when it fails to parse (the
	    // exception is logged before the loop runs). Otherwise the menu names are joined with "、":
	    // names "A" and "B" build "A、B、", then the trailing separator is cut to give "A、B".
	    String menuString = "";
	    if(!TextUtils.isEmpty(this.gameConfigData)) {
	        try {
	            final FloatWindowInfo fwi = FloatWindowInfo.parse(new JSONObject(this.gameConfigData));
	            if(null != fwi) {
	                for(final FloatWindowMenu menu : fwi.configList) {
	                    menuString += menu.name + "、";
	                }
	                // The check covers the no-menu case: with an empty configList nothing was
	                // appended and there is nothing to trim.
	                if(menuString.endsWith("、")) {
	                    menuString = menuString.substring(0, menuString.length()-1);
	                }
	            }
	        } catch (final JSONException e) {
	            Logger.log(e);
	        }
	    }
	    return menuString;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeInt(gameId);
		dest.writeString(pkgName);
		dest.writeString(gameConfigData);
		dest.writeLong(dataEffectiveTime);
		dest.writeLong(dataExpireTime);
		dest.writeString(lastPosition);
		dest.writeLong(lastDismissTime);
		dest.writeString(ext1);
		dest.writeString(ext2);
		dest.writeString(ext3);
	}
	
}
