/*
 * Rebuilds CommentParameter objects and typed arrays from a Parcel; both Creator methods delegate
 * to typed helpers, and each parcel read passes null as the constructor's second argument.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.biz.comment.CommentParameter;

public final class CommentParameterCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	public CommentParameter fromParcel(Parcel parcel) {
		return new CommentParameter(parcel, null);
	}

	@Override
	public Object[] newArray(int arraySize) {
		return newCommentArray(arraySize);
	}

	public CommentParameter[] newCommentArray(int arraySize) {
		return new CommentParameter[arraySize];
	}
}
