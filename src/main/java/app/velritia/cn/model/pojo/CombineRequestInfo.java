/*
 * Groups a list of CombineRequest items with a combine mode, parallel by default or serial, and
 * moves both through a Parcel with the list first and the mode second.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CombineRequestInfoCreator;

/**
 * 
 * 合并操作设计
 * 
 *
 */
public class CombineRequestInfo implements Parcelable {

	public static final String CONST_COMBINE_MODE = "combineMode";
	public static final String COMBINE_MODE_PARALLEL = "parallel";	//并行执行
	public static final String COMBINE_MODE_SERIAL = "serial";		//串行执行
	
	public ArrayList<CombineRequest> combineRequestInfos;
	public String combineMode = COMBINE_MODE_PARALLEL;
	
	public CombineRequestInfo(Parcel in, CombineRequestInfoCreator creator) {
		this(in);
	}

	private CombineRequestInfo(Parcel in) {
		//这里要注意开辟新的内存空间
		combineRequestInfos = new ArrayList<CombineRequest>();
		// readTypedList fills a list it is handed rather than returning one, so a non-null list
		// must exist first; each element is rebuilt through CombineRequest.CREATOR.
		in.readTypedList(combineRequestInfos, CombineRequest.CREATOR);
		combineMode = in.readString();
	}

	public CombineRequestInfo() {
	}
	
	/**
	 * 得到hash值
	 */
	@Override
	public int hashCode() {
		// A null list gives 0 whatever the mode. Otherwise the result is the hash of [combineMode,
		// list], which in turn folds in each CombineRequest's own hashCode.
		if(combineRequestInfos == null) {
			return 0;
		}
		List<Object> list = new ArrayList<Object>();
		list.add(combineMode);
		list.add(combineRequestInfos);
		
		return list.hashCode();
	}

	public static JSONObject getCombineModeObject(String combineMode) throws JSONException {
		// Wraps the mode in a one-key object, e.g. "serial" gives {"combineMode":"serial"}.
		JSONObject jobjCombineMode = new JSONObject();
		jobjCombineMode.put(CONST_COMBINE_MODE, combineMode);
		
		return jobjCombineMode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(combineRequestInfos);
		dest.writeString(combineMode);
	}
	
	public static final Parcelable.Creator<CombineRequestInfo> CREATOR = new CombineRequestInfoCreator();
	
}
