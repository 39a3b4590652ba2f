package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.PageInfo;

public final class PageInfoCreator implements Parcelable.Creator {
    
    @Override 
    public Object createFromParcel(Parcel source) {
        return readPageInfo(source);
    }

    @Override 
    public Object[] newArray(int size) {
        return newPageInfoArray(size);
    }

    /**
     * Reads six ints in a fixed order. That order must match the order they were written, or each
     * field shifts into its neighbour.
     */
    public PageInfo readPageInfo(Parcel source) {
        PageInfo result = new PageInfo();
        result.size = source.readInt();
        result.currPage = source.readInt();
        result.totalPage = source.readInt();
        result.total = source.readInt();
        result.pageCount = source.readInt();
        result.nextPage = source.readInt();
        return result;
    }

    public PageInfo[] newPageInfoArray(int size) {
        return new PageInfo[size];
    }
}
