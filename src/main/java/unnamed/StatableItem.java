/*
 * List item with a title, subtitle, link, icon and extra text plus optional stat data, built on
 * TimestampedItem. The short constructor leaves priority at -1 and the timestamp as
 * TimestampedItem sets it, while the long one sets both. Both constructors start state at 0.
 */
package unnamed;

import app.velritia.cn.biz.stat.StatInfo;

public class StatableItem extends TimestampedItem implements Cloneable,
        Comparable<TimestampedItem> {
    /**
     * Attached after construction through setStatInfo; null until then.
     */
    private StatInfo statInfo;

    public int priority = -1;
    public String title;
    public String subtitle;
    public String url;
    public String iconUrl;
    public String extra;
    public int state;

    public StatableItem(String title, String subtitle, String url,
            String iconUrl, String extra) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.iconUrl = iconUrl;
        this.extra = extra;
        this.state = 0;
    }

    public StatableItem(int priority, String title, String subtitle,
            String url, String iconUrl, String extra, String timestamp) {
        this.priority = priority;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.iconUrl = iconUrl;
        this.extra = extra;
        this.timestamp = timestamp;
        this.state = 0;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Relies on super.clone() and narrows its result to StatableItem.
        return (StatableItem) super.clone();
    }

    /**
     * @return the statInfo
     */
    public StatInfo getStatInfo() {
        return statInfo;
    }

    /**
     * @param statInfo the statInfo to set
     */
    public void setStatInfo(StatInfo statInfo) {
        this.statInfo = statInfo;
    }
}
