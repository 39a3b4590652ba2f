/*
 * Result of a follow request for one game, holding the game id and an integer success flag, built
 * from JSON or a Parcel.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.FollowResultCreator;

public class FollowResult implements Parcelable {

	public static final Parcelable.Creator<FollowResult> CREATOR = new FollowResultCreator();
	
	public int gameId;
	public int isSuccess;

	public FollowResult(Parcel in, FollowResultCreator creator) {
		this(in);
	}

	private FollowResult(Parcel in) {
		gameId = in.readInt();
		isSuccess = in.readInt();
	}

	public FollowResult() {

	}
	
	public static FollowResult parse(JSONObject jobj) {
		FollowResult aFollowResult = new FollowResult();
		// optInt returns 0 for a missing or non-numeric key, so an absent gameId or isSuccess
		// reads as 0.
		aFollowResult.gameId = jobj.optInt("gameId");
		aFollowResult.isSuccess = jobj.optInt("isSuccess");
		
		return aFollowResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gameId);
		dest.writeInt(isSuccess);
	}

}
