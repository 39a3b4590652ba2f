/*
 * A process-wide map of named boolean flags, where a name that was never set reads as false. Both
 * methods are synchronized on the class, so a put and a get never interleave.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class FlagStore {

    private static ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<String, Boolean>();

    public static synchronized void putFlag(String key, boolean value)
    {
        // ConcurrentHashMap rejects a null key with a NullPointerException.
        flags.put(key, value);
    }

    /**
     * 获取标志位，如果不存在则返回false
     */
    public static synchronized boolean getFlag(String flag)
    {
        // Null, empty and unknown names all yield false; for example, getFlag("disableSmsCode") is
        // false until putFlag sets it.
        if (StringUtils.isNotEmpty(flag) && flags.containsKey(flag))
        {
            return flags.get(flag);
        }
        else
        {
            return false;
        }
    }
}
