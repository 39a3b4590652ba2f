/*
 * Parcelable.Creator for ForumMsgListObj. Reading is delegated to the ForumMsgListObj(Parcel)
 * constructor, and a typed array helper backs newArray, whose elements stay null until the
 * framework fills them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.ForumMsgListObj;

public final class ForumMsgListObjCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readForumMsgListObj(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newForumMsgListObjArray(size);
    }

    public ForumMsgListObj readForumMsgListObj(Parcel source) {
        return new ForumMsgListObj(source);
    }

    public ForumMsgListObj[] newForumMsgListObjArray(int size) {
        return new ForumMsgListObj[size];
    }
}
