package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.velritia.cn.activity.DialogAccountActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.AccountServer;

/**
 * One test for each account job, run against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BrivoViaClientApplication app;

    @Before
    public void setUp() throws Exception {
        app = AccountTestSupport.app();
    }

    @Test
    public void passwordLoginAsThePasswordPageSendsIt() throws Exception {
        String account = AccountTestSupport.register("secret123");
        // The request UcidLoginPage.submitLogin builds, run by the task AccountRequests.requestSignIn queues.
        LoginRequest request = new LoginRequest();
        request.setAccount(account);
        request.setLoginType(0);
        request.setPassword("secret123");
        request.setRememberPassword(true);
        request.setEncodeType(0);
        request.setSource(1);
        final ApiResponse[] result = new ApiResponse[1];
        new SignInTask(new RequestCallback2<ApiResponse, LoginRequest>() {
            public void onStart() {
            }

            public void onResult(ApiResponse response, LoginRequest sent) {
                result[0] = response;
            }

            public void onFinish() {
            }
        }, request).run();
        assertTrue(result[0].isSuccess());
        assertEquals(Integer.parseInt(account), app.getUserInfo().getUcid());
        assertTrue(app.getUserInfo().isLoggedIn());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        assertTrue(LoginController.sendSmsCode("13800000001", null).isSuccess());
        LoginRequest request = new LoginRequest();
        request.setLoginType(3);
        request.setAccount("13800000001");
        request.setSmsCode(AccountServer.shared().outbox.get("13800000001"));
        assertTrue(LoginController.login(request).isSuccess());
        assertTrue(app.getUserInfo().isLoggedIn());
        assertFalse(AccountRepository.getInstance().getTicket("13800000001").isEmpty());
    }

    @Test
    public void leavingTheSmsCodePageKeepsALoggedInUser() throws Exception {
        assertTrue(LoginController.sendSmsCode("13800000003", null).isSuccess());
        LoginRequest request = new LoginRequest();
        request.setLoginType(3);
        request.setAccount("13800000003");
        request.setSmsCode(AccountServer.shared().outbox.get("13800000003"));
        assertTrue(LoginController.login(request).isSuccess());
        // The code page (1043) as the page that sent the code opens it, with the phone.
        FragmentArgs phone = new FragmentArgs();
        phone.data = "13800000003";
        Navigator.open(app, 1043, phone);
        DialogAccountActivity page = Robolectric.buildActivity(DialogAccountActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        AccountTestSupport.waitFor(() -> page.findViewById(R.id.sms_login_back) != null && page.findViewById(R.id.sms_login_back).getHeight() > 0);
        final boolean[] unlogined = {false};
        app.getEventBus().register(Message3.MessageType.ACCOUNT_STATUS_CHANGE,
                message -> unlogined[0] |= ((Pair2<?, ?>) message.payload).first == LoginEnums.LoginState.UNLOGINED);
        // Its back button leaves it; the user stays logged in, so no logged-out state is told.
        ShownControls.tap(page.findViewById(R.id.sms_login_back));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(unlogined[0]);
        assertTrue(app.getUserInfo().isLoggedIn());
    }

    @Test
    public void leavingTheSmsSendPageWithoutALoginTellsTheLoggedOutState() throws Exception {
        // the app was started before (no first-run guide)
        app.enabled = true;
        Navigator.open(app, 1044);
        DialogAccountActivity page = Robolectric.buildActivity(DialogAccountActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        AccountTestSupport.waitFor(() -> page.findViewById(R.id.back_layer) != null && page.findViewById(R.id.back_layer).getHeight() > 0);
        final boolean[] unlogined = {false};
        app.getEventBus().register(Message3.MessageType.ACCOUNT_STATUS_CHANGE,
                message -> unlogined[0] |= ((Pair2<?, ?>) message.payload).first == LoginEnums.LoginState.UNLOGINED);
        // Nobody is logged in: its back button leaves it and tells the logged-out state.
        ShownControls.tap(page.findViewById(R.id.back_layer));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertTrue(unlogined[0]);
    }

    @Test
    public void ticketLoginWithTheSavedTicket() throws Exception {
        LoginRequest sms = new LoginRequest();
        sms.setLoginType(3);
        sms.setAccount("13800000002");
        LoginController.sendSmsCode("13800000002", null);
        sms.setSmsCode(AccountServer.shared().outbox.get("13800000002"));
        LoginController.login(sms);
        app.getUserInfo().setSid("");

        LoginRequest request = new LoginRequest();
        request.setLoginType(3);
        request.setAccount("13800000002");
        request.setTicket(AccountRepository.getInstance().getTicket("13800000002"));
        assertTrue(LoginController.login(request).isSuccess());
        assertTrue(app.getUserInfo().isLoggedIn());
    }

    @Test
    public void silentAutoLoginWithTheRememberedPassword() throws Exception {
        String account = AccountTestSupport.register("remember1");
        assertTrue(LoginController.login(AccountTestSupport.passwordLogin(account, "remember1")).isSuccess());
        app.getUserInfo().setSid("");
        LoginManager.autoLogin();
        AccountTestSupport.waitFor(() -> app.getUserInfo().isLoggedIn());
    }

    @Test
    public void loginFromAnywhereReportsTheResult() throws Exception {
        String account = AccountTestSupport.register("anywhere1");
        final JSONObject[] reported = new JSONObject[1];
        LoginInfo info = new LoginInfo(1);
        info.setTitle("floatview");
        info.setLoginType("uc");
        info.setAccount(account);
        AccountManager.getInstance().pullLogin(new JsonResultCallback2(info) {
            @Override
            public void handleResult(boolean success, String message, JSONObject data) {
                reported[0] = data;
            }
        });
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(1046, opened.getIntExtra("type", 0));
        ActivityController<DialogAccountActivity> page = Robolectric.buildActivity(DialogAccountActivity.class, opened).setup();
        LoginController.login(AccountTestSupport.passwordLogin(account, "anywhere1"));
        page.pause().stop().destroy();
        assertNotNull(reported[0]);
        assertEquals(Integer.parseInt(account), reported[0].getInt("ucid"));
    }

    @Test
    public void registerThenLogInWithTheGivenAccount() throws Exception {
        RegisterForm form = new RegisterForm();
        form.setPassword("newuser1");
        ApiResponse registered = RegisterController.registerAccount(1, form);
        assertTrue(registered.isSuccess());
        String ucid = String.valueOf(registered.getData().getInt("ucid"));
        assertTrue(LoginController.login(AccountTestSupport.passwordLogin(ucid, "newuser1")).isSuccess());
        assertEquals(Integer.parseInt(ucid), app.getUserInfo().getUcid());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        String account = AccountTestSupport.register("oldpass1");
        LoginController.login(AccountTestSupport.passwordLogin(account, "oldpass1"));
        assertTrue(LoginController.changePassword(1, "newpass1", "oldpass1").isSuccess());
        assertEquals(101, LoginController.login(AccountTestSupport.passwordLogin(account, "oldpass1")).getCode());
        assertTrue(LoginController.login(AccountTestSupport.passwordLogin(account, "newpass1")).isSuccess());
    }

    @Test
    public void logOutFromTheAccountPage() throws Exception {
        String account = AccountTestSupport.register("logout11");
        LoginController.login(AccountTestSupport.passwordLogin(account, "logout11"));
        assertTrue(app.getUserInfo().isLoggedIn());
        final boolean[] refreshed = new boolean[1];
        // The task AccountManager.logout queues when the account page confirms the logout.
        new LogoutTask(AccountManager.getInstance(), app, null, () -> refreshed[0] = true).run();
        assertTrue(refreshed[0]);
        assertFalse(app.getUserInfo().isLoggedIn());
        assertEquals(0, app.getUserInfo().getUcid());
    }
}
