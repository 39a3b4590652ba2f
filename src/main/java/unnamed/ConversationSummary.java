/*
 * Plain mutable holder of a conversation summary: an id, a name, a time and a description, with no
 * validation or defaults beyond Java's field defaults.
 */
package unnamed;

public class ConversationSummary {
    private long id;
    private String name;
    private long time;
    private String desc;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
