package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.CategoryInfo;

public final class CategoryInfoCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return new CategoryInfo(source, this);
	}

	public Object[] newArray(int size) {
		return new CategoryInfo[size];
	}
}
