/*
 * Shows sub-pages as fragments in android.R.id.content. Each page comes from an intent that
 * carries its page id in "type" and an optional "args" bundle, whose "cache" and "anim" flags
 * steer showPage. startPage and startPageForResult build those intents and either handle them in
 * this activity or launch a new instance of the running class; onNewIntent and onReadyToShow feed
 * them to handleIntent. A back press goes first to the visible BaseFragment's interceptBackPress,
 * then pops the back stack and calls onShow on the page it reveals. Share intents and activity
 * results are also passed to WeiboShareHelper.
 */
package app.velritia.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import app.velritia.cn.R;

import unnamed.BaseFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import unnamed.Logger;
import unnamed.WeiboShareHelper;

public class BaseSubActivity extends NGBaseFragmentActivity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A finishing activity ignores late intents, both for page switching and for the share
        // helper.
        if (!isFinishing()) {
            handleIntent(intent);
            WeiboShareHelper.handleShareIntent(intent, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share helper, whatever its request code.
        WeiboShareHelper.onAuthActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onReadyToShow() {
        // The first page is pushed here from the launch intent, not in onCreate; a restored back
        // stack is kept.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            handleIntent(getIntent());
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;

        Fragment f = getCurrentFragment();
        // A BaseFragment that returns true from interceptBackPress consumes the press; nothing is
        // popped or finished.
        if (f instanceof BaseFragment) {
            boolean result = ((BaseFragment) f).interceptBackPress();
            handled = result;
        }

        if (!handled) {
            // With one entry or none, back finishes the activity rather than leaving an empty
            // content area.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                try {
                    super.onBackPressed();
                    // Flushes any pending transactions so that getCurrentFragment returns the page
                    // now on top before onShow is called.
                    getSupportFragmentManager().executePendingTransactions();
                    Fragment shown = getCurrentFragment();
                    if (shown instanceof BaseFragment) {
                        ((BaseFragment) shown).onShow();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Applies the same pop-or-finish rule as onBackPressed, but without interceptBackPress and
     * without the onShow call.
     */
    public void exitApp() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * handle intent data
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
            // A missing "type" means page 0; missing "args" leaves both cache and anim false.
            int pageId = intent.getIntExtra("type", 0);
            Bundle args = intent.getBundleExtra("args");
            boolean cache = false;
            boolean anim = false;
            if (args != null) {
                cache = args.getBoolean("cache");
                anim = args.getBoolean("anim");
            }
            // Animation is used only when anim is set and a fragment already sits in
            // R.id.main_content. For example, args {anim: true} with nothing in main_content shows
            // the page without animation. The page itself always goes into android.R.id.content.
            if (!anim) {
                Logger.log("push fragment %s, cache %s, anim %s",
                        pageId, cache, false);
                showPage(pageId, args, android.R.id.content, cache, false);
            } else {
                Fragment toPage = getSupportFragmentManager()
                        .findFragmentById(
                                R.id.main_content);
                if (toPage == null) {
                    Logger.log("push fragment %s, cache %s, anim %s",
                            pageId, cache, false);
                    showPage(pageId, args, android.R.id.content, cache, false);
                } else {
                    Logger.log("push fragment %s, cache %s, anim %s",
                            pageId, cache, true);
                    showPage(pageId, args, android.R.id.content, cache, true);
                }
            }
        }
    }

    /**
     * 获取当前显示的fragment对象
     *
     * @return 如果当前fragment存在, 则返回指存位置的fragment对象,否则返回null
     */
    public Fragment getCurrentFragment() {
        // Whatever fragment currently fills android.R.id.content, or null before the first page is
        // shown.
        return getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /**
     * 获取Fragment对象
     *
     * @param pageId 指定的页面
     * @return Fragment对象
     */
    public Fragment getFragment(int pageId) {
        // Prefers the fragment already registered under the page id's tag, else the factory's
        // obtainFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(pageId));
        if (fragment == null) {
            fragment = this.getFragmentFactory().obtainFragment(pageId);
        }
        return fragment;
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 微博分享回调
        WeiboShareHelper.onShareResponse(baseResponse);
    }


    /**
     * Marker interface: when startPage's context implements it, the intent is handled in this
     * activity instead of launching a new one.
     */
    public interface SubPageContext {
    }


    public void startPage(Context context,
                          int pageId, Bundle args) {
        // Defaults to the sliding animation.
        startPage(context, pageId, args, true);
    }

    /**
     * 跳转到子界面
     *
     * @param pageId 指定的页面
     * @param args   页面的参数
     */
    public void startPage(Context context,
                          int pageId, Bundle args, boolean anim) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null args is replaced by a new bundle because the anim flag travels inside it for
        // handleIntent to read.
        if (args == null) {
            args = new Bundle();
        }

        intent.putExtra("type", pageId);
        args.putBoolean("anim", anim);
        intent.putExtra("args", args);
        if (context instanceof SubPageContext) {
            handleIntent(intent);
        } else {
            // Targets the running class, so a subclass launches another instance of itself; the
            // transition applies to the caller only when the context is an Activity.
            intent.setClass(context, this.getClass());
            context.startActivity(intent);
            if (context instanceof Activity) {
                if (anim) {
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * 跳转到子界面
     *
     * @param fragment    当前显示的fragment对象
     * @param pageId      指定的页面
     * @param args        Intent 的参数
     * @param requestCode 请求码
     */
    public void startPageForResult(Fragment fragment, int pageId,
                                   Bundle args, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // No anim flag is added here, so handleIntent shows the page without animation, and a null
        // args also means no caching; the result returns to the given fragment.
        intent.setClass(fragment.getActivity(), this.getClass());
        intent.putExtra("type", pageId);
        intent.putExtra("args", args);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 切换子界面
     *
     * @param pageId      指定的页面
     * @param args        fragment参数
     * @param id          需要替换的 FrameLayout container的资源id
     * @param isFragCache 是否需要开启缓存
     * @param anim        是否开启切换动画
     */
    protected void showPage(int pageId, Bundle args, int id,
                            boolean isFragCache, boolean anim) {
        Fragment fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm
                .beginTransaction();
        if (anim) {
            // Sets the enter, exit, pop-enter and pop-exit slides, so going back reverses the
            // motion.
            trans.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }

        // Cached mode reuses the fragment registered under the page tag. Otherwise the factory's
        // cached copy is cleared first and a new instance is requested with caching off.
        if (isFragCache) {
            // 从cache中获取fragment,如果没有则创建新的fragment
            fragment = fm.findFragmentByTag(String.valueOf(pageId));
            if (null == fragment) {
                fragment = this.getFragmentFactory().createFragment(pageId, isFragCache);
            }
        } else {
            // 清除cache中的fragment, 并创建新的fragment
            releaseFragment(pageId);
            fragment = this.getFragmentFactory().createFragment(pageId, false);
        }
        // Showing the page that is already in the container does nothing, and the transaction is
        // left uncommitted.
        if (fragment == fm.findFragmentById(id)) {
            return;
        }

        if (fragment != null) {
            Fragment hidden = fm.findFragmentById(id);
            // The outgoing BaseFragment is told it is hidden before the replace.
            if (hidden instanceof BaseFragment) {
                ((BaseFragment) hidden).onHide();
            }
            // Args are passed through setExtras, so the page must be a BaseFragment whenever args
            // are given.
            if (args != null) {
                ((BaseFragment) fragment).setExtras(args);
                // a page new to the manager also gets them as its arguments (pages read either)
                if (fragment != fm.findFragmentByTag(String.valueOf(pageId))) {
                    fragment.setArguments(args);
                }
            }
            // The tag and the back stack name are both the page id string, which is how the cached
            // lookup and getFragment find the page again.
            trans.replace(id, fragment, String.valueOf(pageId));
            trans.addToBackStack(String.valueOf(pageId));
        }
        // commitAllowingStateLoss lets a page switch go through even after the activity state has
        // been saved. If the factory returned null, an empty transaction is committed.
        trans.commitAllowingStateLoss();
    }

    public void close() {
        finish();
    }

    public void goBack() {
        onBackPressed();
    }

    public void releaseFragment(int pageId) {
        // Asks the factory to clear its cached fragment for this page id.
        this.getFragmentFactory().clearCachedFragment(pageId);
    }
}
