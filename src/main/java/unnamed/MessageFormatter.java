/*
 * Turns message data into short display text: badge counts above 99 become a resource string, and
 * a message summary is chosen by numeric type code. Type 4 is stripped of HTML, and type 5 is JSON
 * whose text depends on whether the current user is the owner named in it.
 */
package unnamed;

import android.content.Context;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFormatter {

    public static String formatBadgeCount(Context context, int count) {
        // Example: 100 gives the overflow string, while 99 gives "99".
        return count > 99 ? context.getString(R.string.badge_info_overflow) : String.valueOf(count);
    }

    /**
     * 根据消息类型转换为字符串
     */
    public static CharSequence formatMessageByType(Context context, int type, String message) {
        switch (type) {
            case 1:
                return message;
            case 2:
                return context.getText(R.string.message_summary_type_image);
            case 3:
                return context.getText(R.string.message_summary_type_voice);
            case 7:
                return context.getText(R.string.message_summary_type_video);
            case 4:
                return Html.fromHtml(message).toString();
            case 5:
                return formatSystemMessage(message);
            default:
                // Unknown type codes give the "unknown type" string, or an empty string when
                // message is null.
                return message == null ? "" : context.getText(R.string.message_summary_type_unknown);
        }
    }

    private static String formatSystemMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            long ownerId = json.optLong("ownerId", 0);
            // A missing or zero ownerId always uses toOther; otherwise the current uid decides
            // between toOwner and toOther.
            if (ownerId > 0) {
                long uid = MessageBroker.getInstance().getUid();
                message = Html.fromHtml(uid == ownerId ? json.optString("toOwner") : json.optString("toOther")).toString();
            } else {
                message = Html.fromHtml(json.optString("toOther")).toString();
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
        return message;
    }
}
