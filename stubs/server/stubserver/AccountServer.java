// Stand-in for the account (sign-in) server: a loopback HTTP service that keeps accounts in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers POST /api/{service} with {"id", "service", "client": {"si", ...}, "data", "sign"} and
 * replies {"id", "state": {"code", "msg"}, "data"}; code 1 is success. Passwords arrive
 * RSA-encrypted with the key that config.systemConfig hands out. Services: config.systemConfig,
 * account.register, account.login, account.sendSmsCode, account.smsCodeLogin, account.ticketLogin,
 * account.changePassword, account.ucidHistoryByDevice, auth.getCaptcha. After three wrong
 * passwords an account needs an image captcha (13 missing, 12 wrong). SMS codes are not sent
 * anywhere: they are kept in the outbox (and printed).
 */
public class AccountServer {
    static final int OK = 1;
    static final int SESSION_TIMEOUT = 7200;

    static class Account {
        int ucid;
        String name;
        String mobile;
        String password;
        String nickName;
        int failures;
    }

    private final HttpServer http;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<String, Account> byMobile = new HashMap<String, Account>();
    private final Map<String, Account> bySid = new HashMap<String, Account>();
    private final Map<String, String> tickets = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsSentAt = new HashMap<String, Long>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Set<String> issuedSi = new HashSet<String>();
    private final Map<String, List<Integer>> loginsBySi = new HashMap<String, List<Integer>>();
    /** mobile -> the last SMS code sent to it. */
    public final Map<String, String> outbox = new HashMap<String, String>();
    /** account name and password of each password sign-in taken, as "name password". */
    private final List<String> signIns = new ArrayList<String>();
    private int nextUcid = 100001;

    public AccountServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    private static AccountServer shared;

    /** One server for the whole JVM: the app reads its host once. */
    public static synchronized AccountServer shared() throws Exception {
        if (shared == null) {
            shared = new AccountServer(0);
        }
        return shared;
    }

    /** host:port, the value for the setting pref_setting_client_account_api_host. */
    public String hostAndPort() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Whether this account signed in with this password here. */
    public synchronized boolean signedIn(String name, String password) {
        return signIns.contains(name + " " + password);
    }

    /** Sets an account's password here, as a change made on another device does. */
    public synchronized void setPassword(String name, String password) {
        byName.get(name).password = password;
    }

    /** The text of the last captcha image made for this user name. */
    public synchronized String captchaFor(String userName) {
        return captchas.get(userName);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String text;
        try {
            JSONObject reply = new JSONObject();
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String service = exchange.getRequestURI().getPath().substring("/api/".length());
            reply.put("id", request.opt("id"));
            JSONObject result;
            synchronized (this) {
                result = serve(service, request);
            }
            reply.put("state", new JSONObject().put("code", result.getInt("code")).put("msg", result.optString("msg")));
            reply.put("data", result.opt("data"));
            text = reply.toString();
        } catch (Exception e) {
            text = "{\"state\":{\"code\":10,\"msg\":\"请求参数错误\"}}";
        }
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject serve(String service, JSONObject request) throws Exception {
        JSONObject client = request.optJSONObject("client");
        String si = client == null ? "" : client.optString("si");
        JSONObject data = request.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (request.has("sign") && !(issuedSi.contains(si) && request.getString("sign").equals(md5(data.toString() + si)))) {
            return fail(10, "签名错误");
        }
        if (service.equals("config.systemConfig")) {
            String newSi = issuedSi.contains(si) ? si : token();
            issuedSi.add(newSi);
            JSONObject config = new JSONObject().put("securityKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
                    .put("switch", new JSONArray());
            return ok(new JSONObject().put("si", newSi).put("clientConfig", config));
        } else if (service.equals("auth.getCaptcha")) {
            return ok(new JSONObject().put("img", newCaptcha(data.optString("userName"))));
        } else if (service.equals("account.register")) {
            return register(data);
        } else if (service.equals("account.login")) {
            return login(data, si);
        } else if (service.equals("account.sendSmsCode")) {
            return sendSmsCode(data);
        } else if (service.equals("account.smsCodeLogin")) {
            return smsCodeLogin(data);
        } else if (service.equals("account.ticketLogin")) {
            return ticketLogin(data);
        } else if (service.equals("account.changePassword")) {
            return changePassword(data);
        } else if (service.equals("account.ucidHistoryByDevice")) {
            JSONArray uids = new JSONArray();
            List<Integer> ucids = loginsBySi.get(si);
            for (int i = 0; ucids != null && i < ucids.size(); i++) {
                uids.put(new JSONObject().put("ucid", String.valueOf(ucids.get(i))));
            }
            return ok(new JSONObject().put("uids", uids));
        }
        return fail(10, "不支持的服务");
    }

    private JSONObject register(JSONObject data) throws Exception {
        String password = decrypt(data.optString("password"));
        if (password == null || password.length() < 6 || password.length() > 20) {
            return fail(10, "密码要求6~20位之间");
        }
        String name = data.optString("accountName", "");
        if (name.length() > 0 && byName.containsKey(name)) {
            return fail(104, "账号已存在");
        }
        Account account = new Account();
        account.ucid = nextUcid++;
        account.name = name.length() > 0 ? name : String.valueOf(account.ucid);
        account.password = password;
        account.nickName = "玩家" + account.ucid;
        byName.put(account.name, account);
        byName.put(String.valueOf(account.ucid), account);
        return ok(session(account).put("isCheckCaptcha", 0));
    }

    private JSONObject login(JSONObject data, String si) throws Exception {
        Account account = byName.get(data.optString("account"));
        if (account == null) {
            return fail(102, "账号不存在");
        }
        if (account.failures >= 3) {
            String expected = captchas.remove(account.name);
            String captcha = data.optString("captcha", "");
            if (captcha.length() == 0 || expected == null) {
                return fail(13, "请输入验证码", new JSONObject().put("isCheckCaptcha", 1));
            } else if (!captcha.equalsIgnoreCase(expected)) {
                return fail(12, "验证码错误", new JSONObject().put("isCheckCaptcha", 1));
            }
        }
        if (!account.password.equals(decrypt(data.optString("password")))) {
            account.failures++;
            return fail(101, "账号或密码错误", new JSONObject().put("isCheckCaptcha", account.failures >= 3 ? 1 : 0));
        }
        account.failures = 0;
        signIns.add(data.optString("account") + " " + account.password);
        List<Integer> ucids = loginsBySi.get(si);
        if (ucids == null) {
            loginsBySi.put(si, ucids = new ArrayList<Integer>());
        }
        if (!ucids.contains(account.ucid)) {
            ucids.add(account.ucid);
        }
        return ok(session(account).put("isCheckCaptcha", 0));
    }

    private JSONObject sendSmsCode(JSONObject data) throws Exception {
        String mobile = data.optString("mobile");
        if (!mobile.matches("\\d{11}")) {
            return fail(10, "手机号码格式错误");
        }
        Long last = smsSentAt.get(mobile);
        if (last != null && System.currentTimeMillis() - last < 60000) {
            return fail(20, "请求短信验证码过于频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsSentAt.put(mobile, System.currentTimeMillis());
        outbox.put(mobile, code);
        System.out.println("AccountServer: SMS code for " + mobile + ": " + code);
        return ok(new JSONObject());
    }

    private JSONObject smsCodeLogin(JSONObject data) throws Exception {
        String mobile = data.optString("mobile");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(data.optString("smsCode"))) {
            return fail(137, "短信验证码错误");
        }
        smsCodes.remove(mobile);
        Account account = byMobile.get(mobile);
        if (account == null) {
            account = new Account();
            account.ucid = nextUcid++;
            account.name = String.valueOf(account.ucid);
            account.mobile = mobile;
            account.password = token();
            account.nickName = "玩家" + account.ucid;
            byMobile.put(mobile, account);
            byName.put(account.name, account);
        }
        String ticket = token();
        tickets.put(ticket, mobile);
        return ok(session(account).put("ticket", ticket));
    }

    private JSONObject ticketLogin(JSONObject data) throws Exception {
        String mobile = tickets.get(data.optString("ticket"));
        if (mobile == null || !mobile.equals(data.optString("account"))) {
            return fail(139, "登录凭证已失效，请用短信验证码登录");
        }
        return ok(session(byMobile.get(mobile)));
    }

    private JSONObject changePassword(JSONObject data) throws Exception {
        Account account = bySid.get(data.optString("sid"));
        if (account == null) {
            return fail(11, "登录已失效，请重新登录");
        }
        if (!account.password.equals(decrypt(data.optString("oldPassword")))) {
            return fail(101, "原密码错误");
        }
        String password = decrypt(data.optString("newPassword"));
        if (password == null || password.length() < 6 || password.length() > 20) {
            return fail(10, "密码要求6~20位之间");
        }
        account.password = password;
        bySid.values().remove(account);
        return ok(session(account));
    }

    private JSONObject session(Account account) throws Exception {
        String sid = token();
        bySid.put(sid, account);
        return new JSONObject().put("ucid", account.ucid).put("sid", sid).put("timeout", SESSION_TIMEOUT)
                .put("nickName", account.nickName);
    }

    private String newCaptcha(String userName) throws Exception {
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(userName, text);
        BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 24);
        g.setColor(Color.BLACK);
        g.drawString(text, 12, 17);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** null for text that is not a password sealed with this server's key. */
    private String decrypt(String sealed) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", OK).put("msg", "").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject fail(int code, String msg, JSONObject data) throws Exception {
        return fail(code, msg).put("data", data);
    }

    /** Runs on its own: java stubserver.AccountServer [port]. */
    public static void main(String[] args) throws Exception {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("AccountServer on " + server.hostAndPort());
    }
}
