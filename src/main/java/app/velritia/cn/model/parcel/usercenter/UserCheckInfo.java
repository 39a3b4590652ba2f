package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserCheckInfo implements Parcelable {

    public static final Parcelable.Creator<UserCheckInfo> CREATOR = new Parcelable.Creator<UserCheckInfo>() {
        @Override
        public UserCheckInfo createFromParcel(Parcel in) {
            return new UserCheckInfo(in);
        }

        @Override
        public UserCheckInfo[] newArray(int size) {
            return new UserCheckInfo[size];
        }
    };

    public boolean checkIn;
    public int checkInDays;
    public int rewardCoin;
    public int nextRewardCoin;

    public UserCheckInfo() {
    }

    public UserCheckInfo(Parcel in) {
        checkIn = in.readByte() != 0;
        checkInDays = in.readInt();
        rewardCoin = in.readInt();
        nextRewardCoin = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (checkIn ? 1 : 0));
        out.writeInt(checkInDays);
        out.writeInt(rewardCoin);
        out.writeInt(nextRewardCoin);
    }

    public static UserCheckInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserCheckInfo info = new UserCheckInfo();
        info.checkIn = json.optBoolean("checkIn");
        info.checkInDays = json.optInt("checkInDays");
        info.rewardCoin = json.optInt("rewardCoin");
        info.nextRewardCoin = json.optInt("nextRewardCoin");
        return info;
    }
}
