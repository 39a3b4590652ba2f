/*
 * Runs a captcha panel inside a given LinearLayout. The constructor looks up the input, label and
 * image views and makes the label and image reload the captcha when tapped. loadCaptcha hands a
 * clearing task to TaskExecutor.execute and then starts a background FetchCaptchaTask. That task
 * calls getCaptcha, which builds a JSON request and decodes the reply's "img" field into a
 * Drawable, and then passes the result to showCaptcha, which schedules UpdateCaptchaTask after
 * 1000 ms. The refreshing flag is set when a load starts and cleared when its result arrives, and
 * taps are ignored while it is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import org.json.JSONObject;

public class CaptchaGarnisher
{
    /**
     * These three views are package-private because ClearCaptchaTask and UpdateCaptchaTask change
     * them directly.
     */
    EditText captchaInput;
    TextView captchaLabel;
    ImageView captchaImage;
    private LinearLayout captchaContainer;
    private LoginAction captchaType;
    /**
     * Set by startRefresh and cleared by showCaptcha. While it is true, RefreshClickListener
     * ignores taps on the label or image.
     */
    private boolean refreshing = false;
    private String account;

    /**
     * The container must hold views with the ids input_captcha, label_captcha and image_captcha,
     * or the listener calls below throw NullPointerException. One listener instance, holding the
     * account given here, serves both the label and the image.
     */
    public CaptchaGarnisher(LinearLayout container, String account, LoginAction type)
    {
        this.captchaType = type;
        this.account = account;
        this.captchaContainer = container;
        this.captchaInput = ((EditText)this.captchaContainer.findViewById(R.id.input_captcha));


        this.captchaLabel = ((TextView)this.captchaContainer.findViewById(R.id.label_captcha));
        this.captchaImage = ((ImageView)this.captchaContainer.findViewById(R.id.image_captcha));
        RefreshClickListener listener = new RefreshClickListener(account);
        this.captchaLabel.setOnClickListener(listener);
        this.captchaImage.setOnClickListener(listener);
    }

    /**
     * Makes the panel visible, starts a load with the account from the constructor, and then moves
     * focus to the input and shows the keyboard.
     */
    public void show()
    {
        this.captchaContainer.setVisibility(View.VISIBLE);
        loadCaptcha(this.account, null);
        this.captchaInput.requestFocus();
        UiHelper.showKeyboardDelayed();
    }

    public LoginAction getCaptchaType()
    {
        return this.captchaType;
    }

    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    /**
     * Does nothing when the container is null. Otherwise startRefresh queues the loading state
     * before the background fetch is started. The extraInfo string ends up as the "userName" field
     * of the request.
     */
    public void loadCaptcha(String extraInfo, final Callback<Drawable> callback)
    {
        AccountLogger.debug("AccountCaptchaGarnisher", "refreshCaptcha", "refresh captcha");
        if (this.captchaContainer != null) {
            startRefresh();
            Runnable task = new FetchCaptchaTask(this, extraInfo);
            TaskExecutor.executeBackground(task);
        }
    }

    @SuppressLint({"NewApi"})
    private void startRefresh()
    {
        setRefreshing(true);
        Runnable task = new ClearCaptchaTask(this);
        TaskExecutor.execute(task);
    }

    /**
     * Called from FetchCaptchaTask on the background thread. refreshing is cleared at once, but
     * the views change only 1000 ms later, so a tap during that second can start another load.
     */
    void showCaptcha(Drawable data)
    {
        setRefreshing(false);
        Runnable update = new UpdateCaptchaTask(this, data);
        TaskExecutor.executeDelayed(1000L, update);
    }

    /**
     * Synchronized, so fetches that overlap on one instance run one after another. The action type
     * is the enum constant's name lower-cased with Locale.US, so LoginAction.Reg gives "reg".
     * Returns null without a request when the container is null.
     */
    public synchronized Drawable getCaptcha(String extraInfo)
    {
        AccountLogger.debug("AccountCaptchaGarnisher", "getCaptcha", "get Captcha");
        return this.captchaContainer != null ? requestCaptcha(extraInfo, getCaptchaType().name().toLowerCase(Locale.US), null) : null;
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private Drawable requestCaptcha(String extraInfo, String actionType, String sizeType)
    {
        // A failure in put is only logged, and the request is still sent with whatever fields were
        // added before it.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userName", extraInfo);
            jsonObject.put("actionType", actionType);
            // sizeType is added only when non-empty. getCaptcha, the shown caller, passes null, so
            // that field is not sent from there.
            if (StringUtils.isNotEmpty(sizeType)) {
                jsonObject.put("sizeType", sizeType);
            }
        }
        catch (Exception e)
        {
            AccountLogger.warnWithException("AccountCaptchaGarnisher", "toJsonObject", "", e);
        }
        ApiResponse response = HttpClient3.request(null, "auth.getCaptcha", jsonObject.toString(), DeviceInfo.extraInfo);
        Drawable captcha = null;
        // A null result means either that the request was not successful or that decoding or
        // building the drawable threw. Both exceptions are printed and not rethrown.
        if (response.isSuccess())
        {
            String imgData = response.getData().optString("img");
            try {
                byte[] imgBitmap = ImageDecoder.decode(imgData);
                captcha = new BitmapDrawable(AccountState.app.getResources(), new ByteArrayInputStream(imgBitmap));
            } catch (ImageDecodeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return captcha;
    }

    /**
     * Keeps its own copy of the account string and reloads with it on each accepted tap.
     */
    class RefreshClickListener
            implements View.OnClickListener
    {
        private String account;

        public RefreshClickListener(String extraInfo)
        {
            account = extraInfo;
        }

        @Override
        public void onClick(View view)
        {
            // Skips the reload while a load is still in progress, so repeated taps do not stack
            // background fetches.
            if (!refreshing)
            {
                loadCaptcha(this.account, null);
            }
        }
    }
}
