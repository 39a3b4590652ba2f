package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.model.parcel.usercenter.UserInfo;
import cn.brivovia.im.biz.common.activity.IMSubActivity;

import imrelay.ImRelayServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import stubserver.ImApi;

/** Test helper of the IM tests: stand-ins, the signed-in user, the IM pages as Navigator opens them. */
final class ImPages {
    static ApiServer api;
    static ImRelayServer relay;
    /** The texts of the toasts the pages showed since start(). */
    static final java.util.List<String> toasts = new java.util.ArrayList<String>();

    private ImPages() {
    }

    /**
     * The host's start (AppLauncher.startStandIns: stand-ins, IM relay, the background process bound), run to its
     * end before a user signs in: the account component has told its state (no user signed in) and the start's
     * tasks that log a user into or out of IM (the app's init task, the account's auto-login) are done, so neither
     * does so again under the test's sign-in. The pages' toasts are recorded.
     */
    static void start() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.enabled = true;
        toasts.clear();
        app.getEventBus().register(Message3.MessageType.SHOW_ANIMATIONS_TOAST, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                toasts.add(((app.velritia.cn.model.pojo.AnimationsToastInfo) message.payload).title);
            }
        });
        final boolean[] unlogined = {false};
        app.getEventBus().register(Message3.MessageType.ACCOUNT_STATUS_CHANGE, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                unlogined[0] |= ((Pair2<?, ?>) message.payload).first == LoginEnums.LoginState.UNLOGINED;
            }
        });
        AppLauncher.startStandIns(app);
        api = ApiServer.shared();
        relay = ImApi.relay;
        assertTrue(settle(() -> unlogined[0] && app.isInitialized() && !busy(AppInitTask.class, AutoLoginTask.class)));
    }

    /** Whether a task of these kinds waits in the app's task pool or runs. */
    private static boolean busy(Class<?>... kinds) throws Exception {
        java.lang.reflect.Field executor = TaskExecutor.class.getDeclaredField("executor");
        executor.setAccessible(true);
        java.lang.reflect.Field pool = TaskExecutor2.class.getDeclaredField("pool");
        pool.setAccessible(true);
        for (Runnable task : ((java.util.concurrent.ThreadPoolExecutor) pool.get(executor.get(null))).getQueue()) {
            for (Class<?> kind : kinds) {
                if (kind.isInstance(task)) {
                    return true;
                }
            }
        }
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                for (Class<?> kind : kinds) {
                    if (frame.getClassName().equals(kind.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Closes the app's IM session; the start's relay stays up for the next start in this JVM. */
    static void stop() throws Exception {
        ImManager.getInstance(RuntimeEnvironment.getApplication()).logout(false);
    }

    /** Signs this user in on the app (account settings, then the IM login the login task makes). */
    static void signIn(final long ucid, String name) throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", (int) ucid);
        app.getSettings().putString("sid", "sid-" + ucid);
        UserCenterInfo info = new UserCenterInfo();
        info.userInfo = new UserInfo();
        info.userInfo.userName = name;
        app.getUserInfo().setUserCenterInfo(info);
        ImManager.getInstance(app).login(true);
        boolean in = settle(() -> relay.isOnline(ucid) && MessageBroker.getInstance().getUid() == ucid);
        assertTrue("IM state " + MessageBroker.getInstance().getState() + " of user " + MessageBroker.getInstance().getUid()
                + ", on the relay: " + relay.isOnline(ucid), in);
    }

    /** Opens an IM page the way Navigator does (its host activity, the page id and its args). */
    static IMSubActivity open(int pageId, Bundle args) throws Exception {
        Intent intent = Navigator.buildIntent(RuntimeEnvironment.getApplication(), IMSubActivity.class, pageId, args, false);
        IMSubActivity activity = Robolectric.buildActivity(IMSubActivity.class, intent).setup().get();
        settle(() -> true);
        return activity;
    }

    /** The view of a page the host shows (a page opens the next one in the same host, tagged with its id). */
    static View page(IMSubActivity host, int pageId) throws Exception {
        final String tag = String.valueOf(pageId);
        assertTrue(settle(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null
                && host.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
        return host.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** An owner's way to a group's settings (3056): the group page (3022), then its manage button in the title bar. */
    static View groupSettings(long groupId) throws Exception {
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putInt("type", 1);
        IMSubActivity detail = open(3022, args);
        final View manage = detail.findViewById(R.id.group_title_right_text_view);
        assertTrue(settle(() -> manage.isShown()));
        manage.performClick();
        return page(detail, 3056);
    }

    /** Runs the request services and the main looper until done holds (about 20 s at most). */
    static boolean settle(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 4; i++) {
            if (FriendCacheTest.settle(app, done)) {
                return true;
            }
        }
        return false;
    }

    /** Whether some row of the adapter shows this text. */
    static boolean shows(ViewGroup parent, ListAdapter adapter, String text) {
        if (adapter == null) {
            return false;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (contains(adapter.getView(i, null, parent), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the button of the dialog that reads label, where the dialog's other button reads other. */
    static void press(android.app.Dialog dialog, String label, String other) {
        View button = shownButton(dialog.getWindow().getDecorView(), label);
        assertTrue("no button " + label, button != null);
        assertTrue("no button " + other, shownButton(dialog.getWindow().getDecorView(), other) != null);
        button.performClick();
    }

    private static View shownButton(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.Button && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownButton(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
