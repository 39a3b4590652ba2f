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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.account.common.webpage.AccountWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The password pages a logged-in user reaches from the account page (1033, from the settings row):
 * change password (1034), and the forgot-password web page (1041) it links to.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordPagesTest {
    private BrivoViaClientApplication app;

    @Before
    public void setUp() throws Exception {
        app = AccountTestSupport.app();
        // the app was started before (no first-run guide)
        app.enabled = true;
    }

    @Test
    public void changePasswordTakesTheRightOldPasswordThenTheServerTakesOnlyTheNewOne() throws Exception {
        String account = AccountTestSupport.register("oldpass1");
        LoginController.login(AccountTestSupport.passwordLogin(account, "oldpass1"));
        Fragment change = changePasswordPage();

        // A wrong old password is refused with the server's message.
        type(change, "wrongold1", "newpass1");
        int toasts = ShadowToast.shownToastCount();
        ShownControls.tap(change.getView(), "确定");
        AccountTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("原密码错误", toastText());

        type(change, "oldpass1", "newpass1");
        int before = ShadowToast.shownToastCount();
        ShownControls.tap(change.getView(), "确定");
        AccountTestSupport.waitFor(() -> ShadowToast.shownToastCount() > before);
        assertEquals("修改密码成功", toastText());

        // The account server now takes the new password only.
        assertEquals(101, LoginController.login(AccountTestSupport.passwordLogin(account, "oldpass1")).getCode());
        assertTrue(LoginController.login(AccountTestSupport.passwordLogin(account, "newpass1")).isSuccess());
    }

    @Test
    public void forgotPasswordOpensTheWebPageOfItsUrl() throws Exception {
        String account = AccountTestSupport.register("forgot11");
        LoginController.login(AccountTestSupport.passwordLogin(account, "forgot11"));
        Fragment change = changePasswordPage();

        ShownControls.tap(change.getView(), "忘记密码");
        Fragment forgot = page(1041);
        AccountWebView web = webView(forgot.getView());
        assertTrue(web != null && web.isShown());
        assertEquals("https://id.example/security/forgotpassword/index?appId=YOUR_APP_ID", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theRecentAccountListOpensWithOneTapAfterItsHideLine() throws Exception {
        // two recent accounts, so the password login page (1038) shows its account list's arrow
        for (String password : new String[] {"recent11", "recent22"}) {
            LoginController.login(AccountTestSupport.passwordLogin(AccountTestSupport.register(password), password));
        }
        Fragment login = open(Navigator.buildIntent(app, SubActivity.class, 1038, null, false), 1038);
        View arrow = login.getView().findViewById(R.id.dropdown_icon);
        View list = login.getView().findViewById(R.id.dropdown_list);

        ShownControls.tap(arrow);
        assertTrue(list.isShown());
        ShownControls.tap(login.getView(), "收起账号列表");
        assertFalse(list.isShown());
        ShownControls.tap(arrow);
        assertTrue("one tap on the arrow opens the list again", list.isShown());
    }

    /** Settings row, then the account page's security row; the change-password page shows its inputs and buttons. */
    private Fragment changePasswordPage() throws Exception {
        Fragment settings = open(Navigator.buildIntent(app, SubActivity.class, 1017, null, false), 1017);
        ShownControls.tap(settings.getView().findViewById(R.id.ll_useraccount_manage));
        ShownControls.tap(page(1033).getView(), "修改密码");
        Fragment change = page(1034);
        ShownControls.assertAllShow("Change password", change.getActivity().getWindow().getDecorView());
        return change;
    }

    private static AccountWebView webView(View view) {
        if (view instanceof AccountWebView) {
            return (AccountWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AccountWebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into each input as a user does: the input is shown, has a size and its hint. */
    private static void type(Fragment change, String oldPassword, String newPassword) {
        typeInto(change, R.id.velritia_old_password_input, oldPassword);
        typeInto(change, R.id.velritia_new_password_input, newPassword);
        typeInto(change, R.id.velritia_retype_password_input, newPassword);
    }

    private static void typeInto(Fragment page, int id, String text) {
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
