/*
 * Holds a category's group tag, mark and name, built from JSON with parse or from a Parcel, and
 * ordered by the hash of groupTag.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.CategoryInfoCreator;

/**
 * 
 * 分类号
 * 
 */
public class CategoryInfo implements Parcelable, Comparable<CategoryInfo> {

	public static final Parcelable.Creator<CategoryInfo> CREATOR = new CategoryInfoCreator();
	
	public String groupTag;
	public String mark;
	public String name;
	
	public CategoryInfo(Parcel in, CategoryInfoCreator creator) {
		// Delegates to the private Parcel constructor, which reads the three strings in the order
		// writeToParcel writes them.
		this(in);
	}

	private CategoryInfo(Parcel in) {
		groupTag = in.readString();
		mark = in.readString();
		name = in.readString();
	}

	public CategoryInfo(String groupTag, String mark, String name) {
		this.groupTag = groupTag;
		this.mark = mark;
		this.name = name;
	}
	
	public CategoryInfo() {
		
	}
	
	public static CategoryInfo parse(JSONObject jobj) {
		CategoryInfo categoryInfo = new CategoryInfo();
		// optString yields an empty string for a missing key, so absent fields become "" rather
		// than null.
		categoryInfo.groupTag = jobj.optString("groupTag");
		categoryInfo.mark = jobj.optString("mark");
		categoryInfo.name = jobj.optString("name");
		
		return categoryInfo;
	}
	
	@Override
	public String toString() {
		return "groupTag=" + groupTag + ",mark=" + mark + ",name=" + name;
	}
	
	@Override
	public int compareTo(CategoryInfo another) {
		// Orders by groupTag.hashCode(), not alphabetically. A null groupTag on either side throws
		// NullPointerException, and two different tags with equal hashes compare as 0.
		int hash_one = groupTag.hashCode();    
        int hash_two = another.groupTag.hashCode();    
        
        if(hash_one>hash_two) {
        	return 1;
        } else if(hash_one<hash_two){
        	return -1;
        } else {
        	return 0;
        }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupTag);
		dest.writeString(mark);
		dest.writeString(name);
	}

}
