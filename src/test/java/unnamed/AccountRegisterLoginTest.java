package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountServer;

/**
 * A new user signs up from the My games header and logs in on the page that follows the sign-up
 * (1048) with the new account; a password changed on the account server first is refused there.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterLoginTest {
    private BrivoViaClientApplication app;

    @Test
    public void newUserSignsUpAndLogsInWithTheNewAccount() throws Exception {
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
        Fragment send = page(1044);
        type(send, R.id.phone_num_input, "13700000103");
        ShownControls.tap(send.getView(), "发送验证码");
        ShownControls.tap(page(1043).getView(), "注册");
        Fragment register = page(1047);
        type(register, R.id.username_edit, "signpass1");
        ShownControls.tap(register.getView(), "注册");
        Fragment registered = page(1048);
        String ucid = ((EditText) registered.getView().findViewById(R.id.login_account_input_edit)).getText().toString();
        View login = registered.getView().findViewById(R.id.login_login_btn);

        // The password was changed on the server: the sign-in is refused with the page's message.
        AccountServer server = AccountServer.shared();
        server.setPassword(ucid, "otherpass1");
        int toasts = ShadowToast.shownToastCount();
        ShownControls.tap(login);
        AccountTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("密码错误，请重新输入", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips)).getText().toString());
        assertFalse(app.getUserInfo().isLoggedIn());

        server.setPassword(ucid, "signpass1");
        ShownControls.tap(login);
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
        assertTrue(server.signedIn(ucid, "signpass1"));
        assertEquals(Integer.parseInt(ucid), app.getUserInfo().getUcid());
        AccountTestSupport.waitFor(() -> registered.getActivity().isFinishing());
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        AccountTestSupport.settle(() -> name.isShown() && name.getText().length() > 0);
        // the API stand-in's name of the new account
        assertEquals("user" + ucid, name.getText().toString());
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

    /** Taps the input as a user does (shown, with a size and its hint or text), then types. */
    private static void type(Fragment page, int id, String text) {
        EditText input = (EditText) page.getView().findViewById(id);
        ShownControls.tap(input);
        input.setText(text);
    }
}
