package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.NewGamePkgInfoCreator;

/**
 * A newer package of an installed game: its version, description, size and the game record it
 * came from.
 */
public class NewGamePkgInfo implements Parcelable {

    public static final Parcelable.Creator<NewGamePkgInfo> CREATOR = new NewGamePkgInfoCreator();

    public String pkgName;
    public String versionName;
    public String description;
    public long fileLength;
    public int gameId;
    public JSONObject newGameJson = new JSONObject();

    @Override
    public int describeContents() {
        return 0;
    }

    /** In the order NewGamePkgInfoCreator reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeLong(fileLength);
        dest.writeInt(gameId);
        dest.writeString(newGameJson.toString());
    }
}
