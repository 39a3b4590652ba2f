package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import unnamed.NotifyCommandCreator;

/**
 * 服务器下发的通知命令：命令码、延迟执行的秒数和扩展参数
 */
public class NotifyCommand implements Parcelable {

    public static final Parcelable.Creator<NotifyCommand> CREATOR = new NotifyCommandCreator();

    private String cmd;
    private int execDelay;
    private HashMap<String, Object> ext;

    public NotifyCommand(String cmd, int execDelay, HashMap<String, Object> ext) {
        this.cmd = cmd;
        this.execDelay = execDelay;
        this.ext = ext;
    }

    @SuppressWarnings("unchecked")
    public NotifyCommand(Parcel parcel) {
        cmd = parcel.readString();
        execDelay = parcel.readInt();
        ext = parcel.readHashMap(NotifyCommand.class.getClassLoader());
    }

    public String getCmd() {
        return cmd;
    }

    public int getExecDelay() {
        return execDelay;
    }

    public HashMap<String, Object> getExt() {
        return ext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeInt(execDelay);
        dest.writeMap(ext);
    }
}
