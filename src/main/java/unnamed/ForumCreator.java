/*
 * Parcelable.Creator that rebuilds Forum objects by passing the Parcel to the Forum(Parcel)
 * constructor, and allocates typed Forum arrays for the framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Forum;

public final class ForumCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readForum(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newForumArray(size);
    }

    public Forum readForum(Parcel source) {
        return new Forum(source);
    }

    public Forum[] newForumArray(int size) {
        return new Forum[size];
    }
}
