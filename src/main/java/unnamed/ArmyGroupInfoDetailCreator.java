/*
 * Rebuilds ArmyGroupInfoDetail from a Parcel for Bundle reads such as the groupInfo entry;
 * createFromParcel and newArray just forward to parseParcel and newArrayOf.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.armygroup.model.ArmyGroupInfoDetail;

public final class ArmyGroupInfoDetailCreator implements Parcelable.Creator<ArmyGroupInfoDetail> {
    public ArmyGroupInfoDetailCreator() {
    }

    public ArmyGroupInfoDetail createFromParcel(Parcel parcel) {
        return parseParcel(parcel);
    }

    public ArmyGroupInfoDetail[] newArray(int size) {
        return newArrayOf(size);
    }

    public ArmyGroupInfoDetail parseParcel(Parcel in) {
        // Passes null as the constructor's second argument.
        return new ArmyGroupInfoDetail(in, null);
    }

    public ArmyGroupInfoDetail[] newArrayOf(int size) {
        return new ArmyGroupInfoDetail[size];
    }
}
