/*
 * Parcelable.Creator for forum PostsThread objects that reads the fields itself. It reads fourteen
 * ints and strings in a fixed order, then copies the medal and attachment arrays into lists. Any
 * change to this order must be mirrored on the writing side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Attachment;
import app.velritia.cn.model.parcel.forum.Medal;
import app.velritia.cn.model.parcel.forum.PostsThread;

import java.util.ArrayList;

public final class PostsThreadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final PostsThread readFromParcel(Parcel parcel) {
        PostsThread thread = new PostsThread();
        thread.tid = parcel.readInt();
        thread.author = parcel.readInt();
        thread.authorName = parcel.readString();
        thread.subject = parcel.readString();
        thread.message = parcel.readString();
        thread.dateline = parcel.readInt();
        thread.nowTime = parcel.readInt();
        thread.isMark = parcel.readInt();
        thread.isFollow = parcel.readInt();
        thread.groupTitle = parcel.readString();
        thread.isAdmin = parcel.readInt();
        thread.views = parcel.readInt();
        thread.replies = parcel.readInt();
        thread.closed = parcel.readInt();
        // Both arrays use PostsThread's class loader to find the Medal and Attachment classes.
        ClassLoader classLoader = PostsThread.class.getClassLoader();
        Parcelable[] parcelables = parcel.readParcelableArray(classLoader);
        int count;
        if(parcelables == null) {
            count = 0;
        } else {
            count = parcelables.length;
        }

        // An absent or empty medal array leaves medalList untouched. Two medals give a two-slot
        // list in parcel order.
        if(count > 0) {
            thread.medalList = new ArrayList(count);

            for(int i = 0; i < count; ++i) {
                thread.medalList.add((Medal)parcelables[i]);
            }
        }

        parcelables = parcel.readParcelableArray(classLoader);
        if(parcelables == null) {
            count = 0;
        } else {
            count = parcelables.length;
        }

        // The same rule applies to attachments, and a wrong element type fails at the cast with
        // ClassCastException.
        if(count > 0) {
            thread.attachmentList = new ArrayList(count);

            for(int i = 0; i < count; ++i) {
                thread.attachmentList.add((Attachment)parcelables[i]);
            }
        }

        // Unlike Post, no int follows the attachment array.
        return thread;
    }

    public final PostsThread[] newTypedArray(int size) {
        return new PostsThread[size];
    }
}
