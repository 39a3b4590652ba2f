/*
 * Mutable holder for one notice entry, made of public fields plus plain accessors that only assign
 * or return. Direct field access and the accessors are therefore interchangeable. name has a
 * getter but no setter, while title, summary, tag and icon have setters but no getters.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class NoticeItem {
	
	/**
	 * Starts as an empty string rather than null, so getName returns non-null until name is
	 * assigned null directly. hint also starts empty, while the other reference fields start null.
	 */
	public String name = "";
    public String getName() {
        return name;
    }
    public String url;
    public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
    public long timestamp;
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public String description;
    public String title;
	public String summary;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String tag;
	public String hint = "";
	public Drawable icon;
	public boolean enabled;
	public int status;
	public int count;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
