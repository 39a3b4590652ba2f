/*
 * Hosts guild pages inside a stack activity. startPage either handles a page intent in place or
 * launches a new instance. The activity closes itself when the guild is quit or dismissed, or on
 * certain login-state changes. registerListeners subscribes to three event-bus message types and
 * two common-data keys, and unregisterListeners removes the same set, so the two lists must stay
 * matched. Common data about group dismissal or member deletion is passed to the guild manager
 * with the group id from its payload.
 */
package cn.brivovia.guild.biz.common.activity;

import app.velritia.cn.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.imcore.entity.CommonDataInfo;

import unnamed.PageNavigator;
import unnamed.Message3;
import unnamed.Pair2;
import unnamed.EventBus;
import unnamed.GuildManager;
import unnamed.ImManager;
import unnamed.CommonDataFilter;
import unnamed.MessageBroker;
import unnamed.LoginEnums;
import unnamed.AccountState;
import unnamed.GroupChangeCallback;
import unnamed.BackPressInterceptor;

/**
 * 公会栈内页面
 */
public class GuildSubActivity extends SubActivity implements BaseSubActivity.SubPageContext, CommonDataFilter {

    /**
     * Static accessors let code outside this class reach the app field and the private
     * titled-message helper.
     */
    public static BrivoViaClientApplication getClientApp(GuildSubActivity activity) {
        return activity.app;
    }

    public static void showMessage(GuildSubActivity activity, String title, String content) {
        activity.sendTitledMessage(title, content);
    }

    @Override
    public void onBackPressed() {
        // A current fragment that implements BackPressInterceptor is asked first. If it returns
        // true, the press is consumed and the page stays.
        if (getCurrentFragment() instanceof BackPressInterceptor) {
            if (((BackPressInterceptor) getCurrentFragment()).interceptBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * goBack skips the fragment interceptor and goes straight to the default back handling.
     */
    @Override
    public void goBack() {
        super.onBackPressed();
    }

    @Override
    public void startPage(Context context, int pageType, Bundle bundle, boolean flipPage) {
        // The bundle is created when null so the "anim" flag always has somewhere to go. "type"
        // carries the page type and "args" carries the bundle.
        Intent intent = new Intent(Intent.ACTION_VIEW);
            if (bundle == null) {
                bundle = new Bundle();
            }
            intent.putExtra("type", pageType);
            bundle.putBoolean("anim", flipPage);
            intent.putExtra("args", bundle);

            // When the caller is already a sub-page context, this activity handles the intent
            // itself instead of starting a new one, and no transition is set.
            if (context instanceof BaseSubActivity.SubPageContext) {
                // 直接由打开，跳转页面。
                handleIntent(intent);
                return;
            }
            intent.setClass(context, GuildSubActivity.class);
            context.startActivity(intent);
            // Only Activity contexts get a transition. flipPage picks slide-in-from-right;
            // otherwise 0, 0 turns the animation off.
            if (context instanceof Activity) {
                if (flipPage) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        EventBus eventBus = app.getEventBus();
        // Each type registered here has a matching unregister in unregisterListeners and a branch
        // in onReceiveMessage.
        eventBus.register(Message3.MessageType.GUILD_QUIT, this);
        eventBus.register(Message3.MessageType.GUILD_DISMISS, this);

        eventBus.register(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);

        // 初始化IM Client
        ImManager.getInstance(app).initClient();

        // Registers this object as the filter for both group common-data keys; its accept method
        // receives the matching data. The same array must be passed on removal.
        MessageBroker.getInstance().addCommonDataListeners(new String[]{"im-group-dismiss-behave", "im-group-member-deleted-behave"}, this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        EventBus eventBus = app.getEventBus();
        eventBus.unregister(Message3.MessageType.GUILD_QUIT, this);
        eventBus.unregister(Message3.MessageType.GUILD_DISMISS, this);
        eventBus.unregister(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);

        MessageBroker.getInstance().removeCommonDataListeners(new String[]{"im-group-dismiss-behave", "im-group-member-deleted-behave"}, this);
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        super.onReceiveMessage(msg);
        switch (msg.type) {
            case GUILD_QUIT:
            case GUILD_DISMISS:
                finish();
                break;
            case ACCOUNT_STATUS_CHANGE:
                // The payload is cast to Pair2 and its first item is read as the login state.
                final Pair2 state = (Pair2) msg.payload;
                // UNLOGINED always finishes. LOGINED finishes only when
                // AccountState.needFinishOnLogin is set. Any other state leaves the page open.
                if (state.first == LoginEnums.LoginState.UNLOGINED || (state.first == LoginEnums.LoginState.LOGINED && AccountState.needFinishOnLogin)) {
                    finish();
                }
                break;
        }
    }


    /**
     * 显示带标图的消息。
     */
    private void sendTitledMessage(String title, String message) {
        // Title and content go into a bundle under the keys "title" and "content" for the dialog.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", message);
        PageNavigator.showMessageDialog(4, bundle);
    }

    @Override
    public boolean accept(CommonDataInfo c) {
        String type = c.getType();
        JSONObject data = c.getData();
        // optInt returns 0 when groupId is absent, so a payload without an id still starts a
        // fetch, with group 0.
        int targetGroupId = data.optInt("groupId");
        GuildManager.getInstance().fetchGuildId(new GroupChangeCallback(this, targetGroupId, type));
        // Returns false in every case, after handing the type and group id to the callback.
        return false;
    }

}
