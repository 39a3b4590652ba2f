/*
 * Holds one gift package record with local and server ids, display text, icon location, validity
 * window and the parsed list of gift codes. The full constructor copies its arguments and derives
 * codes from isTransfer and giftCode through parseCodes. The empty constructor leaves codes null
 * and expireCd at 1. Callers set the remaining public fields directly.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼包实体；
 *
 */
public class GiftInfo {
    // 本地的id
    public int id;
    // 远端服务器的id
    public long giftId;
    public int gameId;
    public String packageName;
    public String giftCode;
    public int pickupType;
    public int isTransfer;
    public int isMulti;
    public String title;
    public String summary;
    // 远端url
    public String iconUrl;
    // 文件存放的位置
    public String iconDestPath;
    public long validTimeBegin;
    public long validTimeEnd;
    // 过期标志
    public boolean isExpiredFlag;
    public int expireCd = 1;
    public int reserved;
    public int reserved2;

    public int ucId;
    public long timestamp;

    // 是否是有效的
    public boolean isValid;

    public int type;
    public int fromType;
    public int exchangeValid;
    public int needSubmitParameter;

    // 礼包码code
    public List<PropertyCode> codes;

    public GiftInfo() {
    }

    public GiftInfo(int id, long giftId, int gameId, String packageName,
            String giftCode, int pickupType, int isTransfer, int isMulti,
            String title, String summary, String iconUrl, String iconDestPath,
            int expireCd, long validTimeBegin, long validTimeEnd) {
        super();
        this.id = id;
        this.giftId = giftId;
        this.gameId = gameId;
        this.packageName = packageName;
        this.giftCode = giftCode;
        this.pickupType = pickupType;
        this.isTransfer = isTransfer;
        this.isMulti = isMulti;
        this.title = title;
        this.summary = summary;
        this.iconUrl = iconUrl;
        this.iconDestPath = iconDestPath;
        this.expireCd = expireCd;
        this.validTimeBegin = validTimeBegin;
        this.validTimeEnd = validTimeEnd;
        // Derived once here, so later changes to giftCode or isTransfer do not refresh codes.
        this.codes = parseCodes(isTransfer, giftCode);
    }

    @Override
    public String toString() {
        return "MyGiftInfo [_id=" + id + ", giftId=" + giftId + ", gameId="
                + gameId + ", packageName=" + packageName + ", giftCode="
                + giftCode + ", pickupType=" + pickupType + ", isTransfer="
                + isTransfer + ", isMulti=" + isMulti + ", title=" + title
                + ", summary=" + summary + ", iconUrl=" + iconUrl
                + ", iconDestPath=" + iconDestPath + ", expirecd=" + expireCd
                + ", validTimeBegin=" + validTimeBegin + ", validTimeEnd="
                + validTimeEnd + ",ucId=" + ucId + ",timestamp=" + timestamp
                + "]";
    }

    /**
     * 记录礼包code的内部类；
     */
    public static class PropertyCode {

        public PropertyCode(String property, String code) {
            super();
            this.property = property;
            this.code = code;
        }

        public String property;
        public String code;
    }

    /**
     * Turns the stored gift code into property/code pairs. A transfer gift (isTransfer 1) yields
     * one empty pair. Otherwise giftCode must be JSON whose "property" and "code" strings are
     * split on commas and tabs and paired by index. Example: {"property":"a,b","code":"X<tab>Y"}
     * gives (a,X) and (b,Y).
     */
    private static List<PropertyCode> parseCodes(int isTransfer, String giftCode) {
        final List<PropertyCode> list = new ArrayList<PropertyCode>(0);
        if (isTransfer == 1) {
            PropertyCode item = new PropertyCode("", "");
            list.add(item);
        } else if (!TextUtils.isEmpty(giftCode)) {
            try {
                final JSONObject code = new JSONObject(giftCode);
                final String property = code.getString("property");
                final String essence = code.getString("code");
                // String.split drops trailing empty items, so "a,b," gives two properties, not
                // three.
                final String[] ps = property.split("\\,");
                final String[] es = essence.split("\\\t");
                // Unequal counts give an empty list rather than a partial pairing.
                if (ps != null && es != null && ps.length == es.length) {
                    for (int i = 0, len = ps.length; i < len; i++) {
                        PropertyCode item = new PropertyCode(ps[i], es[i]);
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                // Invalid JSON or a missing key is logged and leaves the list empty, because the
                // exception is thrown before any item is added.
                Logger.logException(e);
            }
        }
        // Never null, so callers can iterate without a check.
        return list;
    }
}
