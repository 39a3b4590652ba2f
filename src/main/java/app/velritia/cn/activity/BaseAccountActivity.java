/*
 * Hosts account pages as fragments in android.R.id.content, one page per incoming intent, and
 * reports the outcome of a pending login request when the activity is destroyed. handleIntent
 * reads the page id from the "type" extra. pushFragment then replaces the content with that page
 * and uses the id string as both the fragment tag and the back stack name, which is how
 * onBackPressed later finds the top page. LoginManager's pending-request and pending-callback
 * flags link handleIntent to notifyPendingLoginState in onDestroy.
 */
package app.velritia.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.account.common.FragmentArgs;

import unnamed.ActivityAwarePage;
import unnamed.AccountLogger;
import unnamed.AccountManager;
import unnamed.BaseFragment;
import unnamed.LoginManager;
import unnamed.Logger;
import unnamed.UiHelper;

/**
 * 帐户界面Activity
 */
public class BaseAccountActivity extends NGBaseFragmentActivity {

    /**
     * 需要恢复状态的key
     */
    public static String KEY_SAVE_NEED_RECOVER = "key_save_need_recover";

    /**
     * 是否需要恢复状态的标志
     */
    private boolean needRecover = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent pushes its page here on first creation; a restored back stack is kept.
        // A later intent that arrives through onNewIntent pushes another page on top.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // One entry or fewer means the current page is the first one pushed, so back leaves the
        // activity instead of emptying the content area.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            // Reads the name of the top entry. pushFragment gives each entry the same string as
            // its fragment tag (page 5 gives "5"), so the name finds the page. An empty name
            // removes nothing, but the keyboard is still hidden below.
            String fragTag = fragmentManager
                    .getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            if (!TextUtils.isEmpty(fragTag)) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragTag);
                // A page implementing ActivityAwarePage decides: when isAvailable() is false, back
                // closes the whole activity rather than popping just this page.
                if (fragment instanceof ActivityAwarePage) {
                    ActivityAwarePage page = (ActivityAwarePage) fragment;
                    if (page.isAvailable()) {
                        removeFragment(fragmentManager, fragment);
                    } else {
                        finish();
                    }
                } else {
                    removeFragment(fragmentManager, fragment);
                }
            }
        }

        // Runs on every path, including finish, so the keyboard opened by the page being left is
        // dismissed.
        UiHelper.hideKeyboard(getCurrentFocus());
    }

    /**
     * 移除当前显示界面
     */
    public void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            // Pops the top entry, then removes the fragment in its own transaction; an exception
            // from either step is caught and ignored.
            fragmentManager.popBackStack();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove(fragment);
            trans.commit();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the login callback fires while this activity still
        // exists; an exception from super.onDestroy is logged rather than rethrown.
        notifyPendingLoginState();
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // setIntent keeps getIntent in step with the intent that produced the top page.
            setIntent(intent);

            // A missing "type" extra gives page id 0.
            int pageId = intent.getIntExtra("type",
                    0);
            Bundle args = intent.getExtras();
            if (args != null) {
                // All extras, not a nested bundle, become the page arguments; setting
                // FragmentArgs' class loader lets parcelable values from that loader be read back
                // from the bundle.
                args.setClassLoader(FragmentArgs.class
                        .getClassLoader());
            }
            pushFragment(pageId, args);

            // Marks a registered callback as due, so notifyPendingLoginState reports the login state
            // on destroy.
            if (LoginManager.isRequestPending()) {
                LoginManager.setCallbackPending(true);
            }
        }
    }

    private void pushFragment(int pageId, Bundle args) {
        // Reuses a fragment already registered under this page id, otherwise asks the factory for
        // a new uncached one; a null from the factory leaves the screen unchanged.
        Fragment toPage = getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(pageId));
        if (null == toPage) {
            toPage = getFragmentFactory().createFragment(pageId, false);
        }

        if (toPage != null) {
            // BaseFragment pages receive the bundle through setExtras, other fragments through
            // setArguments.
            if (args != null) {
                if (toPage instanceof BaseFragment) {
                    ((BaseFragment) toPage).setExtras(args);
                } else {
                    toPage.setArguments(args);
                }
            }
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            // Replacing keeps one visible page in the content view while the back stack remembers
            // the previous one.
            trans.replace(android.R.id.content, toPage,
                    String.valueOf(pageId));
            trans.addToBackStack(String.valueOf(pageId));
            trans.commit();
        }
    }

    private void notifyPendingLoginState() {
        // Reports only when a request is outstanding and handleIntent marked its callback due.
        // isLogin is true only if the user is logged in and AccountManager is not in debug mode;
        // clearLogin runs after the result is sent.
        if (LoginManager.isRequestPending()
                && LoginManager.isCallbackPending()) {
            AccountLogger.debugMessage("login state callback...");
            boolean isLogin = BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()
                    && !AccountManager.getInstance().isDebugMode();
            LoginManager.notifyLoginResult(isLogin);
            LoginManager.clearLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so only a setNeedRecover call made after the latest onResume
        // affects the next saved state.
        needRecover = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log("onSaveInstanceState");
        // KEY_SAVE_NEED_RECOVER is written only when the flag was set since the last resume and
        // the user is logged in; otherwise the key is left out.
        if (needRecover && BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
            outState.putBoolean(KEY_SAVE_NEED_RECOVER, true);
        }
    }

    /**
     * 设置是否需要恢复状态
     */
    public void setNeedRecover(boolean need) {
        this.needRecover = need;
    }
}
