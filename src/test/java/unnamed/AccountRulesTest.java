package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountServer;

/**
 * The rules the account jobs rest on: refusals, the captcha after wrong passwords, SMS codes,
 * tickets and a server that does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private BrivoViaClientApplication app;

    @Before
    public void setUp() throws Exception {
        app = AccountTestSupport.app();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheSavedPasswordDropped() throws Exception {
        String account = AccountTestSupport.register("right123");
        LoginController.login(AccountTestSupport.passwordLogin(account, "right123"));
        assertFalse(LoginController.getHistoryValue(account, 0).isEmpty());

        ApiResponse refused = LoginController.login(AccountTestSupport.passwordLogin(account, "wrong123"));
        assertEquals(101, refused.getCode());
        assertEquals("账号或密码错误，请重新输入", refused.getMessage());
        assertTrue(LoginController.getHistoryValue(account, 0).isEmpty());
    }

    @Test
    public void captchaIsAskedAfterThreeWrongPasswords() throws Exception {
        String account = AccountTestSupport.register("right456");
        for (int i = 0; i < 3; i++) {
            LoginController.login(AccountTestSupport.passwordLogin(account, "wrong456"));
        }
        assertTrue(LoginController.isNeedCaptcha(account));
        assertEquals(13, LoginController.login(AccountTestSupport.passwordLogin(account, "right456")).getCode());

        JSONObject ask = new JSONObject().put("userName", account).put("actionType", "login");
        assertTrue(HttpClient3.request(null, "auth.getCaptcha", ask.toString(), "").isSuccess());
        LoginRequest withCaptcha = AccountTestSupport.passwordLogin(account, "right456");
        withCaptcha.setCaptcha(AccountServer.shared().captchaFor(account));
        assertTrue(LoginController.login(withCaptcha).isSuccess());
        assertFalse(LoginController.isNeedCaptcha(account));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        LoginController.sendSmsCode("13800000003", null);
        LoginRequest request = new LoginRequest();
        request.setLoginType(3);
        request.setAccount("13800000003");
        request.setSmsCode("000000".equals(AccountServer.shared().outbox.get("13800000003")) ? "111111" : "000000");
        assertEquals(137, LoginController.login(request).getCode());
        assertFalse(app.getUserInfo().isLoggedIn());
    }

    @Test
    public void unknownTicketIsRefused() throws Exception {
        LoginRequest request = new LoginRequest();
        request.setLoginType(3);
        request.setAccount("13800000004");
        request.setTicket("not-a-ticket");
        assertEquals(139, LoginController.login(request).getCode());
    }

    @Test
    public void serverThatDoesNotAnswerGivesTheNetworkMessage() throws Exception {
        AccountTestSupport.register("right789");
        AccountStore.setHost("127.0.0.1:1");
        ApiResponse reply = LoginController.login(AccountTestSupport.passwordLogin("100001", "right789"));
        assertEquals(-5, reply.getCode());
        assertEquals("网络没有响应，请稍后再试", reply.getMessage());
    }
}
