/*
 * Static UI helpers for the account pages. They build loading dialogs and show, dismiss or cancel
 * them, the last two as tasks posted through TaskExecutor. They also start and stop an endless
 * rotation, show, toggle or hide the soft keyboard, and check password length.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class UiHelper
{

    /**
     * Inflates the loading layout, starts the loading animation on its image and sets the message,
     * then puts the dialog_view layout into a non-cancelable LoadingDialog that fills its window.
     * The caller still has to show it.
     */
    public static LoadingDialog createLoadingDialog(Context context, String message)
    {

        View v = LayoutInflater.from(context).inflate(R.layout.common_loading_view, null);// 得到加载view

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

        // 加载动画

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画

        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        tipTextView.setText(message);// 设置加载信息

        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.CommonDialogStyle);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        return loadingDialog;

    }


    /**
     * Turns the view one full circle about its own center every 1500 ms at constant speed,
     * repeating until stopRotation cancels the animation.
     */
    public static void startRotation(View view)
    {
        Animation rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1500);
        rotation.setStartOffset(-1);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        view.setAnimation(rotation);
        rotation.start();
    }

    /**
     * 停止loding动画
     */
    public static void stopRotation(View view)
    {
        // A view with no animation attached is left alone.
        Animation animation = view.getAnimation();
        if (animation != null)
            animation.cancel();
    }

    /**
     * 延时弹出键盘
     */
    public static void showKeyboardDelayed()
    {
        // A new Timer per call; the timer is cancelled in finally, so its thread ends after the
        // single run even if the toggle throws.
        final Timer timer = new Timer();
        final ToggleKeyboardTask task = new ToggleKeyboardTask();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                }
                finally
                {
                    timer.cancel();
                }
            }
        }, 200);
    }

    /**
     * Focus is cleared and re-enabled before requestFocus, so the field takes focus even if it was
     * not focusable before, and then the keyboard is shown.
     */
    public static void focusInput(EditText editText)
    {
        editText.clearFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard(editText);
    }

    public static void hideKeyboard(View v)
    {
        // Skips views that are null or not attached to a window, since hiding needs the window
        // token.
        if (v != null && v.getWindowToken() != null)
        {
            InputMethodManager imm = (InputMethodManager) BrivoViaClientApplication.getAppInstance()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) BrivoViaClientApplication.getAppInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public static void showDialog(LoadingDialog loadingDialog)
    {
        loadingDialog.show();
    }

    /**
     * Dismissing and cancelling are posted as tasks through TaskExecutor instead of running in
     * place.
     */
    public static void dismissDialog(LoadingDialog loadingDialog)
    {
        TaskExecutor.post(new DismissDialogTask(loadingDialog));
    }

    public static void cancelDialog(LoadingDialog loadingDialog)
    {
        TaskExecutor.post(new CancelDialogTask(loadingDialog));
    }

    /**
     * True for 6 to 20 characters: "abc12" (5) fails, "abc123" passes, and 21 characters fail.
     * Because "." does not match line breaks, a password containing one fails, and pwd must not be
     * null.
     */
    public static Boolean validatePasswordLength(String pwd)
    {
        String regex = "^.{6,20}$";
        String inputStr = new String(pwd);
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(inputStr).find();
    }


}
