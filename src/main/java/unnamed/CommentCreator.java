/*
 * Rebuilds Comment objects from a Parcel. The untyped Parcelable.Creator methods forward to typed
 * helpers, which fill a new Comment field by field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.forum.Comment;

public final class CommentCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readComment(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newCommentArray(size);
    }

    public Comment readComment(Parcel source) {
        // Fields are read in a fixed order (int, string, int, string, string, int, int). The
        // writing side must use the same order, or every later value shifts.
        Comment result = new Comment();
        result.author = source.readInt();
        result.authorName = source.readString();
        result.toUcid = source.readInt();
        result.toName = source.readString();
        result.message = source.readString();
        result.dateline = source.readInt();
        result.cid = source.readInt();
        return result;
    }

    public Comment[] newCommentArray(int size) {
        return new Comment[size];
    }
}
