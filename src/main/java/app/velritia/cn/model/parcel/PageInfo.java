/*
 * Holds paging counters read from a JSON object and carries them between components as a
 * Parcelable.
 */
package app.velritia.cn.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.PageInfoCreator;

public class PageInfo implements Parcelable {

	public static final Parcelable.Creator<PageInfo> CREATOR = new PageInfoCreator();
	public static final int FIRST_PAGE = 1;
	
	public int size;
	public int currPage;
	public int totalPage;
    public int total;
    public int pageCount;
	public int nextPage;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes six ints in a fixed order; whatever reads this parcel must take them in the same
		// order.
		out.writeInt(size);
		out.writeInt(currPage);
		out.writeInt(totalPage);
		out.writeInt(total);
		out.writeInt(pageCount);
		out.writeInt(nextPage);
	}

	/**
	 * Returns null for null input; a missing key leaves its field at 0 through optInt, so
	 * {"currPage":2} gives currPage 2 and 0 for every other field.
	 */
	public static PageInfo parse(JSONObject json) {
	    PageInfo info = null;
	    if(json != null) {
	        info = new PageInfo();
	        info.size  = json.optInt("size");
	        info.currPage  = json.optInt("currPage");
	        info.totalPage  = json.optInt("totalPage");
	        info.total  = json.optInt("total");
	        info.pageCount  = json.optInt("pageCount");
	        info.nextPage  = json.optInt("nextPage");
	    }
	    return info;
	}
}
