// Stand-in for the script-engine SDK (the engine and its service cannot be had): the manifest of a script package.
package com.rallano.octopus.api.pub.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ManifestInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ManifestInfoCreator();

    public String version;

    public ManifestInfo() {
    }

    ManifestInfo(Parcel source) {
        version = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
    }
}
