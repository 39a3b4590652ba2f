/*
 * Opens the gift screens (set condition, apply, assign dialog, member picker for assigning) and
 * holds the caller's callback for each action. Each screen later reports back through the event
 * bus, not through a direct call. onReceiveMessage matches the message type to the stored callback
 * and calls onSuccess with the payload. Because results arrive as bus messages, the callback has
 * to be stored before its screen is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.management.member.MemberPickInfo;

import java.util.HashMap;
import java.util.Map;

public class GiftActionManager implements MessageListener {

    /**
     * Holds one callback per action key, so opening the same action again replaces the earlier
     * callback. Entries are never removed here.
     */
    private Map<String, RequestCallback> callbacks = new HashMap<String, RequestCallback>();

    /**
     * Every instance registers itself for all three message types, so each manager that exists
     * receives each such message and answers it with its own stored callback.
     */
    public GiftActionManager() {
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GUILD_GIFT_SET_STATUS_CHANGED, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GUILD_GIFT_ASSIGN_STATUS_CHANGED, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GUILD_GIFT_APPLY_GIFT_SUCCESS, this);
    }

    /**
     * The Bundle keys differ from the parameter names: totalCount goes under "assignType",
     * conditionValue under "consumeType" and points under "consumePrice".
     */
    public void openSetCondition(Activity activity, String sceneId, int totalCount, int conditionValue, int points, RequestCallback cb) {
        callbacks.put("set_apply_condition", cb);

        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putInt("assignType", totalCount);
        bundle.putInt("consumeType", conditionValue);
        bundle.putInt("consumePrice", points);

        GuildGiftDialogFragment dialogFragment = GuildGiftDialogFragment.newInstance(bundle);
        dialogFragment.show(activity);
    }

    /**
     * consumeType is stored under the "contribution" key, and consumePrice under its own name.
     */
    public void openApplyGift(Activity activity, String sceneId, int consumeType, int consumePrice, RequestCallback callback) {
        callbacks.put("apply_gift", callback);

        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putInt("consumePrice", consumePrice);
        bundle.putInt("contribution", consumeType);

        GuildGiftDonateFragment fragment = GuildGiftDonateFragment.newInstance(bundle);
        fragment.show(activity);
    }

    /**
     * This callback is not stored in the map; DialogHelper receives it directly, so no bus message
     * here reaches it.
     */
    public void openAssignDialog(Context context, String sceneId, int remainCount, RequestCallback callback) {
        DialogHelper.handleAction(context, sceneId, remainCount, callback);
    }

    public void openAssignGift(Context context, String sceneId, int remainCount, String name, int type, RequestCallback callback) {
        callbacks.put("assign_gift", callback);

        MemberPickInfo pickInfo = new MemberPickInfo();
        pickInfo.type = type;
        pickInfo.titleText = context.getString(R.string.guild_gift_assign_user);
        // At most 20 members can be picked in one assignment.
        pickInfo.maxPickCount = 20;
        pickInfo.footerText = context.getString(R.string.guild_gift_send_post);

        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putInt("remainCount", remainCount);
        bundle.putString("giftName", name);
        bundle.putParcelable("member_info", pickInfo);

        Navigator.open(2001, bundle);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        RequestCallback cb;
        Object result = null;
        switch (message.type) {
            case GUILD_GIFT_SET_STATUS_CHANGED:
                // The set-status payload is a pair. When its second value is true, no callback
                // runs; otherwise the first value is passed on.
                Pair<Object, Boolean> pair = (Pair<Object, Boolean>) message.payload;
                cb = pair.second ? null : callbacks.get("set_apply_condition");
                result = pair.first;
                break;
            case GUILD_GIFT_ASSIGN_STATUS_CHANGED:
                cb = callbacks.get("assign_gift");
                result = message.payload;
                break;
            case GUILD_GIFT_APPLY_GIFT_SUCCESS:
                cb = callbacks.get("apply_gift");
                result = message.payload;
                break;
            default:
                cb = null;
        }
        // Message types that are not handled, or actions whose screen was never opened, leave cb
        // null and are dropped.
        if (cb != null) {
            cb.onSuccess(result);
        }
    }
}
