/*
 * Holds one game notification record: target, alarm type, title, content, gift time, url, status,
 * and validity and display windows. The static KEY_ strings are field names for keyed data such as
 * gameId, title and body.
 */
package unnamed;

public class NetGameNotificationInfo {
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
    public String title;
    public String content;
    public long getGiftTime;
    public String url;
    public int status;
    public long validStart;
    public long validEnd;
    public String showStart;
    public String showEnd;
    public int ucId;
    public String typeId;
    public int type;
    /**
     * The stat source of the notice; not stored.
     */
    public String source;

    @Override
    public String toString() {
        // ucId, typeId, type and source are left out of this text.
        return "NetGameNotificationInfo [_id=" + id + ", gameId=" + gameId
                + ", targetId=" + targetId + ", alarmType=" + alarmType
                + ", title=" + title + ", content=" + content
                + ", getGiftTime=" + getGiftTime + ", url=" + url + ", status="
                + status + ", validStart=" + validStart + ", validEnd="
                + validEnd + ", showStart=" + showStart + ", showEnd=" + showEnd + "]";
    }
}
