/*
 * Plain mutable holder for one game entry: a name, a numeric category, a detail text, a timestamp
 * and an icon path. Each field has a getter and a setter, and nothing checks the values stored.
 */
package unnamed;

public class GameRecord {

    private String name;
    private int category;
    private String detail;
    private long timestamp;
    private String iconPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

}
