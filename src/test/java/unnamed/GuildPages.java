package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.service.RequestService;
import app.velritia.cn.model.pojo.AnimationsToastInfo;
import app.velritia.cn.net.service.BrivoViaRequestService;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** Test helper of the guild tests: the signed-in owner, the stand-in server and the pages. */
final class GuildPages {
    static final int OWNER = 1001;
    static final long GUILD = 77;

    /** The texts of the toasts the pages showed since start(). */
    static final List<String> toasts = new ArrayList<String>();

    private GuildPages() {
    }

    /** The host's start (the stand-ins), signs the owner in and gives the owner a guild. */
    static ApiServer start() throws Exception {
        ApiServer server = ApiServer.shared();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        // the app was started before (no first-run guide)
        app.enabled = true;
        // as a user waits for the app to start: its init done, its account start told (auto-login) and
        // the requests it sent answered. Its bind to the background process is already answered by the start.
        final List<LoginEnums.LoginState> states = new ArrayList<LoginEnums.LoginState>();
        app.getEventBus().register(Message3.MessageType.ACCOUNT_STATUS_CHANGE, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                states.add((LoginEnums.LoginState) ((Pair2<?, ?>) message.payload).first);
            }
        });
        AppLauncher.startStandIns(app);
        for (int i = 0, quiet = 0; quiet < 20 || !app.isInitialized()
                || !(states.contains(LoginEnums.LoginState.UNLOGINED) || states.contains(LoginEnums.LoginState.LOGINED)); i++) {
            org.junit.Assert.assertTrue("the app's start did not settle", i < 400);
            quiet = runRequests() ? 0 : quiet + 1;
            Thread.sleep(50);
        }
        app.getSettings().putInt("ucid", OWNER);
        app.getSettings().putString("sid", "sid-owner");
        toasts.clear();
        app.getEventBus().register(Message3.MessageType.SHOW_ANIMATIONS_TOAST, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                toasts.add(((AnimationsToastInfo) message.payload).title);
            }
        });
        server.put("guild.basic.Guild", new JSONObject().put("guildId", GUILD).put("ucId", OWNER).put("name", "Alpha"));
        return server;
    }

    /** Opens a guild page the way Navigator does: GuildSubActivity with the page id and its args. */
    static GuildSubActivity open(int pageId, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuildSubActivity.class)
                .putExtra("type", pageId).putExtra("args", args == null ? new Bundle() : args);
        GuildSubActivity activity = Robolectric.buildActivity(GuildSubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the guild page the last page started (Navigator's intent), as Android would. */
    static GuildSubActivity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuildSubActivity activity = Robolectric.buildActivity(GuildSubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs every request the pages sent through the request service, and delivers the replies; tells if there was one. */
    static boolean runRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Method handle = RequestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        BrivoViaRequestService service = Robolectric.setupService(BrivoViaRequestService.class);
        boolean ran = false;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return ran;
            }
            if (BrivoViaRequestService.class.getName().equals(intent.getComponent().getClassName())) {
                handle.invoke(service, intent);
                ran = true;
            }
        }
        return ran;
    }
}
