/*
 * Holds one group chat push or conversation update for the notification code: group ID, name and
 * picture, sender nickname, summary text and send time.
 */
package unnamed;

public class GroupChatMessage {
    private long time;
    private String groupPic;
    private long groupId;
    private String summary;
    private String groupName;
    private String senderNickname;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    /**
     * Two messages are equal when groupId and time match; name, picture, summary and nickname are
     * ignored, and hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupChatMessage groupChatMessage = (GroupChatMessage) o;

        if (groupId != groupChatMessage.groupId) return false;
        if (time != groupChatMessage.time) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR of its halves, as Long.hashCode does; for time 1 and
        // groupId 2 the result is 31 * 1 + 2 = 33.
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + (int) (groupId ^ (groupId >>> 32));
        return result;
    }
}
