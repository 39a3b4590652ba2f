/*
 * Contract for looking up API base hosts: the default host, the secondary host or a host chosen by
 * numbered type.
 */
package unnamed;

/**
 * 接口路径来源
 */
public interface ApiHostSource {
    public String getDefaultHost();

    public String getSecondaryHost();

    public String getHost(int type);
}
