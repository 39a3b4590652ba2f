package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserCoinInfo implements Parcelable {

    public static final Parcelable.Creator<UserCoinInfo> CREATOR = new Parcelable.Creator<UserCoinInfo>() {
        @Override
        public UserCoinInfo createFromParcel(Parcel in) {
            return new UserCoinInfo(in);
        }

        @Override
        public UserCoinInfo[] newArray(int size) {
            return new UserCoinInfo[size];
        }
    };

    public int coin;

    public UserCoinInfo() {
    }

    public UserCoinInfo(Parcel in) {
        coin = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(coin);
    }

    public static UserCoinInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserCoinInfo info = new UserCoinInfo();
        info.coin = json.optInt("coin");
        return info;
    }
}
