/*
 * Parcelable creator for ArmyGroupGamePickDelegate: createFromParcel forwards to parseParcel,
 * which calls the two-argument parcel constructor with null, and newArray forwards to newArrayOf.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.armygroup.model.ArmyGroupGamePickDelegate;

/**
 * Declared with the raw Creator type; the methods still return the concrete delegate types.
 */
public final class ArmyGroupGamePickDelegateCreator implements Parcelable.Creator
{
  public ArmyGroupGamePickDelegateCreator()
  {
  }
  public ArmyGroupGamePickDelegate createFromParcel(Parcel parcel)
  {
  return parseParcel(parcel);
  }

  public ArmyGroupGamePickDelegate parseParcel(Parcel in) {
    return new ArmyGroupGamePickDelegate(in, null);
  }

  public ArmyGroupGamePickDelegate[] newArray(int size)
  {
  return newArrayOf(size);
  }

  public ArmyGroupGamePickDelegate[] newArrayOf(int size) {
    return new ArmyGroupGamePickDelegate[size];
  }
}
