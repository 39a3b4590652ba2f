/*
 * Plain bean holding a name, url, status and level, read and written only through its getters and
 * setters.
 */
package unnamed;

public class ItemInfo2 {
	private String name;
	private String url;
	private int status;
	private int level;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
