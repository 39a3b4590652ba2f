package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.crop.CropDialogActivity;
import cn.brivovia.im.biz.common.activity.IMSubActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiServer;

/**
 * The account jobs that go to the client API stand-in: change the nickname and the avatar from the account page,
 * bind a phone when the IM tab asks for one, a captcha before a sensitive action.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountClientJobsTest {
    private BrivoViaClientApplication app;

    private ApiServer api;

    @Before
    public void start() throws Exception {
        app = AccountTestSupport.app();
        api = ApiServer.shared();
        // the app was started before (no first-run guide)
        app.enabled = true;
    }

    /** The state a login leaves (ucid, sid), then the user center info the app fetches after it (SignInTask). */
    private void signIn(int ucid) throws Exception {
        app.getSettings().putInt("ucid", ucid);
        app.getSettings().putString("sid", "sid-" + ucid);
        JsBridgeRouter.requestUserCenterInfo(true, "login");
        AccountTestSupport.settle(() -> app.getUserInfo().getUserCenterInfo() != null
                && app.getUserInfo().getUserCenterInfo().userLevelInfo != null);
    }

    @Test
    public void nicknameIsChangedFromTheAccountPage() throws Exception {
        signIn(5201);
        SubActivity account = open(1033);
        account.findViewById(R.id.account_nickname_item).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1063, next.getIntExtra("type", 0));
        SubActivity nickname = Robolectric.buildActivity(SubActivity.class, next).setup().get();
        AccountTestSupport.settle(() -> nickname.findViewById(R.id.uc_nickname_edit) != null);
        ((EditText) nickname.findViewById(R.id.uc_nickname_edit)).setText("Annie");
        nickname.findViewById(R.id.header_right_button).performClick();
        AccountTestSupport.settle(() -> "Annie".equals(userName(5201L)));
    }

    /** The answer comes while the screen is off: back on, the page closes and its spinner is gone. */
    @Test
    public void nicknamePageClosesWhenItsAnswerCameWhilePaused() throws Exception {
        signIn(5205);
        SubActivity account = open(1033);
        ShownControls.tap(account.findViewById(R.id.account_nickname_item));
        ActivityController<SubActivity> page = Robolectric.buildActivity(SubActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        SubActivity nickname = page.get();
        AccountTestSupport.settle(() -> nickname.findViewById(R.id.uc_nickname_edit) != null);
        ((EditText) nickname.findViewById(R.id.uc_nickname_edit)).setText("Bella");
        ShownControls.tap(nickname.findViewById(R.id.header_right_button));
        page.pause();
        AccountTestSupport.settle(() -> "Bella".equals(userName(5205L)));
        ShadowLooper.idleMainLooper();
        page.resume();
        AccountTestSupport.settle(() -> nickname.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void avatarIsChangedFromTheAccountPage() throws Exception {
        signIn(5203);
        SubActivity account = open(1033);
        account.findViewById(R.id.account_avatar_item).performClick();
        Activity crop = Robolectric.buildActivity(CropDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // the gallery hands back a picture
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        File picture = new File(crop.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the account takes the uploaded picture and the account page shows it
        AccountTestSupport.settle(() -> customAvatar(5203L).startsWith(api.getBaseUrl() + "/files/"));
        ImageView avatar = (ImageView) account.findViewById(R.id.account_avatar);
        AccountTestSupport.settle(() -> avatar.getDrawable() instanceof BitmapDrawable
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avatar_default);
    }

    @Test
    public void phoneIsBoundWhenTheImTabAsksForIt() throws Exception {
        signIn(5202);
        IMSubActivity home = Robolectric.buildActivity(IMSubActivity.class,
                Navigator.buildIntent(app, IMSubActivity.class, 3019, null, false)).setup().get();
        AccountTestSupport.settle(() -> home.getCurrentFragment() instanceof ImHomeFragment);
        // The IM tab's "create group" menu item: the server asks for a bound phone first.
        ImHomeFragment tab = (ImHomeFragment) home.getCurrentFragment();
        tab.onItemSelected(null, new MenuPopupWindow2.Item(3, 0, ""));
        AccountTestSupport.settle(() -> bindDialog(home) != null);
        // the dialog on the screen shows its phone and code fields
        View dialog = bindDialog(home).getDialog().getWindow().getDecorView();
        EditText phone = (EditText) dialog.findViewById(R.id.phone_number);
        EditText code = (EditText) dialog.findViewById(R.id.verify_code);
        assertTrue(phone.isShown() && code.isShown());

        phone.setText("13900000005");
        dialog.findViewById(R.id.get_verification_code).performClick();
        AccountTestSupport.settle(() -> sentCode("13900000005") != null);
        code.setText(sentCode("13900000005"));
        dialog.findViewById(R.id.bind).performClick();

        // Bound, the dialog closes and the create-group page opens; the check now lets the user by.
        AccountTestSupport.settle(() -> createGroupPageOpened());
        tab.onItemSelected(null, new MenuPopupWindow2.Item(3, 0, ""));
        AccountTestSupport.settle(() -> createGroupPageOpened());
    }

    @Test
    public void sensitiveActionAsksForACaptchaFirst() throws Exception {
        signIn(5204);
        BrivoViaClientApplication.runUnzipTemplates(app);
        BrowserTab tab = JsBridgeDispatcherTest.openPage(1007, "/gift.html");
        android.app.Activity page = (android.app.Activity) tab.getContext();
        // A page's game jump first asks the server whether the action needs a captcha.
        app.getRequestManager().execute(ApiRequestFactory.createCheckNeedCaptchaRequest("gift:77", 1),
                new CaptchaGameJumpCallback(UiHelper.createLoadingDialog(page, ""), page, tab, "7", 3, "gift-77"));
        AccountTestSupport.settle(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog
                && ((CaptchaDialog) ShadowDialog.getLatestDialog()).captchaImage.getDrawable() != null);
        CaptchaDialog captcha = (CaptchaDialog) ShadowDialog.getLatestDialog();
        // The user reads the image and types its text.
        captcha.inputField.setText(captchaText(captcha.captchaKey));
        captcha.confirmButton.performClick();
        AccountTestSupport.settle(() -> String.valueOf(shadowOf(tab).getLastLoadedUrl()).contains("JSBridge.onCallback(7,"));
        assertTrue(shadowOf(tab).getLastLoadedUrl().contains("gift-77"));
        assertFalse(captcha.isShowing());

        // Passed once, the next check of the same action lets the jump go on without a captcha.
        app.getRequestManager().execute(ApiRequestFactory.createCheckNeedCaptchaRequest("gift:77", 1),
                new CaptchaGameJumpCallback(UiHelper.createLoadingDialog(page, ""), page, tab, "8", 3, "gift-77"));
        AccountTestSupport.settle(() -> String.valueOf(shadowOf(tab).getLastLoadedUrl()).contains("JSBridge.onCallback(8,"));
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!(shown instanceof CaptchaDialog) || shown == captcha);
        }
    }

    private SubActivity open(int pageId) throws Exception {
        Intent intent = Navigator.buildIntent(app, SubActivity.class, pageId, null, false);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        AccountTestSupport.settle(() -> activity.getCurrentFragment() != null && activity.getCurrentFragment().getView() != null);
        return activity;
    }

    private static BindPhoneDialog bindDialog(IMSubActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog instanceof BindPhoneDialog && ((BindPhoneDialog) dialog).getDialog() != null ? (BindPhoneDialog) dialog : null;
    }

    private String captchaText(String key) {
        synchronized (api) {
            return api.collection("guild.captcha.Captcha").get(key).optString("text");
        }
    }

    private String sentCode(String mobile) {
        synchronized (api) {
            org.json.JSONObject sent = api.collection("user.verify.Code").get(mobile);
            return sent == null ? null : sent.optString("code");
        }
    }

    private String customAvatar(long ucid) {
        synchronized (api) {
            org.json.JSONObject user = api.collection("user.basic.User").get(String.valueOf(ucid));
            return user == null ? "" : user.optString("customAvatar");
        }
    }

    private String userName(long ucid) {
        synchronized (api) {
            org.json.JSONObject user = api.collection("user.basic.User").get(String.valueOf(ucid));
            return user == null ? null : user.optString("userName");
        }
    }

    private static boolean createGroupPageOpened() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getIntExtra("type", 0) == 3051;
    }
}
