package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.lang.ref.WeakReference;

import app.velritia.cn.activity.DialogAccountActivity;
import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.im.biz.common.activity.IMSubActivity;

/**
 * Opens a page by its id in the activity that hosts it: account pages (1034-1048) in
 * DialogAccountActivity, guild pages (2000-2999) in GuildSubActivity, IM pages (3000-3999) in
 * IMSubActivity, all others in SubActivity. The host reads the id from the "type" extra and the
 * page's arguments from the "args" bundle (the account host reads them from the extras).
 */
public class Navigator {

    private static WeakReference<Activity> currentActivity;

    public static void attach(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public static void detach() {
        currentActivity = null;
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    public static Class<? extends Activity> getHostActivity(int pageId) {
        if (pageId >= 1034 && pageId <= 1048) {
            return DialogAccountActivity.class;
        } else if (pageId >= 2000 && pageId < 3000) {
            return GuildSubActivity.class;
        } else if (pageId >= 3000 && pageId < 4000) {
            return IMSubActivity.class;
        }
        return SubActivity.class;
    }

    public static Intent buildIntent(Context context, Class<? extends Activity> host, int pageId, Bundle args, boolean anim) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, host);
        intent.putExtra("type", pageId);
        if (host == DialogAccountActivity.class) {
            if (args != null) {
                intent.putExtras(args);
            }
        } else {
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean("anim", anim);
            intent.putExtra("args", args);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startPage(Context context, Class<? extends Activity> host, int pageId, Bundle args, boolean anim) {
        if (context == null) {
            context = getCurrentActivity();
        }
        if (context == null) {
            context = BrivoViaClientApplication.getAppInstance();
        }
        context.startActivity(buildIntent(context, host, pageId, args, anim));
        if (context instanceof Activity) {
            if (anim) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    public static void navigate(Context context, int pageId, Bundle args, boolean anim) {
        startPage(context, getHostActivity(pageId), pageId, args, anim);
    }

    public static void navigate(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void navigate(Context context, int pageId) {
        navigate(context, pageId, null, true);
    }

    public static void navigate(int pageId, Bundle args) {
        navigate(null, pageId, args, true);
    }

    public static void navigate(Context context, int pageId, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        navigate(context, pageId, args, true);
    }

    /** Arguments holding one Parcelable under "args", as the account pages read them. */
    private static Bundle argsOf(Parcelable args) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("args", args);
        return bundle;
    }

    public static void navigate(Context context, int pageId, Parcelable args) {
        navigate(context, pageId, argsOf(args), true);
    }

    public static void navigateTo(Context context, int pageId, Parcelable args) {
        navigate(context, pageId, argsOf(args), true);
    }

    public static void open(Context context, int pageId, Parcelable args) {
        navigate(context, pageId, argsOf(args), true);
    }

    public static void openPageWithArgs(Context context, int pageId, Parcelable args) {
        navigate(context, pageId, argsOf(args), true);
    }

    public static void openWithArgs(Context context, int pageId, Parcelable args) {
        navigate(context, pageId, argsOf(args), true);
    }

    public static void redirect(Context context, int pageId, Parcelable args) {
        navigate(context, pageId, argsOf(args), true);
    }

    /** Shows the home page; args carry "launchPageType" and "h5Params" for the home tabs. */
    public static void navigate(Bundle args) {
        openMainPage(args);
    }

    public static void openMainPage(Bundle args) {
        Context context = BrivoViaClientApplication.getAppInstance();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("request", "request_to_main");
        intent.putExtra("to_main_args", args);
        context.startActivity(intent);
    }

    public static void openGuildPage(int pageId, Bundle args) {
        startPage(null, GuildSubActivity.class, pageId, args, true);
    }

    public static void openPageForResult(View view, int pageId, Bundle args, int requestCode) {
        Activity activity = (Activity) view.getContext();
        Intent intent = buildIntent(activity, getHostActivity(pageId), pageId, args, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void navigateTo(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void navigateTo(Context context, int pageId) {
        navigate(context, pageId, null, true);
    }

    public static void navigateWithBundle(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void navigateWithBundle(Context context, int pageId, boolean anim, Bundle args) {
        navigate(context, pageId, args, anim);
    }

    public static void navigateWithParam(Context context, int pageId, String key, String value) {
        navigate(context, pageId, key, value);
    }

    public static void open(int pageId, Bundle args) {
        navigate(null, pageId, args, true);
    }

    public static void open(Context context, int pageId) {
        navigate(context, pageId, null, true);
    }

    public static void open(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void open(Context context, int pageId, String key, String value) {
        navigate(context, pageId, key, value);
    }

    public static void openPage(int pageId, Bundle args) {
        navigate(null, pageId, args, true);
    }

    public static void openPage(Context context, int pageId) {
        navigate(context, pageId, null, true);
    }

    public static void openPage(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void openPage(Context context, int pageId, String key, String value) {
        navigate(context, pageId, key, value);
    }

    public static void openPageById(Context context, int pageId) {
        navigate(context, pageId, null, true);
    }

    public static void openPageWithoutAnim(Context context, int pageId) {
        navigate(context, pageId, null, false);
    }

    public static void openPageWithArgs(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void openPageWithBundle(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void openPageWithParam(Context context, int pageId, String key, String value) {
        navigate(context, pageId, key, value);
    }

    public static void openSubPage(Context context, int pageId, Bundle args) {
        startPage(context, SubActivity.class, pageId, args, true);
    }

    public static void openSubPageWithParam(Context context, int pageId, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        openSubPage(context, pageId, args);
    }

    public static void openWithArgs(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void openWithBundle(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void openWithFlag(Context context, int pageId, boolean anim, Bundle args) {
        navigate(context, pageId, args, anim);
    }

    public static void openWithParam(Context context, int pageId, String key, String value) {
        navigate(context, pageId, key, value);
    }

    public static void redirect(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void sendMessage(int pageId, Bundle args) {
        navigate(null, pageId, args, true);
    }

    public static void startFragment(int pageId, Bundle args) {
        navigate(null, pageId, args, true);
    }

    public static void startPage(int pageId, Bundle args) {
        navigate(null, pageId, args, true);
    }

    public static void startPageFrom(Context context, int pageId, Bundle args) {
        navigate(context, pageId, args, true);
    }

    public static void switchToPage(int pageId, Bundle args) {
        navigate(null, pageId, args, true);
    }
}
