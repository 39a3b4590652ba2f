package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.AnimationsToastInfo;

public final class AnimationsToastInfoCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  /**
   * Reads two strings then five ints (the last is showAfterUserGuide as 1 or 0); the writer must
   * use the same order, since a Parcel holds values by position only.
   */
  public final AnimationsToastInfo readFromParcel(Parcel source) {
    AnimationsToastInfo animationsToastInfo = new AnimationsToastInfo();
    animationsToastInfo.title = source.readString();
    animationsToastInfo.content = source.readString();
    animationsToastInfo.duration = source.readInt();
    animationsToastInfo.iconDrawableId = source.readInt();
    animationsToastInfo.layoutId = source.readInt();
    animationsToastInfo.position = source.readInt();
    animationsToastInfo.showAfterUserGuide = source.readInt() != 0;
    return animationsToastInfo;
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public final AnimationsToastInfo[] createArray(int size) {
    return new AnimationsToastInfo[size];
  }
}
