/*
 * Mutable holder for one chat record: an id, a title, an avatar link, start and end times, a label
 * and an integer status, each written through its own setter.
 */
package unnamed;

public class ChatRecord {

    private long recordId;
    private String title;
    private String avatarUrl;
    /**
     * Both times are plain longs, and nothing here checks that the end time falls after the start
     * time.
     */
    private long startTime;
    private long endTime;
    private String label;
    private int status;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLabel(String label) {

        this.label = label;
    }

    public void setStatus(int status) {

        this.status = status;
    }
}
