package unnamed;

public class NetNotifyInfo extends DownloadTaskInfo {
    public int type;
    public int category;
    public int level;
    /**
     * Defaults to -1 and is not set by either constructor.
     */
    public int sortOrder = -1;

    public int count;
    public String message;
    public long timestamp;
    public long startTime;
    public long endTime;

    public NetNotifyInfo() {

    }

    /**
     * tid goes into the inherited taskId. type, level, count, message, startTime and endTime are
     * left at their defaults.
     */
    public NetNotifyInfo(int category, int tid, String fileName,
            String filePath, long timestamp, String url, int state,
            long downloadedBytes, long fileLength, String md5, String crc) {
        super();
        this.taskId = tid;
        this.category = category;
        this.fileName = fileName;
        this.filePath = filePath;
        this.timestamp = timestamp;
        this.url = url;
        this.state = state;
        this.downloadedBytes = downloadedBytes;
        this.fileLength = fileLength;
        this.md5 = md5;
        this.crc = crc;
    }
}
