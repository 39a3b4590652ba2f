package app.velritia.cn.model.parcel.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CombineRequestFactory;

import org.json.JSONObject;

public class CheckInCombineInfo implements Parcelable {

    public static final Parcelable.Creator<CheckInCombineInfo> CREATOR = new Parcelable.Creator<CheckInCombineInfo>() {
        @Override
        public CheckInCombineInfo createFromParcel(Parcel in) {
            return new CheckInCombineInfo(in);
        }

        @Override
        public CheckInCombineInfo[] newArray(int size) {
            return new CheckInCombineInfo[size];
        }
    };

    public UserCheckInfo checkInInfo;
    public UserCoinInfo coinInfo;

    public CheckInCombineInfo() {
    }

    public CheckInCombineInfo(Parcel in) {
        checkInInfo = in.readParcelable(UserCheckInfo.class.getClassLoader());
        coinInfo = in.readParcelable(UserCoinInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(checkInInfo, flags);
        out.writeParcelable(coinInfo, flags);
    }

    public static CheckInCombineInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CheckInCombineInfo info = new CheckInCombineInfo();
        info.checkInInfo = UserCheckInfo.parse(UserCenterInfo.dataOf(json, CombineRequestFactory.ApiMethod.CHECK_IN));
        info.coinInfo = UserCoinInfo.parse(UserCenterInfo.dataOf(json, CombineRequestFactory.ApiMethod.GET_USER_COIN_INFO));
        return info;
    }
}
