// Part of the client API stand-in (ApiServer): the account's services there (user.verify: SMS codes and binding a phone; guild.captcha: captchas before sensitive actions), kept in the server's collections.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records: user.verify.Code {mobile, code} keyed by mobile (the last code sent, the SMS outbox),
 * user.verify.Mobile {mobile, ucid} keyed by mobile (a bound phone). verifyMobileCode binds the
 * phone to the caller and answers {}; a phone bound to another user gives that user {ucid,
 * userName}, one bound to the caller {ucid: 0}.
 * guild.captcha.Captcha {captchaKey, text, ucid, action} keyed by captchaKey, its image served at
 * GET .../getCaptchaImage?captchaKey=. checkNeedCaptcha asks a captcha for an action (bizType and
 * bizParams) until the caller has passed one for it; that pass is used up by the next check.
 * verifyCaptcha takes the typed text once: a wrong one gives WRONG_CAPTCHA with a new captchaKey.
 */
public class AccountApi implements ApiServer.Handler {
    static final int BAD_MOBILE = 5004201;
    static final int BAD_CODE = 5004202;
    static final int MOBILE_EXISTS = 5004203;
    static final int NOT_LOGGED_IN = 5000401;
    static final int WRONG_CAPTCHA = 5003503;

    private final SecureRandom random = new SecureRandom();
    /** ucid:action of the captchas passed and not yet used. */
    private final Set<String> passed = new HashSet<String>();

    /** The phone bound to this user, or null. */
    static String mobileOf(ApiServer server, long ucid) {
        for (JSONObject bound : server.collection("user.verify.Mobile").values()) {
            if (bound.optLong("ucid") == ucid) {
                return bound.optString("mobile");
            }
        }
        return null;
    }

    @Override
    public Object handle(ApiServer server, String service, JSONObject in, JSONObject page, long me)
            throws ApiServer.Failure, JSONException {
        if (me <= 0) {
            throw new ApiServer.Failure(NOT_LOGGED_IN, "请先登录");
        }
        if (service.startsWith("guild.captcha.")) {
            return captcha(server, service, in, me);
        }
        String mobile = in.optString("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiServer.Failure(BAD_MOBILE, "手机号码格式错误");
        }
        JSONObject bound = server.collection("user.verify.Mobile").get(mobile);
        switch (service) {
            case "user.verify.sendVerifyCode": {
                if (in.optInt("needCheckMoibleExist") == 1 && bound != null) {
                    throw new ApiServer.Failure(MOBILE_EXISTS, "该手机号已被绑定");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                server.collection("user.verify.Code").put(mobile, ApiServer.record("mobile", mobile, "code", code));
                return new JSONObject();
            }
            case "user.verify.verifyMobileCode": {
                JSONObject sent = server.collection("user.verify.Code").get(mobile);
                if (sent == null || !sent.optString("code").equals(in.optString("code"))) {
                    throw new ApiServer.Failure(BAD_CODE, "验证码错误");
                }
                server.collection("user.verify.Code").remove(mobile);
                if (bound != null) {
                    long owner = bound.optLong("ucid");
                    return owner == me ? ApiServer.record("ucid", 0)
                            : ApiServer.record("ucid", owner, "userName", UserApi.user(server, owner).optString("userName"));
                }
                server.collection("user.verify.Mobile").put(mobile, ApiServer.record("mobile", mobile, "ucid", me));
                return new JSONObject();
            }
            default:
                throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such service: " + service);
        }
    }

    private Object captcha(ApiServer server, String service, JSONObject in, long me) throws ApiServer.Failure, JSONException {
        switch (service) {
            case "guild.captcha.checkNeedCaptcha": {
                String action = in.optInt("bizType") + ":" + in.optString("bizParams");
                if (passed.remove(me + ":" + action)) {
                    return ApiServer.record("isNeedCaptcha", false, "captchaKey", "");
                }
                return ApiServer.record("isNeedCaptcha", true, "captchaKey", newCaptcha(server, me, action));
            }
            case "guild.captcha.verifyCaptcha": {
                JSONObject captcha = server.collection("guild.captcha.Captcha").remove(in.optString("captchaKey"));
                if (captcha == null || captcha.optLong("ucid") != me) {
                    throw new ApiServer.Failure(ApiServer.BAD_REQUEST, "验证码已失效");
                }
                if (!captcha.optString("text").equalsIgnoreCase(in.optString("captcha").trim())) {
                    throw new ApiServer.Failure(WRONG_CAPTCHA, "验证码错误",
                            ApiServer.record("captchaKey", newCaptcha(server, me, captcha.optString("action"))));
                }
                passed.add(me + ":" + captcha.optString("action"));
                return new JSONObject();
            }
            default:
                throw new ApiServer.Failure(ApiServer.NOT_FOUND, "no such service: " + service);
        }
    }

    /** A new captcha for this user's action: its text kept, its image put where getCaptchaImage serves it. */
    private String newCaptcha(ApiServer server, long me, String action) throws ApiServer.Failure {
        String key = UUID.randomUUID().toString().replace("-", "");
        String text = String.format("%04d", random.nextInt(10000));
        BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 24);
        g.setColor(Color.BLACK);
        g.drawString(text, 12, 17);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new ApiServer.Failure(ApiServer.BAD_REQUEST, e.toString());
        }
        server.putFile("captcha-" + key, png.toByteArray());
        server.collection("guild.captcha.Captcha").put(key, ApiServer.record("captchaKey", key, "text", text, "ucid", me, "action", action));
        return key;
    }
}
