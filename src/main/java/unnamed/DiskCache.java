package unnamed;

import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key-value cache with a lifetime per entry: kept in memory (least recently used dropped past
 * maxSize characters) and, when asked, on disk under the app's cache folder.
 */
public class DiskCache {

    private final int maxSize;
    private int size;
    private String keyPrefix = "";
    private File dir;
    private final LinkedHashMap<String, DnsRecord> memory = new LinkedHashMap<String, DnsRecord>(16, 0.75f, true);

    public DiskCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void init() {
        dir();
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    /** The key an entry is stored under. */
    public String keyFor(String key) {
        return keyPrefix + key;
    }

    public synchronized void put(String key, String value, int ttlSeconds, int type, boolean onDisk) {
        DnsRecord record = new DnsRecord();
        record.value = value;
        record.expireTime = System.currentTimeMillis() / 1000 + ttlSeconds;
        record.type = type;
        record.mode = onDisk ? 1 : 0;
        putMemory(key, record);
        if (!onDisk) {
            file(key).delete();
        }
        if (onDisk) {
            File file = file(key);
            try {
                DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
                try {
                    out.writeLong(record.expireTime);
                    out.writeInt(type);
                    byte[] bytes = value.getBytes("UTF-8");
                    out.writeInt(bytes.length);
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                file.delete();
                Logger.warn(e);
            }
        }
    }

    /**
     * The entry stored for this type, or null. An expired entry is dropped unless it is a disk
     * entry (mode 1), which is returned for the caller to refresh.
     */
    public synchronized DnsRecord getRecord(String key, int type) {
        DnsRecord record = memory.get(key);
        if (record == null) {
            File file = file(key);
            if (file.exists()) {
                try {
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    try {
                        record = new DnsRecord();
                        record.expireTime = in.readLong();
                        record.type = in.readInt();
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        record.value = new String(bytes, "UTF-8");
                        record.mode = 1;
                    } finally {
                        in.close();
                    }
                    putMemory(key, record);
                } catch (Exception e) {
                    record = null;
                    file.delete();
                }
            }
        }
        if (record == null || record.type != type) {
            return null;
        }
        if (record.mode != 1 && record.expireTime < System.currentTimeMillis() / 1000) {
            remove(type, key);
            return null;
        }
        return record;
    }

    /** True when an entry of this type is stored under the key and has not expired. */
    public synchronized boolean isValid(int type, String key) {
        DnsRecord record = getRecord(key, type);
        return record != null && !TextUtils.isEmpty(record.value) && record.expireTime >= System.currentTimeMillis() / 1000;
    }

    public synchronized void remove(int type, String key) {
        DnsRecord record = memory.remove(key);
        if (record != null) {
            size -= record.value.length();
        }
        file(key).delete();
    }

    private void putMemory(String key, DnsRecord record) {
        DnsRecord old = memory.put(key, record);
        size += record.value.length() - (old != null ? old.value.length() : 0);
        while (size > maxSize && memory.size() > 1) {
            Map.Entry<String, DnsRecord> eldest = memory.entrySet().iterator().next();
            size -= eldest.getValue().value.length();
            memory.remove(eldest.getKey());
        }
    }

    private File file(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(dir(), name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private File dir() {
        if (dir == null) {
            dir = new File(BrivoViaClientApplication.getAppInstance().getCacheDir(), "diskcache");
            dir.mkdirs();
        }
        return dir;
    }
}
