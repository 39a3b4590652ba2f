/*
 * Rebuilds ManifestInfo objects from a Parcel and allocates ManifestInfo arrays, with the untyped
 * Parcelable.Creator methods forwarding to typed helpers.
 */
package com.rallano.octopus.api.pub.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class ManifestInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createManifestInfo(source);
    }
    
    public ManifestInfo createManifestInfo(Parcel source) {
        // All field reading happens in the ManifestInfo(Parcel) constructor, so the read order is
        // defined there.
        return new ManifestInfo(source);
    }
    
    @Override
    public Object[] newArray(int size) {
        return newManifestInfoArray(size);
    }
    
    public ManifestInfo[] newManifestInfoArray(int size) {
        // The returned array holds only nulls until the caller fills it.
        return new ManifestInfo[size];
    }
}
