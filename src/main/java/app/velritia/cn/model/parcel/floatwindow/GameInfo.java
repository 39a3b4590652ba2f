package app.velritia.cn.model.parcel.floatwindow;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GameInfoCreator;

/**
 * An installed game whose float-window config is asked of the server.
 */
public class GameInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new GameInfoCreator();

    public int gameId;
    public String pkgName;

    public GameInfo() {
    }

    public GameInfo(Parcel source) {
        gameId = source.readInt();
        pkgName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(pkgName);
    }
}
