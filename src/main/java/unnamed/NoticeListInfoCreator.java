/*
 * Parcelable creator for NoticeListInfo. createFromParcel builds an item from the parcel with a
 * null second argument, and newArray allocates an empty typed array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.notice.model.NoticeListInfo;

public final class NoticeListInfoCreator implements Parcelable.Creator{
	public NoticeListInfo createNoticeListInfo(Parcel parcel)
	{
		return new NoticeListInfo(parcel, null);
	}

	public NoticeListInfo[] newNoticeListInfoArray(int size)
	{
		return new NoticeListInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return createNoticeListInfo(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newNoticeListInfoArray(size);
	}
}
