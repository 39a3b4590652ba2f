package unnamed;

public class NetGameNotificationInfo extends DownloadTaskInfo {
    // KEYS
    public static String KEY_GAME_ID = "gameId";
    public static String KEY_MSG = "msg";
    public static String KEY_TITLE = "title";
    public static String KEY_BODY = "body";
    public static String KEY_PRE_GET_TIME = "preGetTime";
    public static String KEY_STATE = "state";

    public int id;
    public int gameId; // 游戏id
    public long targetId;
    public int alarmType;
    public long getGiftTime;
    public int type;

    @Override
    public String toString() {
        // Inherited download fields are printed under other labels: fileName as title, filePath as
        // content, downloadedBytes/fileLength as validStart/validEnd, md5/crc as
        // showStart/showEnd.
        return "NetGameNotificationInfo [_id=" + id + ", gameId=" + gameId
                + ", targetId=" + targetId + ", alarmType=" + alarmType
                + ", title=" + fileName + ", content=" + filePath
                + ", getGiftTime=" + getGiftTime + ", url=" + url + ", status="
                + state + ", validStart=" + downloadedBytes + ", validEnd="
                + fileLength + ", showStart=" + md5 + ", showEnd=" + crc + "]";
    }
}
