/*
 * Parcelable creator for GuildInfo: the untyped Creator methods delegate to typed helpers that
 * rebuild a GuildInfo from a parcel or allocate an empty array.
 */
package unnamed;

import android.os.Parcel;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

public final class GuildInfoCreator
    implements android.os.Parcelable.Creator
{

    public GuildInfoCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createGuildInfo(parcel);
    }

    public Object[] newArray(int size)
    {
        return newGuildInfoArray(size);
    }

    public GuildInfo createGuildInfo(Parcel parcel)
    {
        return new GuildInfo(parcel, null);
    }

    public GuildInfo[] newGuildInfoArray(int size)
    {
        return new GuildInfo[size];
    }
}
