/*
 * Recreates ResultState objects from a Parcel for Android parceling. createFromParcel passes the
 * parcel to ResultState's constructor with a null second argument, and newArray returns an empty
 * typed array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.net.model.ResultState;

public final class ResultStateCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel source)
    {
        return this.readResultState(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return this.newResultStateArray(size);
    }

    public ResultState readResultState(Parcel source)
    {
        return new ResultState(source, null);
    }

    public ResultState[] newResultStateArray(int size)
    {
        return new ResultState[size];
    }
}
