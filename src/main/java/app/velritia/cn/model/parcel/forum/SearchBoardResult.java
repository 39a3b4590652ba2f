package app.velritia.cn.model.parcel.forum;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SearchBoardResultCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBoardResult implements Parcelable {

    public static final Parcelable.Creator<SearchBoardResult> CREATOR = new SearchBoardResultCreator();

    public int fid;
    public int gameId;
    public String name;
    public String imageUrl;
    public int favtimes;
    public int threads;

    public SearchBoardResult() {
    }

    public SearchBoardResult(Parcel in, Object unused) {
        fid = in.readInt();
        gameId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        favtimes = in.readInt();
        threads = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(fid);
        out.writeInt(gameId);
        out.writeString(name);
        out.writeString(imageUrl);
        out.writeInt(favtimes);
        out.writeInt(threads);
    }

    public static SearchBoardResult parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SearchBoardResult info = new SearchBoardResult();
        info.fid = json.optInt("fid");
        info.gameId = json.optInt("gameId");
        info.name = json.optString("name");
        info.imageUrl = json.optString("imageUrl");
        info.favtimes = json.optInt("favtimes");
        info.threads = json.optInt("threads");
        return info;
    }

    public static ArrayList<SearchBoardResult> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<SearchBoardResult> list = new ArrayList<SearchBoardResult>();
        for (int i = 0; i < array.length(); i++) {
            SearchBoardResult item = parse(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
