/*
 * A Parcelable.Creator for FragmentArgs. Reading builds the object through the FragmentArgs
 * constructor from the Parcel with a null second argument. The untyped Creator methods delegate to
 * the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.account.common.FragmentArgs;

public final class FragmentArgsCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createArgs(source);
  }

  public FragmentArgs createArgs(Parcel source) {
    return new FragmentArgs(source, null);
  }

  @Override
  public Object[] newArray(int size) {
    return newArgsArray(size);
  }

  public FragmentArgs[] newArgsArray(int size) {
    // Elements start out null; the caller fills the array.
    return new FragmentArgs[size];
  }
}
