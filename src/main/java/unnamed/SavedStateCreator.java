/*
 * Rebuilds ViewPanel.SavedState objects from a Parcel for the raw Parcelable.Creator interface,
 * handing off to typed helpers so that createFromParcel and newArray return SavedState instances
 * and arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.main.common.ViewPanel;

public final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readSavedState(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newSavedStateArray(size);
	}

	public ViewPanel.SavedState readSavedState(Parcel in) {
		return new ViewPanel.SavedState(in);
	}

	public ViewPanel.SavedState[] newSavedStateArray(int size) {
		return new ViewPanel.SavedState[size];
	}
}
