package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.AnimationsToastInfo;

public final class AnimationsToastInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  /**
   * Reads two strings then three ints; the writer must use the same order, since a Parcel holds
   * values by position only.
   */
  public final AnimationsToastInfo readFromParcel(Parcel source) {
    AnimationsToastInfo localAnimationsToastInfo = new AnimationsToastInfo();
    localAnimationsToastInfo.title = source.readString();
    localAnimationsToastInfo.content = source.readString();
    localAnimationsToastInfo.duration = source.readInt();
    localAnimationsToastInfo.iconDrawableId = source.readInt();
    localAnimationsToastInfo.layoutId = source.readInt();
    return localAnimationsToastInfo;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final AnimationsToastInfo[] createArray(int size) {
    AnimationsToastInfo[] localAnimationsToastInfoArray = new AnimationsToastInfo[size];
    return localAnimationsToastInfoArray;
  }
}
