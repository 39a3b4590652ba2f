/*
 * Parcelable creator that rebuilds GuildGameInfo objects from a parcel. The raw Creator methods
 * pass the work to the typed helpers, so callers can use either form.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

public final class GuildGameInfoCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return this.parseGuildGameInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return this.newGuildGameInfoArray(size);
    }

    public GuildGameInfo parseGuildGameInfo(Parcel parcel)
    {
        return new GuildGameInfo(parcel, null);
    }

    public GuildGameInfo[] newGuildGameInfoArray(int size)
    {
        // The array entries start as null for the caller to fill.
        return new GuildGameInfo[size];
    }
}
