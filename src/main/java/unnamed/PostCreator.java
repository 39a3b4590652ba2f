/*
 * Parcelable.Creator for forum Post objects that reads the fields itself rather than through a
 * constructor. It reads ints and strings in a fixed order, then two flag bytes, then three
 * parcelable arrays turned into Comment, Medal and Attachment lists, then a trailing int. The
 * order must match the writer exactly, or every later field shifts.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Attachment;
import app.velritia.cn.model.parcel.forum.Comment;
import app.velritia.cn.model.parcel.forum.Medal;
import app.velritia.cn.model.parcel.forum.Post;

import java.util.ArrayList;

public final class PostCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newTypedArray(size);
    }

    public final Post readFromParcel(Parcel parcel) {
        Post post = new Post();
        post.tid = parcel.readInt();
        post.pid = parcel.readInt();
        post.author = parcel.readInt();
        post.authorName = parcel.readString();
        post.dateline = parcel.readInt();
        post.message = parcel.readString();
        post.groupTitle = parcel.readString();
        post.floor = parcel.readInt();
        post.commentRemain = parcel.readInt();
        post.isMark = parcel.readInt();

        post.pageNum = parcel.readInt();
        boolean temporary;
        boolean jumpAnimation;
        // Any nonzero byte counts as true, so 1 and 2 both give true.
        if(parcel.readByte() != 0) {
            jumpAnimation = true;
        } else {
            jumpAnimation = false;
        }

        post.jumpAnimation = jumpAnimation;
        if(parcel.readByte() != 0) {
            temporary = true;
        } else {
            temporary = false;
        }

        post.isTemporary = temporary;
        // Post's class loader serves all three arrays, so Comment, Medal and Attachment must be
        // loadable through it.
        ClassLoader classLoader = Post.class.getClassLoader();
        Parcelable[] parcelables = parcel.readParcelableArray(classLoader);
        int count;
        if(parcelables == null) {
            count = 0;
        } else {
            count = parcelables.length;
        }

        // A null or empty array leaves commentList as Post's constructor left it. A 3-element
        // array gives a list of capacity 3 holding those 3 items in order.
        if(count > 0) {
            post.commentList = new ArrayList(count);

            for(int i = 0; i < count; ++i) {
                // The cast throws ClassCastException if the parcel held another Parcelable type
                // here.
                post.commentList.add((Comment)parcelables[i]);
            }
        }

        parcelables = parcel.readParcelableArray(classLoader);
        if(parcelables == null) {
            count = 0;
        } else {
            count = parcelables.length;
        }

        if(count > 0) {
            post.medalList = new ArrayList(count);

            for(int i = 0; i < count; ++i) {
                post.medalList.add((Medal)parcelables[i]);
            }
        }

        parcelables = parcel.readParcelableArray(classLoader);
        if(parcelables == null) {
            count = 0;
        } else {
            count = parcelables.length;
        }

        if(count > 0) {
            post.attachmentList = new ArrayList(count);

            for(int i = 0; i < count; ++i) {
                post.attachmentList.add((Attachment)parcelables[i]);
            }
        }

        // This int is read last, after the third array, so it must also be written last.
        post.attachment = parcel.readInt();
        return post;
    }

    public final Post[] newTypedArray(int size) {
        return new Post[size];
    }
}
