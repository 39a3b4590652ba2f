/*
 * Parcelable.Creator for GameInfo that forwards both interface methods to typed helpers. The
 * GameInfo(Parcel) constructor does the reading and so defines the field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.floatwindow.GameInfo;

public final class GameInfoCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readGameInfo(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newGameInfoArray(size);
    }

    public GameInfo readGameInfo(Parcel source) {
        return new GameInfo(source);
    }

    public GameInfo[] newGameInfoArray(int size) {
        return new GameInfo[size];
    }
}
