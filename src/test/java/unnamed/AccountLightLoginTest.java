package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The light login pages a prompt elsewhere opens (the user header of My games) for a new user: the
 * SMS pages (1044, 1043), the UC-number login (1046) and the sign-up pages (1047, 1048) they link
 * to, and the password login page (1042). The account pages keep their recent accounts for the
 * whole JVM, so this first-time user has a class of his own.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLightLoginTest {
    private static final String PHONE = "13700000102";

    private BrivoViaClientApplication app;

    /**
     * From the code page he looks at the UC-number login and closes it, leaves the register page
     * once, then registers and leaves the pages that follow (the second links to the password login
     * page), and logs in with the code he was sent.
     */
    @Test
    public void newUserWalksTheLightPagesAndLogsInWithTheCode() throws Exception {
        app = AccountTestSupport.app();
        // the app was started before (no first-run guide)
        app.enabled = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTestSupport.waitFor(() -> main.findViewById(R.id.home_tab_mygame) != null);
        ShownControls.tap(main.findViewById(R.id.home_tab_mygame));
        AccountTestSupport.waitFor(() -> main.findViewById(R.id.user_login) != null && main.findViewById(R.id.user_login).isShown());
        // the pages the main screen opened by itself are left aside
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ShownControls.tap(main.findViewById(R.id.user_login));
        Fragment send = shows(page(1044));
        type(send, R.id.phone_num_input, PHONE);
        ShownControls.tap(send.getView(), "发送验证码");
        Fragment code = shows(page(1043));

        ShownControls.tap(code.getView(), "UC号登录");
        Fragment uc = shows(page(1046));
        ShownControls.tap(uc.getView(), "收起账号列表");
        ShownControls.tap(uc.getView(), "关闭");
        assertTrue(uc.getActivity().isFinishing());

        ShownControls.tap(code.getView(), "注册");
        Fragment register = shows(page(1047));
        type(register, R.id.username_edit, "lightpass");
        ShownControls.tap(register.getView(), "清除");
        assertEquals("", ((EditText) register.getView().findViewById(R.id.username_edit)).getText().toString());
        type(register, R.id.username_edit, "lightpass1");
        ShownControls.tap(register.getView(), "注册");
        Fragment registered = shows(page(1048));
        ShownControls.tap(registered.getView(), "忘记密码");
        shows(page(1042));
        ShownControls.tap(registered.getView(), "返回");
        assertTrue(registered.getActivity().isFinishing());
        ShownControls.tap(register.getView(), "返回");
        assertTrue(register.getActivity().isFinishing());

        type(code, R.id.input_smscode, stubserver.AccountServer.shared().outbox.get(PHONE));
        ShownControls.tap(code.getView(), "验证码登录");
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
    }

    /**
     * A new user leaves the code page with 返回 (Android then destroys it, which ends the pending
     * login), corrects his number, sends a code again and leaves the second code page with 返回
     * too. The name runs this case before the one that logs in.
     */
    @Test
    public void codePageClosesOnBack() throws Exception {
        app = AccountTestSupport.app();
        app.enabled = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTestSupport.waitFor(() -> main.findViewById(R.id.home_tab_mygame) != null);
        ShownControls.tap(main.findViewById(R.id.home_tab_mygame));
        AccountTestSupport.waitFor(() -> main.findViewById(R.id.user_login) != null && main.findViewById(R.id.user_login).isShown());
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ShownControls.tap(main.findViewById(R.id.user_login));
        Fragment send = shows(page(1044));
        type(send, R.id.phone_num_input, "13700000112");
        ShownControls.tap(send.getView(), "发送验证码");
        AccountTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> first = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        AccountTestSupport.waitFor(() -> shown((FragmentActivity) first.get(), 1043) != null);
        ShownControls.tap(shows(shown((FragmentActivity) first.get(), 1043)).getView(), "返回");
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        type(send, R.id.phone_num_input, "13700000113");
        ShownControls.tap(send.getView(), "发送验证码");
        Fragment code = shows(page(1043));
        ShownControls.tap(code.getView(), "返回");
        assertTrue(code.getActivity().isFinishing());
    }

    /** Starts the next activity the app asked for and returns the page it shows under the page id. */
    private Fragment page(int pageId) throws Exception {
        AccountTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(pageId, intent.getIntExtra("type", 0));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(host, intent).setup().get();
        AccountTestSupport.waitFor(() -> shown(activity, pageId) != null);
        return shown(activity, pageId);
    }

    private static Fragment shown(FragmentActivity activity, int pageId) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(pageId));
        return page != null && page.getView() != null ? page : null;
    }

    /** The page's whole window: each control a user sees has a size and a word or an image. */
    private static Fragment shows(Fragment page) {
        ShownControls.assertAllShow(page.getClass().getSimpleName(), page.getActivity().getWindow().getDecorView());
        return page;
    }

    /** Taps the input as a user does (shown, with a size and its hint or text), then types. */
    private static void type(Fragment page, int id, String text) {
        EditText input = (EditText) page.getView().findViewById(id);
        ShownControls.tap(input);
        input.setText(text);
    }
}
