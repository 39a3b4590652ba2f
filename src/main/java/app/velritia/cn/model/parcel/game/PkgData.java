package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import unnamed.GamePkgDataCreator;

/**
 * One data package of a game: where to download it, its size and the hijack check values.
 */
public class PkgData implements Parcelable {

    public static final Parcelable.Creator<PkgData> CREATOR = new GamePkgDataCreator();

    public int pkgId;
    public String downloadUrl;
    public long bigFileSize;
    public String extractPath;
    public int hashSize;
    public String headMd5;
    public String tailCrc;

    public PkgData() {
    }

    public PkgData(Parcel in, Object unused) {
        pkgId = in.readInt();
        downloadUrl = in.readString();
        bigFileSize = in.readLong();
        extractPath = in.readString();
        hashSize = in.readInt();
        headMd5 = in.readString();
        tailCrc = in.readString();
    }

    public static PkgData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PkgData item = new PkgData();
        item.pkgId = json.optInt("pkgId");
        item.downloadUrl = json.optString("downloadUrl");
        item.bigFileSize = json.optLong("bigFileSize");
        item.extractPath = json.optString("extractPath");
        item.hashSize = json.optInt("hashSize", 10);
        item.headMd5 = json.optString("headMd5", "");
        item.tailCrc = json.optString("tailCrc", "");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pkgId);
        dest.writeString(downloadUrl);
        dest.writeLong(bigFileSize);
        dest.writeString(extractPath);
        dest.writeInt(hashSize);
        dest.writeString(headMd5);
        dest.writeString(tailCrc);
    }
}
