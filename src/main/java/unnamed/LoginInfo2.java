/*
 * Mutable holder for a secret, a name, a tag and a timestamp; only the name can be read back,
 * while the others have setters alone.
 */
package unnamed;

public class LoginInfo2 {


    private String secret;
    private String name;
    private String tag;
    private long timestamp;

    public void setSecret(String secret) {
        this.secret = secret;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
