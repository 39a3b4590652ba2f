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

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone login from the pages: a new user types his number on the SMS page (1036) and the code he
 * was sent on the code page (1035); after logging out, the ticket saved for the number logs him in
 * again with one tap, on the account login page the settings row opens (1037) and on the light one
 * a login prompt elsewhere opens (1045); a saved ticket the server refuses sends him from the light
 * page to the SMS page (1044) with his number.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPhoneLoginTest {
    private static final String PHONE = "13700000101";

    private BrivoViaClientApplication app;

    @Test
    public void phoneCodeLogsInThenTheSavedTicketLogsInOnBothLoginPages() throws Exception {
        app = AccountTestSupport.app();
        // the app was started before (no first-run guide)
        app.enabled = true;
        Fragment settings = open(Navigator.buildIntent(app, SubActivity.class, 1017, null, false), 1017);
        View accountRow = settings.getView().findViewById(R.id.ll_useraccount_manage);

        // A first-time user gets the SMS page: his number, then the code page with the code sent.
        ShownControls.tap(accountRow);
        Fragment sms = shows(page(1036));
        type(sms, R.id.account_phone_editText, PHONE);
        ShownControls.tap(sms.getView(), "发送验证码");
        Fragment code = shows(page(1035));
        type(code, R.id.phone_code_edit, stubserver.AccountServer.shared().outbox.get(PHONE));
        ShownControls.tap(code.getView(), "登录");
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
        int ucid = app.getUserInfo().getUcid();

        // Logged out, the row opens the account login page with the number, which its back image
        // leaves; opened again, one tap logs in.
        logOut(accountRow);
        ShownControls.tap(accountRow);
        Fragment left = shows(page(1037));
        ShownControls.tap(left.getView().findViewById(R.id.imgAccountBack));
        assertTrue(left.getActivity().isFinishing());
        ShownControls.tap(accountRow);
        Fragment ticketLogin = shows(page(1037));
        assertEquals(PHONE, ((EditText) ticketLogin.getView().findViewById(R.id.account_actLogin)).getText().toString());
        ShownControls.tap(ticketLogin.getView(), "登录");
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
        assertEquals(ucid, app.getUserInfo().getUcid());

        // Logged out again, the user header of the my-games tab asks for a login on the light page.
        logOut(accountRow);
        ShownControls.tap(myGamesHeader());
        Fragment light = shows(page(1045));
        assertEquals(PHONE, ((EditText) light.getView().findViewById(R.id.default_account_layout)).getText().toString());
        ShownControls.tap(light.getView().findViewById(R.id.login_btn));
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
        assertEquals(ucid, app.getUserInfo().getUcid());

        // Logged out once more with a saved ticket the server no longer takes, the light page's
        // login sends him to the SMS page (1044) with his number.
        logOut(accountRow);
        AccountTicket stale = new AccountTicket();
        stale.setAccount(PHONE);
        stale.setTicket("stale-ticket");
        AccountRepository.getInstance().saveRecord(stale);
        ShownControls.tap(myGamesHeader());
        ShownControls.tap(shows(page(1045)).getView().findViewById(R.id.login_btn));
        Fragment send = shows(page(1044));
        assertEquals(PHONE, ((EditText) send.getView().findViewById(R.id.phone_num_input)).getText().toString());
    }

    /** The user header of the my-games tab, once the pages the main screen opened by itself are left aside. */
    private View myGamesHeader() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTestSupport.waitFor(() -> main.findViewById(R.id.home_tab_mygame) != null);
        ShownControls.tap(main.findViewById(R.id.home_tab_mygame));
        AccountTestSupport.waitFor(() -> main.findViewById(R.id.user_login) != null && main.findViewById(R.id.user_login).isShown());
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return main.findViewById(R.id.user_login);
    }

    /** Logs out on the account page the row opens, and confirms. */
    private void logOut(View accountRow) throws Exception {
        ShownControls.tap(accountRow);
        Fragment account = page(1033);
        ShownControls.tap(account.getView(), "退出登录");
        Dialog confirm = ShadowDialog.getLatestDialog();
        AccountTestSupport.waitFor(() -> confirm.getWindow().getDecorView().getHeight() > 0);
        ShownControls.tap(confirm.findViewById(R.id.btn_ok));
        AccountTestSupport.waitFor(() -> !app.getUserInfo().isLoggedIn());
        assertFalse(app.getUserInfo().isLoggedIn());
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
