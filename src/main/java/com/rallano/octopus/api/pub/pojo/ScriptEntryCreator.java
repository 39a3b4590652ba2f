/*
 * Rebuilds ScriptEntry objects from a Parcel for ScriptEntry.CREATOR and allocates ScriptEntry
 * arrays; the untyped interface methods forward to typed helpers.
 */
package com.rallano.octopus.api.pub.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class ScriptEntryCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createScriptEntry(source);
    }
    
    public ScriptEntry createScriptEntry(Parcel source) {
        // Field reading is delegated to ScriptEntry's package-private Parcel constructor.
        return new ScriptEntry(source);
    }
    
    @Override
    public Object[] newArray(int size) {
        return newScriptEntryArray(size);
    }
    
    public ScriptEntry[] newScriptEntryArray(int size) {
        return new ScriptEntry[size];
    }
}
