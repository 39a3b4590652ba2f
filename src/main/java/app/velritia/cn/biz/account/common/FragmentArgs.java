/*
 * A parcelable holder for three int arguments, which default to -1, and one string, which defaults
 * to empty. Its values cross a Parcel in one fixed order.
 */
package app.velritia.cn.biz.account.common;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FragmentArgsCreator;

public class FragmentArgs implements Parcelable {

	public static final Parcelable.Creator<FragmentArgs> CREATOR = new FragmentArgsCreator();

	public int arg1 = -1;
	public int arg2 = -1;
	public int arg3 = -1;
	public String data = "";

	public FragmentArgs(Parcel in, FragmentArgsCreator creator) {
		this(in);
	}

	public FragmentArgs() {
	}

	/**
	 * Reads the three ints and then the string, in exactly the order writeToParcel writes them. If
	 * either order changes and the other does not, values land in the wrong fields.
	 */
	private FragmentArgs(Parcel in) {
		arg1 = in.readInt();
		arg2 = in.readInt();
		arg3 = in.readInt();
		data = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(arg1);
		dest.writeInt(arg2);
		dest.writeInt(arg3);
		dest.writeString(data);
	}
}
