/*
 * Parcelable.Creator for ForumInfo. createFromParcel and newArray forward to typed helpers, and
 * reading is left to the ForumInfo(Parcel) constructor, so the field order is defined there.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.ForumInfo;

public final class ForumInfoCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readForumInfo(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newForumInfoArray(size);
    }

    public ForumInfo readForumInfo(Parcel source) {
        return new ForumInfo(source);
    }

    public ForumInfo[] newForumInfoArray(int size) {
        return new ForumInfo[size];
    }
}
