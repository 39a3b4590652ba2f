/*
 * Notification record built on DownloadTaskInfo, with type, category, level, sort order, text,
 * jump target, status and time windows. The empty constructor leaves every field at its default,
 * including sortOrder at -1. The long constructor fills the display fields.
 */
package unnamed;

public class NetNotifyInfo extends DownloadTaskInfo {
    public int type;
    public int category;
    public int level;
    public int sortOrder = -1;

    public int count;
    public String message;
    public long timestamp;
    public long startTime;
    public long endTime;

    public int notifyId;
    public int jumpType;
    public String location;
    public String title;
    public String body;
    public String statName;
    public int status;
    public long displayTime;
    public long validStartTime;
    public long validEndTime;
    public String showStartTime;
    public String showEndTime;
    public String typeId;
    public int ucId;

    public NetNotifyInfo() {

    }

    /**
     * tid is the message type and category keeps the message id. level, count, message,
     * startTime and endTime are left at their defaults.
     */
    public NetNotifyInfo(int category, int tid, String title,
            String body, long displayTime, String location, int status,
            long validStartTime, long validEndTime, String showStartTime, String showEndTime) {
        // notifyId, jumpType, statName, typeId, ucId and timestamp are also not set by this
        // constructor.
        super();
        this.type = tid;
        this.category = category;
        this.title = title;
        this.body = body;
        this.displayTime = displayTime;
        this.location = location;
        this.status = status;
        this.validStartTime = validStartTime;
        this.validEndTime = validEndTime;
        this.showStartTime = showStartTime;
        this.showEndTime = showEndTime;
    }
}
