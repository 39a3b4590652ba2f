package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import unnamed.AnimationsToastInfoCreator;

/**
 * A toast to show: title, text, how long, icon and layout.
 */
public class AnimationsToastInfo implements Parcelable {

	public static final Parcelable.Creator CREATOR = new AnimationsToastInfoCreator();

	public String title;
	public String content;
	public int duration;
	public int iconDrawableId;
	public int layoutId;
	public int position = Gravity.CENTER;
	public boolean showAfterUserGuide;

	public AnimationsToastInfo() {
	}

	public AnimationsToastInfo(String title, String content, int duration, int iconDrawableId, int layoutId) {
		this.title = title;
		this.content = content;
		this.duration = duration;
		this.iconDrawableId = iconDrawableId;
		this.layoutId = layoutId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(duration);
		dest.writeInt(iconDrawableId);
		dest.writeInt(layoutId);
		dest.writeInt(position);
		dest.writeInt(showAfterUserGuide ? 1 : 0);
	}
}
