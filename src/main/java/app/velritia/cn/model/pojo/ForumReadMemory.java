package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ForumReadMemoryCreator;

import org.json.JSONObject;

public class ForumReadMemory implements Parcelable {

    public static final Parcelable.Creator<ForumReadMemory> CREATOR = new ForumReadMemoryCreator();

    public int tid;
    public int pid;
    public int top;
    public long lastTime;
    public int ucId;
    public int hasNextPage;

    public ForumReadMemory() {
    }

    public ForumReadMemory(Parcel in) {
        tid = in.readInt();
        pid = in.readInt();
        top = in.readInt();
        lastTime = in.readLong();
        ucId = in.readInt();
        hasNextPage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(tid);
        out.writeInt(pid);
        out.writeInt(top);
        out.writeLong(lastTime);
        out.writeInt(ucId);
        out.writeInt(hasNextPage);
    }
}
