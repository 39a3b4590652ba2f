/*
 * Parcelable.Creator for MyFavoriteThread. createFromParcel passes the Parcel to the
 * MyFavoriteThread(Parcel) constructor, which owns the field order, and newArray returns a typed
 * array of the requested size with null slots.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.MyFavoriteThread;

public final class MyFavoriteThreadCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readMyFavoriteThread(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newMyFavoriteThreadArray(size);
    }

    public MyFavoriteThread readMyFavoriteThread(Parcel source) {
        return new MyFavoriteThread(source);
    }

    public MyFavoriteThread[] newMyFavoriteThreadArray(int size) {
        return new MyFavoriteThread[size];
    }
}
