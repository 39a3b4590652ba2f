/*
 * Holds the text, image URLs, badge values and section key of one list row as plain mutable fields
 * with getters and setters.
 */
package unnamed;

public class ListItemData {
	private String imageUrl = null;
	private String title = null;
	/**
	 * Badge type and count are strings, but SectionedListAdapter parses both with
	 * Integer.parseInt, so each must hold a decimal integer before the row is drawn.
	 */
	private String badgeType = null;
	private String badgeCount = null;
	private String subtitle = null;
	private String rightImageUrl = null;
	private String extra = null;
	/**
	 * SectionedListAdapter calls hashCode on this key to group rows into sections, so it must not
	 * be null there.
	 */
	private String sectionKey = null;
	private String tag = null;
	private String linkUrl = null;
	private String pageUrl = null;
	/**
	 * Stays -1 until a sort order is set.
	 */
	private int sortOrder = -1;
	private String detail = null;
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String url) {
		imageUrl = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBadgeType() {
		return badgeType;
	}
	public void setBadgeType(String badgeType) {
		this.badgeType = badgeType;
	}
	public String getBadgeCount() {
		return badgeCount;
	}
	public void setBadgeCount(String badgeCount) {
		this.badgeCount = badgeCount;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getRightImageUrl() {
		return rightImageUrl;
	}
	public void setRightImageUrl(String rightImageUrl) {
		this.rightImageUrl = rightImageUrl;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getSectionKey() {
		return sectionKey;
	}
	public void setSectionKey(String sectionKey) {
		this.sectionKey = sectionKey;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * linkUrl, pageUrl and footer have setters only; no getter reads them back.
	 */
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	private String footer = null;
	public void setFooter(String footer) {
		this.footer = footer;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
}
