package cn.brivovia.guild.biz.management.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AdminTitleCreator;

/**
 * 公会管理员或成员等级的称号
 */
public class AdminTitle implements Parcelable {
    private int level;
    private String name;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeString(this.name);
    }

    public AdminTitle() {
    }

    public AdminTitle(int level, String name) {
        this.level = level;
        this.name = name;
    }

    public AdminTitle(Parcel in, AdminTitleCreator creator) {
        this.level = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<AdminTitle> CREATOR = new AdminTitleCreator();
}
