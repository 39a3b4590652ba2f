package app.velritia.cn.model.parcel.search;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suggestions for a typed search word: the words (each naming a game) and the first game in
 * full when the server sent one.
 */
public class SearchAutoCompleteData implements Parcelable {

    public static final Parcelable.Creator<SearchAutoCompleteData> CREATOR = new Parcelable.Creator<SearchAutoCompleteData>() {
        @Override
        public SearchAutoCompleteData createFromParcel(Parcel in) {
            SearchAutoCompleteData data = new SearchAutoCompleteData();
            data.firstGame = in.readParcelable(Game.class.getClassLoader());
            data.words = in.readArrayList(AutoCompleteWord.class.getClassLoader());
            return data;
        }

        @Override
        public SearchAutoCompleteData[] newArray(int size) {
            return new SearchAutoCompleteData[size];
        }
    };

    public Game firstGame;
    public ArrayList<AutoCompleteWord> words = new ArrayList<AutoCompleteWord>();

    public static SearchAutoCompleteData parse(JSONArray list) {
        SearchAutoCompleteData data = new SearchAutoCompleteData();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (data.firstGame == null && item.has("base")) {
                data.firstGame = Game.parse(item);
            }
            data.words.add(AutoCompleteWord.parse(item));
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(firstGame, flags);
        dest.writeList(words);
    }
}
