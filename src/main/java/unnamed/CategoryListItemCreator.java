/*
 * Parcelable creator that rebuilds CategoryListItem objects from a parcel. The raw Creator methods
 * pass the work to the typed helpers, so callers can use either form.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.guild.biz.management.settlegame.model.CategoryListItem;

public final class CategoryListItemCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return this.parseCategoryListItem(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return this.newCategoryListItemArray(size);
    }

    public CategoryListItem parseCategoryListItem(Parcel parcel)
    {
        return new CategoryListItem(parcel, null);
    }

    public CategoryListItem[] newCategoryListItemArray(int size)
    {
        // The array entries start as null, and the caller fills them.
        return new CategoryListItem[size];
    }
}
