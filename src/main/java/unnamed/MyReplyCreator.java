/*
 * Parcelable.Creator for MyReply. It forwards both interface methods to typed helpers and leaves
 * the reading of fields to the MyReply(Parcel) constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.MyReply;

public final class MyReplyCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readMyReply(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newMyReplyArray(size);
    }

    public MyReply readMyReply(Parcel source) {
        return new MyReply(source);
    }

    public MyReply[] newMyReplyArray(int size) {
        return new MyReply[size];
    }
}
