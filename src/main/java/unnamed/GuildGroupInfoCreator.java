/*
 * Rebuilds GuildGroupInfo objects from a Parcel, such as the entries of a parcelable list;
 * createFromParcel forwards to parseParcel and newArray to newArrayOf.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;

public final class GuildGroupInfoCreator implements Parcelable.Creator<GuildGroupInfo>
{
  public GuildGroupInfoCreator()
  {
  }
  public GuildGroupInfo createFromParcel(Parcel parcel)
  {
  return parseParcel(parcel);
  }

  public GuildGroupInfo parseParcel(Parcel in) {
    // Passes null as the constructor's second argument.
    return new GuildGroupInfo(in, null);
  }

  public GuildGroupInfo[] newArray(int size)
  {
  return newArrayOf(size);
  }

  public GuildGroupInfo[] newArrayOf(int size) {
    return new GuildGroupInfo[size];
  }
}
