/*
 * Rebuilds Attachment objects from a Parcel for Android's Parcelable machinery. The two interface
 * methods forward to typed helpers, and the Attachment(Parcel) constructor reads the fields, so
 * that constructor fixes their order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Attachment;

public final class AttachmentCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readAttachment(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newAttachmentArray(size);
    }

    public Attachment readAttachment(Parcel source) {
        return new Attachment(source);
    }

    public Attachment[] newAttachmentArray(int size) {
        return new Attachment[size];
    }
}
