package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account pages as the running app joins them: from the settings page's account row a new user
 * registers, logs out on the account page, then logs in with the password, a wrong one first.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private BrivoViaClientApplication app;

    @Test
    public void newUserRegistersLogsOutAndLogsInWithThePassword() throws Exception {
        app = AccountTestSupport.app();
        // the app was started before (no first-run guide)
        app.enabled = true;
        Fragment settings = open(Navigator.buildIntent(app, SubActivity.class, 1017, null, false), 1017);
        View accountRow = settings.getView().findViewById(R.id.ll_useraccount_manage);

        // A first-time user gets the SMS login page, which its back image leaves; its sign-up opens
        // the register page, whose back returns to it.
        ShownControls.tap(accountRow);
        Fragment left = shows(page(1036));
        ShownControls.tap(left.getView().findViewById(R.id.imgAccountBack));
        assertTrue(left.getActivity().isFinishing());
        ShownControls.tap(accountRow);
        Fragment sms = shows(page(1036));
        ShownControls.tap(sms.getView(), "注册");
        Fragment register = shows(page(1039));
        ShownControls.tap(register.getView(), "返回");
        assertTrue(register.getActivity().isFinishing());
        ShownControls.tap(sms.getView(), "注册");
        register = shows(page(1039));
        type(register, R.id.input_username, "flowpass1");
        ShownControls.tap(register.getView(), "注册");

        // The register result page shows the new account, links to the login page of an
        // existing one, and signs in with the new one.
        Fragment registered = shows(page(1040));
        String ucid = ((EditText) registered.getView().findViewById(R.id.input_ucid)).getText().toString();
        ShownControls.tap(registered.getView(), "登录已有账号");
        shows(page(1042));
        ShownControls.tap(registered.getView(), "登录");
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
        assertEquals(Integer.parseInt(ucid), app.getUserInfo().getUcid());

        // Logged in, the row opens the account page; log out there and confirm.
        ShownControls.tap(accountRow);
        Fragment account = page(1033);
        ShownControls.tap(account.getView(), "退出登录");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ImPages.press(confirm, "OK", "Cancel");
        AccountTestSupport.waitFor(() -> !app.getUserInfo().isLoggedIn());

        // The row now opens the password login page of the last account: a wrong password is
        // refused with the page's message, the right one logs in.
        ShownControls.tap(accountRow);
        Fragment login = shows(page(1038));
        type(login, R.id.login_username_text, ucid);
        type(login, R.id.login_password, "wrongpass");
        int toasts = ShadowToast.shownToastCount();
        ShownControls.tap(login.getView().findViewById(R.id.login_button));
        AccountTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("密码错误，请重新输入", toastText());
        assertFalse(app.getUserInfo().isLoggedIn());

        type(login, R.id.login_password, "flowpass1");
        ShownControls.tap(login.getView().findViewById(R.id.login_button));
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
        assertEquals(Integer.parseInt(ucid), app.getUserInfo().getUcid());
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

    /** Starts the next activity the app asked for and returns the page it shows under the page id. */
    private Fragment page(int pageId) throws Exception {
        AccountTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(pageId, intent.getIntExtra("type", 0));
        return open(intent, pageId);
    }

    private Fragment open(Intent intent, int pageId) throws Exception {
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

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips)).getText().toString();
    }
}
