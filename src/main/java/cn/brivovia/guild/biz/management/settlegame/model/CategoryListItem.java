/*
 * Describes one game entry (id, logo, name, state and category id) and moves it through a Parcel.
 * writeToParcel and the private constructor share the order long, string, string, int, string,
 * which GuildGameInfo repeats.
 */
package cn.brivovia.guild.biz.management.settlegame.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CategoryListItemCreator;

/**
 * 游戏
 */
public class CategoryListItem implements Parcelable {

    public long gameId;
    public String logoUrl;
    public String name;
    public int state;
    public String categoryTypeId;

    /**
     * Gives the external CategoryListItemCreator access to the private Parcel constructor; the
     * creator argument only selects this overload.
     */
    public CategoryListItem(Parcel in, CategoryListItemCreator creator) {
        this(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gameId);
        dest.writeString(this.logoUrl);
        dest.writeString(this.name);
        dest.writeInt(this.state);
        dest.writeString(this.categoryTypeId);
    }


    public CategoryListItem() {
    }

    /**
     * Reads in the same order writeToParcel writes; any new field must be added at the same
     * position on both sides.
     */
    private CategoryListItem(Parcel in) {
        this.gameId = in.readLong();
        this.logoUrl = in.readString();
        this.name = in.readString();
        this.state = in.readInt();
        this.categoryTypeId = in.readString();
    }

    public static final Parcelable.Creator<CategoryListItem> CREATOR = new CategoryListItemCreator();
}
