package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.ApiServer;

/** The user header of My games, the settings hub and the pages it opens: every control a user sees has a size and a word or an image. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterControlsTest {

    /** The program's start and its launcher activity, followed until the main screen has settled. */
    private static Activity launch() throws Exception {
        OtherAppSupport.start();
        Application app = RuntimeEnvironment.getApplication();
        return OtherAppSupport.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The page the app opened with this page id, started as the system would, once its requests are answered. */
    @SuppressWarnings("unchecked")
    private static Activity opened(int pageId) throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getIntExtra("type", 0) == pageId) {
                Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity page = Robolectric.buildActivity(host, intent).setup().get();
                OtherAppSupport.runUntil(() -> page.getWindow().getDecorView().getWidth() > 0);
                return page;
            }
        }
        throw new AssertionError("page " + pageId + " was not opened");
    }

    /** One start: the header of My games, then the settings hub and the pages and dialog it opens. */
    @Test
    public void userCenterPagesShowTheirControls() throws Exception {
        Activity main = launch();
        View screen = main.getWindow().getDecorView();
        ShownControls.tap(main.findViewById(R.id.home_tab_mygame));
        OtherAppSupport.runUntil(() -> ShownControls.find(screen, "My gifts") != null);
        for (String row : new String[] {"My home page", "My gifts", "My threads", "Messages", "Rewards", "Followed games",
                "Privileges", "My tasks", "Check in", "Top up"}) {
            assertNotNull(row, ShownControls.find(screen, row));
        }
        ShownControls.assertAllShow("My games", screen);

        // the Settings row of the app's menu
        JsonUtils.switchToPage("setting", null, null);
        Activity hub = opened(1017);
        View hubScreen = hub.getWindow().getDecorView();
        ShownControls.assertAllShow("Settings", hubScreen);

        ShownControls.tap(hubScreen, "General settings");
        ShownControls.assertAllShow("General settings", opened(1060).getWindow().getDecorView());
        ShownControls.tap(hubScreen, "About");
        ShownControls.assertAllShow("About", opened(1012).getWindow().getDecorView());
        ShownControls.tap(hubScreen, "Send feedback");
        ShownControls.assertAllShow("Feedback", opened(1011).getWindow().getDecorView());

        ShownControls.tap(hubScreen, "Debug feedback");
        Dialog dialog = ShadowDialog.getLatestDialog();
        OtherAppSupport.runUntil(() -> dialog.getWindow().getDecorView().getHeight() > 0);
        ShownControls.assertAllShow("Feedback dialog", dialog.getWindow().getDecorView());
    }

    /** Signed in, the settings hub's account row opens the account page with its rows; its nickname row opens the nickname page, where the user clears the name, types a new one and saves it. */
    @Test
    public void accountPageShowsItsRowsAndTakesANewNickname() throws Exception {
        BrivoViaClientApplication app = AccountTestSupport.app();
        app.enabled = true;
        String account = AccountTestSupport.register("nickpass1");
        LoginController.login(AccountTestSupport.passwordLogin(account, "nickpass1"));
        OtherAppSupport.runUntil(() -> app.getUserInfo().getUserCenterInfo() != null);

        JsonUtils.switchToPage("setting", null, null);
        View hubScreen = opened(1017).getWindow().getDecorView();
        ShownControls.tap(hubScreen, "Account");
        View accountScreen = opened(1033).getWindow().getDecorView();
        for (String row : new String[] {"头像", "昵称", "user" + account, "等级", "会员", "修改密码", "切换账号", "退出登录"}) {
            assertNotNull(row, ShownControls.find(accountScreen, row));
        }
        ShownControls.assertAllShow("Account", accountScreen);

        ShownControls.tap(accountScreen, "昵称");
        Activity nickname = opened(1063);
        ShownControls.assertAllShow("Nickname", nickname.getWindow().getDecorView());
        EditText input = (EditText) nickname.findViewById(R.id.uc_nickname_edit);
        ShownControls.tap(nickname.findViewById(R.id.uc_clear_button));
        assertEquals("", input.getText().toString());
        ShownControls.tap(input);
        input.setText("Kestrel");
        ShownControls.tap(nickname.getWindow().getDecorView(), "完成");
        OtherAppSupport.runUntil(() -> nickname.isFinishing());
        assertEquals("Kestrel", ApiServer.shared().collection("user.basic.User").get(account).getString("userName"));
    }
}
