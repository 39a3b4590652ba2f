/*
 * Describes one sub-request of a combined request by name, alias, URI, parameters and page info,
 * and writes those five strings to a Parcel in the same order the private constructor reads them.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CombineRequestCreator;

/**
 * 
 * 合并操作设计 
 * 
 *
 */
public class CombineRequest implements Parcelable {

	public static final Parcelable.Creator<CombineRequest> CREATOR = new CombineRequestCreator();
	/**
	 * 请求名称
	 */
	public String requestName;
	/**
	 * 请求别名
	 */
	public String requestAlias;
	/**
	 * 请求地址
	 */
	public String requestURI;
	/**
	 * 请求参数
	 */
	public String requestParams;
	public String pageInfo;
	
	public CombineRequest(Parcel in, CombineRequestCreator creator) {
		this(in);
	}

	private CombineRequest(Parcel in) {
		requestName = in.readString();
		requestAlias = in.readString();
		requestURI = in.readString();
		requestParams = in.readString();
		pageInfo = in.readString();
	}

	public CombineRequest() {
		
	}
	
	/**
	 * 得到hash值
	 */
	@Override
	public int hashCode() {
		// Only non-empty fields enter the list, so null and "" count the same and positions shift:
		// name "a" with an empty alias hashes equal to an empty name with alias "a". With all five
		// empty the result is the empty-list hash, 1.
		List<String> list = new ArrayList<String>();
		if(!TextUtils.isEmpty(requestName)) {
			list.add(requestName);
		}
		if(!TextUtils.isEmpty(requestAlias)) {
			list.add(requestAlias);
		}
		if(!TextUtils.isEmpty(requestURI)) {
			list.add(requestURI);
		}
		if(!TextUtils.isEmpty(requestParams)) {
			list.add(requestParams);
		}
		if(!TextUtils.isEmpty(pageInfo)) {
			list.add(pageInfo);
		}
		
		return list.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(requestName);
		dest.writeString(requestAlias);
		dest.writeString(requestURI);
		dest.writeString(requestParams);
		dest.writeString(pageInfo);
	}
	
}
